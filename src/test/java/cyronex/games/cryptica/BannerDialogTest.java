package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import infrastructure.game.registry.Registry;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerDialogTest
{
	static final String STORE = "started: android.intent.action.VIEW market://details?id=some.game";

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
		assertTrue(d.bitmap.isRecycled());
	}

	@Test
	public void cachedBannerOpensItsStorePageAndClosesOnBackOrATapOutside() throws Exception
	{
		// the version check answers (a failed one clears the banners)
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, 6);
			x.getResponseBody().write("10,0,1".getBytes());
			x.close();
		});
		server.start();
		System.setProperty("cryptica.update.host", "127.0.0.1:" + server.getAddress().getPort());
		try
		{
			PlayScript p = new PlayScript();
			p.start();
			try (FileOutputStream f = new FileOutputStream(new File(Registry.cacheDir, "b.png")))
			{
				Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
			}
			Registry.store.putList("banners", new ArrayList<String>(Arrays.asList("b.png", "some.game")));
			BannerDialog d = showAgain(p);
			assertEquals("true", Registry.store.getString("banner_b.png_watch"));
			assertEquals(40, d.bitmap.getWidth());
			p.step("click bannerImage");
			assertTrue(p.out.contains(STORE));
			assertClosed(d);
			// a watched banner shows no more
			p.step("pause");
			p.step("resume");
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
