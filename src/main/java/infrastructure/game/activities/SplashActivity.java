/*
 * Shows a splash image chosen by the isLite string resource and starts a StartupThread with the
 * screen size, which reports back through SplashListener. onPause blocks until the loader thread
 * ends and then finishes the activity, so the splash is never shown again after leaving it.
 */
package infrastructure.game.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import infrastructure.game.version.StartupThread;

/**
 * Displays a splash screen while the game is loading.
 */
public class SplashActivity extends MasterActivity
{

	public DisplayMetrics metrics;
	protected StartupThread loaderThread = null;

	public void startLoading()
	{
		// metrics must already be filled; onCreate reads them before it calls this method.
		this.loaderThread = new StartupThread(this.masterContext, new SplashListener(this), metrics.widthPixels, metrics.heightPixels);
		this.loaderThread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		FrameLayout layout = new FrameLayout(getApplication());

		// Boolean.valueOf is true only for "true" in any case; a missing resource (null) or any
		// other text picks the full splash_screen image.
		if (!Boolean.valueOf(masterContext.getStringResource("isLite")))
			layout.setBackgroundDrawable(getResources().getDrawable(masterContext.getResources().getIdentifier("splash_screen", "drawable", getPackageName())));
		else
			layout.setBackgroundDrawable(getResources().getDrawable(masterContext.getResources().getIdentifier("splash_screen_lit", "drawable", getPackageName())));
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		setContentView(layout);
		startLoading();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		boolean retry = true;

		// join is retried after an interruption, so the pause always waits for the loader thread
		// to end.
		if (this.loaderThread != null)

			while (retry)
			{
				try
				{
					this.loaderThread.join();
					retry = false;

				} catch (InterruptedException e)
				{
				}
			}
		finish();
	}
}
