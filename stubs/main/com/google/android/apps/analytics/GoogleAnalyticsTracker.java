// Stand-in for the analytics service's tracker (com.google.android.apps.analytics): only the members
// Registry and AnalyticsTask call. Nothing is sent anywhere; events are kept for a test or the runner.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAnalyticsTracker
{
	private static GoogleAnalyticsTracker instance;

	/** Events as "category/action/label/value", in the order they were tracked. */
	public static final List<String> events = new CopyOnWriteArrayList<String>();
	public static String account;
	public static int starts, flushes, stops;

	public static synchronized GoogleAnalyticsTracker getInstance()
	{
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void start(String accountId, Context context)
	{
		// The context is ignored, and no tracking session is opened.
		account = accountId;
		starts++;
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		events.add(category + "/" + action + "/" + label + "/" + value);
	}

	/** Flush (dispatch). */
	public void b()
	{
		flushes++;
	}

	/** Stop. */
	public void d()
	{
		stops++;
	}
}
