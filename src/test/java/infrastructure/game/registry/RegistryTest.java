/*
 * Checks that Registry.trackEvent passes events to the tracker only when the app is not
 * debuggable. The test flips FLAG_DEBUGGABLE on the package's ApplicationInfo and reruns
 * checkDebuggable before each event.
 */
package infrastructure.game.registry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import cyronex.games.cryptica.PlayScript;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest
{
	@Test
	public void eventsReachTheTrackerOnlyInANonDebuggableBuild() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// analyticsReady is reset before initAnalytics, and the events list is cleared after it,
		// so only the two trackEvent calls below can appear.
		Registry.analyticsReady = false;
		Registry.initAnalytics(app);
		GoogleAnalyticsTracker.events.clear();
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Registry.checkDebuggable(app);
		Registry.trackEvent("levels", "unsolvable", "debug", 1);
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		Registry.checkDebuggable(app);
		Registry.trackEvent("levels", "unsolvable", "release", 2);
		PlayScript.settle();
		// The release event is recorded as category, action, label and value joined by "/", here
		// "levels/unsolvable/release/2".
		assertEquals(Arrays.asList("levels/unsolvable/release/2"), GoogleAnalyticsTracker.events);
	}
}
