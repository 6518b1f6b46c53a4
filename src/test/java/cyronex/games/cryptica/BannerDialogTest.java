/*
 * Drives the game through PlayScript against a local HTTP server named in the cryptica.update.host
 * property. The served answer and picture open a banner on the next start; the test checks that a
 * watched banner stays hidden, and that the picture tap, the back key and an outside tap each
 * close it and recycle its bitmap, while only the picture tap opens the store page.
 */
package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import infrastructure.game.registry.Registry;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerDialogTest
{
	/**
	 * The output line recorded when the banner opens the store page of the package named in the
	 * served answer.
	 */
	static final String STORE = "started: android.intent.action.VIEW market://details?id=some.game";

	/**
	 * Deleting the watch key and then pausing and resuming brings the banner back without a fresh
	 * start.
	 */
	static BannerDialog showAgain(PlayScript p) throws Exception
	{
		Registry.store.removeKey("banner_b.png_watch");
		p.step("pause");
		p.step("resume");
		return (BannerDialog) PlayScript.dialog();
	}

	static void assertClosed(BannerDialog d)
	{
		assertFalse(d.isShowing());
		// Closing must also free the picture, so a closed banner's bitmap is recycled.
		assertTrue(d.bitmap.isRecycled());
	}

	static void serve(HttpServer server, String path, byte[] body)
	{
		server.createContext(path, x -> {
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
	}

	@Test
	public void servedBannerOpensOnTheNextStartThenItsStorePageAndClosesOnBackOrATapOutside() throws Exception
	{
		// the update answer names the banner's picture, served beside it, and the package a tap opens
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
		// Port 0 lets the system pick a free port, which is read back from getAddress for the
		// property.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(server, "/home/test_cyronex_games_cryptica.txt", "10,0,1,b.png,some.game".getBytes());
		serve(server, "/home/b.png", picture.toByteArray());
		server.start();
		System.setProperty("cryptica.update.host", "127.0.0.1:" + server.getAddress().getPort());
		try
		{
			PlayScript p = new PlayScript();
			p.start();
			p.step("quit");
			p.step("start");
			BannerDialog d = (BannerDialog) PlayScript.dialog();
			assertEquals("true", Registry.store.getString("banner_b.png_watch"));
			assertEquals(40, d.bitmap.getWidth());
			p.step("click bannerImage");
			assertTrue(p.out.contains(STORE));
			assertClosed(d);
			// a watched banner shows no more
			p.step("quit");
			p.step("start");
			assertNull(PlayScript.dialog());

			d = showAgain(p);
			p.step("key back");
			assertClosed(d);
			d = showAgain(p);
			p.step("tap 2 2");
			assertClosed(d);
			assertEquals(1, Collections.frequency(p.out, STORE));
		} finally
		{
			server.stop(0);
			System.clearProperty("cryptica.update.host");
		}
	}
}
