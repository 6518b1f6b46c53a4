package infrastructure.game.activities;

import infrastructure.game.callbacks.Listener;

/**
 * Listener given to the startup thread, holding the splash activity that started it.
 */
final class SplashListener implements Listener
{

	final SplashActivity activity;

	SplashListener(SplashActivity main)
	{
		super();
		this.activity = main;
	}

}
