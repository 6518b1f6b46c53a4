package cyronex.games.cryptica;

import android.content.Intent;

import infrastructure.game.callbacks.Listener;

/**
 * Listener holding its SplashCryptica; when loading ends it opens GameActivity and ends the splash.
 */
final class SplashCallback implements Listener {
   final SplashCryptica splash;

   SplashCallback(SplashCryptica splash) {
      this.splash = splash;
   }

   // Called on the loader thread; the hand-over is posted to the UI thread, so the loader ends
   // without waiting and SplashActivity.onPause can join it.
   public final void onLoaded() {
      splash.runOnUiThread(new Runnable() {
         public final void run() {
            splash.startActivity(new Intent(splash, GameActivity.class));
            splash.finish();
         }
      });
   }
}
