/*
 * Per-frame driver for SelectionScreen. refresh draws the PackageSelector, and update reacts once
 * to Registry.screenState: it lays out the selector for state 3, set by prepare, or handles a
 * swipe for state 5, then resets the state to 0.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.version.GameLoop;

final class SelectionLoop extends GameLoop {
   final SelectionScreen owner;

   SelectionLoop(SelectionScreen owner, MasterContext context) {
      super(context);
      this.owner = owner;
   }

   @Override
   public final void refresh() {
      super.refresh();
      this.owner.selector.submit();
   }

   @Override
   public final void update() {
      if(Registry.screenState == 3) {
         this.owner.selector.layout();
         Registry.screenState = 0;
      } else if(Registry.screenState == 5) {
         this.owner.selector.onSwipe();
         Registry.screenState = 0;
      }

   }
}
