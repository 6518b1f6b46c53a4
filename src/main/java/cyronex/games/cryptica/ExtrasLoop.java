package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.version.GameLoop;

/**
 * Frame loop for ExtrasScreen; all drawing happens here and update() does nothing.
 */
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
      this.owner.background.draw();
      this.owner.sprites.draw();
      if(this.owner.comLinkButton != null) {
         this.owner.comLinkButton.update();
         this.owner.comLinkButton.draw();
      }

      // Draw follows the same unlockedFlag test as the touch handler, so a hidden update button
      // cannot be tapped.
      if(LiteEdition.unlockedFlag) {
         this.owner.updateButton.update();
         this.owner.updateButton.draw();
      }

      // Only one sound button is drawn, chosen by the current sound flag.
      if(GameContext.sawIntro) {
         this.owner.soundOnButton.update();
         this.owner.soundOnButton.draw();
      } else {
         this.owner.soundOffButton.update();
         this.owner.soundOffButton.draw();
      }

      this.owner.title.update();
      this.owner.title.draw();
      this.owner.shareButton.update();
      this.owner.shareButton.draw();
      if(this.owner.rateButton != null) {
         this.owner.rateButton.update();
         this.owner.rateButton.draw();
      }

      if(this.owner.backButton != null) {
         this.owner.backButton.update();
         this.owner.backButton.draw();
      }

      // Yes and no are always updated so their fades progress, but drawn only while alpha is above
      // 0.
      this.owner.yesButton.update();
      this.owner.noButton.update();
      if(this.owner.yesButton.alpha > 0) {
         this.owner.yesButton.draw();
      }

      if(this.owner.noButton.alpha > 0) {
         this.owner.noButton.draw();
      }

   }

   @Override
   public final void update() {
   }
}
