/*
 * Checks VersionChecker against a local HTTP server that serves body as the version file and
 * counts requests. The server's host and port reach the checker through the cryptica.update.host
 * system property. A check sets LiteEdition.updateAvailable and latestVersion when the first
 * comma-separated field is greater than Registry.versionCode. It also stores the answer in
 * Registry.store with an expiry and skips the fetch while that holds. serve() and stop() reset the
 * shared LiteEdition statics around each test.
 */
package infrastructure.game.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.sun.net.httpserver.HttpServer;

import cyronex.games.cryptica.ExtrasScreen;
import cyronex.games.cryptica.PlayScript;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.PrefsStore;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest
{
	HttpServer server;
	/**
	 * volatile because the server's handler thread reads body and increments requests, while the
	 * test thread sets and checks them.
	 */
	volatile String body;
	volatile int requests;

	@Before
	public void serve() throws Exception
	{
		// Port 0 takes any free port; the port is then read back to build the host property.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/home/test_cyronex_games_cryptica.txt", x -> {
			requests++;
			byte[] b = body.getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		System.setProperty("cryptica.update.host", "127.0.0.1:" + server.getAddress().getPort());
		LiteEdition.updateAvailable = false;
		LiteEdition.latestVersion = 0;
	}

	@After
	public void stop()
	{
		server.stop(0);
		System.clearProperty("cryptica.update.host");
		LiteEdition.updateAvailable = false;
	}

	/** Runs one check on the calling thread, as built for version 10. */
	void check()
	{
		Registry.versionCode = 10;
		// run() is called directly on this thread, so the check has finished when check() returns.
		new VersionChecker("test_cyronex_games_cryptica").run();
	}

	@Test
	public void newerBuildShowsUpdateButtonAndItsTapOpensTheStoreAndIsTracked() throws Exception
	{
		body = "11,0,12";
		PlayScript p = new PlayScript();
		p.start();
		// The game's own check runs on another thread; this waits up to 10 s (200 times 50 ms) for
		// it to store check_update_needupdate.
		for (int i = 0; i < 200 && Registry.store.getString("check_update_needupdate") == null; i++)
			Thread.sleep(50);
		assertTrue(LiteEdition.updateAvailable);
		ExtrasScreen start = (ExtrasScreen) p.game.get().screen;
		p.step("tap " + (int) (start.updateButton.x + 4) + " " + (int) (start.updateButton.y + 4));
		// The tap starts a VIEW intent on the store's details page for the game, as recorded in
		// the script's output.
		assertTrue(p.out.contains("started: android.intent.action.VIEW market://details?id=cyronex.games.cryptica.com"));
		// Polls up to 2 s for the event. The click is tracked with the newer version 11, and the
		// earlier load with the running version 10.
		for (int i = 0; i < 100 && !GoogleAnalyticsTracker.events.contains("versions/update clicked/VCODE:11/1"); i++)
			Thread.sleep(20);
		assertTrue(GoogleAnalyticsTracker.events.toString(), GoogleAnalyticsTracker.events.contains("versions/update clicked/VCODE:11/1"));
		assertTrue(GoogleAnalyticsTracker.events.contains("versions/loaded/VCODE:10/1"));
		int flushes = GoogleAnalyticsTracker.flushes, stops = GoogleAnalyticsTracker.stops;
		// Pausing flushes the tracker and stops it, once each.
		p.step("pause");
		assertEquals(flushes + 1, GoogleAnalyticsTracker.flushes);
		assertEquals(stops + 1, GoogleAnalyticsTracker.stops);
	}

	@Test
	public void answerIsCachedUntilItExpiresAndOnlyANewerBuildNeedsUpdate()
	{
		Registry.store = new PrefsStore((MasterContext) RuntimeEnvironment.getApplication());
		Registry.store.putString("banners", "b.png~some.game");
		body = "12,0,2";
		check();
		assertEquals(1, requests);
		// an answer without a banner leaves the stored one
		assertEquals("b.png~some.game", Registry.store.getString("banners"));
		assertTrue(LiteEdition.updateAvailable);
		assertEquals(12, LiteEdition.latestVersion);
		long expires = Long.parseLong(Registry.store.getString("check_update_ts")) - System.currentTimeMillis();
		// The expiry is stored as an absolute time about 7200000 ms (two hours) ahead; the lower
		// bound allows for the time the check took.
		assertTrue(expires > 7190000L && expires <= 7200000L);

		// while the cached answer holds no request is made and it gives the same result
		LiteEdition.updateAvailable = false;
		LiteEdition.latestVersion = 0;
		check();
		assertEquals(1, requests);
		assertTrue(LiteEdition.updateAvailable);
		assertEquals(12, LiteEdition.latestVersion);

		// an expired answer is fetched again: an equal version needs no update
		Registry.store.putString("check_update_ts", "0");
		body = "10,0,2";
		LiteEdition.updateAvailable = false;
		check();
		assertEquals(2, requests);
		assertFalse(LiteEdition.updateAvailable);
		// The decision is stored as text, "false" when the served version equals the running one.
		assertEquals("false", Registry.store.getString("check_update_needupdate"));
	}

	@Test
	public void failedFetchOnlyClearsTheBanners()
	{
		Registry.store = new PrefsStore((MasterContext) RuntimeEnvironment.getApplication());
		Registry.store.putString("banners", "b.png~some.game");
		// Stopping the server makes the fetch fail.
		server.stop(0);
		check();
		// The failure empties the banners, leaves no update flagged and stores no
		// check_update_base.
		assertEquals("", Registry.store.getString("banners"));
		assertFalse(LiteEdition.updateAvailable);
		assertNull(Registry.store.getString("check_update_base"));
	}
}
