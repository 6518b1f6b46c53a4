/*
 * Per-frame driver for MainMenuScreen. refresh draws the level menu, and update loads the pack
 * once when Registry.screenState is 2, which prepare sets, then resets the state to 0.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.version.GameLoop;

final class MainMenuLoop extends GameLoop {
   final MainMenuScreen owner;

   MainMenuLoop(MainMenuScreen owner, MasterContext context) {
      super(context);
      this.owner = owner;
   }

   @Override
   public final void refresh() {
      super.refresh();
      this.owner.levelMenu.submit();
   }

   @Override
   public final void update() {
      if(Registry.screenState == 2) {
         this.owner.levelMenu.loadPack();
         Registry.screenState = 0;
      }

   }
}
