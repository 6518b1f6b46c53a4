package infrastructure.game.activities;

import infrastructure.game.callbacks.Listener;

/**
 * Listener given to the startup thread, holding the splash activity that started it.
 */
final class SplashListener implements Listener
{

	final SplashActivity activity;

	SplashListener(SplashActivity activity)
	{
		super();
		this.activity = activity;
	}

	// The engine names no game activity, so the hand-over only ends the splash
	public void onLoaded()
	{
		activity.finish();
	}

}
