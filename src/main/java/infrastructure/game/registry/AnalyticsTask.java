/*
 * Carries one event's category, action, label and value to Registry.analytics when run;
 * Registry.trackEvent runs each instance on its own new thread.
 */
package infrastructure.game.registry;

final class AnalyticsTask implements Runnable
{
	String label, action, category;
	int value;
	AnalyticsTask(String category, String action, String label, int value)
	{
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}
	@Override
	public final void run()
	{
		Registry.analytics.trackEvent(category, action, label, value);
	}
};
