/*
 * Draws the extras screen each frame from the widgets that its owning ExtrasScreen builds in
 * createObjects, so those widgets must exist before the first refresh. Each button has its layout
 * applied before it is submitted, and buttons that may be absent are skipped when null. The yes/no
 * pair is drawn only while its alpha is above zero, so the dialog stays unseen until a fade raises
 * it. update() is empty: all change comes from touches and running animations.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.version.GameLoop;

final class ExtrasLoop extends GameLoop {
   final ExtrasScreen owner;
   boolean started;

   ExtrasLoop(ExtrasScreen owner, MasterContext context) {
      super(context);
      this.started = false;
      this.owner = owner;
   }

   @Override
   public final void refresh() {
      super.refresh();
      this.owner.background.submit();
      this.owner.packPanel.submit();
      if(this.owner.storeButton != null) {
         this.owner.storeButton.applyLayout();
         this.owner.storeButton.submitAll();
      }

      // Draw follows the same updateAvailable test as the touch handler, so a hidden update button
      // cannot be tapped.
      if(LiteEdition.updateAvailable) {
         this.owner.updateButton.applyLayout();
         this.owner.updateButton.submitAll();
      }

      // Only the button that matches the current sound state is drawn. createObjects puts both at
      // the same spot, so the toggle looks like one button changing its face.
      if(GameContext.soundOn) {
         this.owner.soundOnButton.applyLayout();
         this.owner.soundOnButton.submitAll();
      } else {
         this.owner.soundOffButton.applyLayout();
         this.owner.soundOffButton.submitAll();
      }

      this.owner.title.syncChildren();
      this.owner.title.submit();
      this.owner.shareButton.applyLayout();
      this.owner.shareButton.submitAll();
      if(this.owner.rateButton != null) {
         this.owner.rateButton.applyLayout();
         this.owner.rateButton.submitAll();
      }

      if(this.owner.backButton != null) {
         this.owner.backButton.applyLayout();
         this.owner.backButton.submitAll();
      }

      // Both dialog buttons get their layout every frame, even while they are hidden, so their
      // state stays current for the alpha test below.
      this.owner.yesButton.applyLayout();
      this.owner.noButton.applyLayout();
      if(this.owner.yesButton.alpha > 0) {
         this.owner.yesButton.submitAll();
      }

      if(this.owner.noButton.alpha > 0) {
         this.owner.noButton.submitAll();
      }

   }

   @Override
   public final void update() {
   }
}
