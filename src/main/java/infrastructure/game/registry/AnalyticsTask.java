package infrastructure.game.registry;

/**
 * Sends one analytics event off the caller's thread; needs Registry.analytics to be started first.
 */
final class AnalyticsTask implements Runnable
{
	String label, action, category;
	int value;
	AnalyticsTask(String c, String a, String l, int v)
	{
		category = c;
		action = a;
		label = l;
		value = v;
	}
	@Override
	public final void run()
	{
		Registry.analytics.trackEvent(category, action, label, value);
	}
};
