package cyronex.games.cryptica;

import infrastructure.game.callbacks.Listener;

/**
 * Listener holding its SplashCryptica; it defines no callbacks of its own.
 */
final class SplashCallback implements Listener {
   final SplashCryptica splash;

   SplashCallback(SplashCryptica splash) {
      this.splash = splash;
   }
}
