/*
 * Initializes the registry for the given screen size on a startup thread, then registers five
 * texture atlas slots. It reports to the listener only once at least 1.5 seconds have passed since
 * run began.
 */
package cyronex.games.cryptica;

import android.content.Context;
import android.os.SystemClock;

import infrastructure.game.callbacks.Listener;
import infrastructure.game.registry.Registry;
import infrastructure.game.version.StartupThread;

public final class AtlasLoadTask
  extends StartupThread
{
  public AtlasLoadTask(Context pContext, Listener pListener, int pScreenWidth, int pScreenHeight)
  {
    super(pContext, pListener, pScreenWidth, pScreenHeight);
  }
  
  @Override
  public void run()
  {
    // Start time in uptime milliseconds; the same variable is reused below for the remaining wait.
    long spent = SystemClock.uptimeMillis();
    Registry.bootstrap(this.masterContext, this.screenWidth, this.screenHeight);
    // Both branches register the same slot names; only the image id differs, taking the large
    // variant when the registry reports a large screen.
    if(!Registry.largeScreen){
    	Registry.textureManager.getOrCreateSlot(ImageIds.atlasMenu01, "atlas_menu_01");
    	Registry.textureManager.getOrCreateSlot(ImageIds.atlasMenu02, "atlas_menu_02");
    	Registry.textureManager.getOrCreateSlot(ImageIds.atlasIngame, "atlas_ingame");
    	Registry.textureManager.getOrCreateSlot(ImageIds.atlasMainmenu01, "atlas_mainmenu_01");
    	Registry.textureManager.getOrCreateSlot(ImageIds.advertiseGtn, "advertise_gtn");
    }else{
    	Registry.textureManager.getOrCreateSlot(ImageIds.atlasMenu01Large, "atlas_menu_01");
    	Registry.textureManager.getOrCreateSlot(ImageIds.atlasMenu02Large, "atlas_menu_02");
    	Registry.textureManager.getOrCreateSlot(ImageIds.atlasIngameLarge, "atlas_ingame");
    	Registry.textureManager.getOrCreateSlot(ImageIds.atlasMainmenu01Large, "atlas_mainmenu_01");
    	Registry.textureManager.getOrCreateSlot(ImageIds.advertiseGtnLarge, "advertise_gtn");
    }
    // Keep the loading screen up for at least 1.5 seconds
    spent = 1500L - (SystemClock.uptimeMillis() - spent);
    // Example: if loading took 400 ms the thread sleeps 1100 ms; if it took 1600 ms the remainder
    // is -100 and there is no sleep.
    if (spent > 0L)
    {
      try
      {
        Thread.sleep(spent);
      }
      catch (InterruptedException e) {}
    }
    // Still reached when the sleep is interrupted, because the interruption is swallowed.
    this.listener.onLoaded();
  }
}
