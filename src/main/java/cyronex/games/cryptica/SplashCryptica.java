/*
 * Splash screen that starts an AtlasLoadTask sized to the display pixels, which reports back
 * through a SplashCallback on this activity.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.SplashActivity;

public class SplashCryptica
extends SplashActivity 
{
	@Override
	public final void startLoading() 
	{
	    loaderThread = new AtlasLoadTask( masterContext, new SplashCallback( this ), metrics.widthPixels, metrics.heightPixels );
	    loaderThread.start();
	}
}
