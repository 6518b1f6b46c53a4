/*
 * Runs pack selection. createObjects builds a PackageSelector, and prepare sets
 * Registry.screenState to 3 so that SelectionLoop lays it out. handleTouch either returns to
 * ExtrasScreen through the back button, or feeds the event to TouchInput and, in state 5, acts on
 * the pack under the release. In the lite edition, packs other than 1 and 2 open the full
 * edition's store page instead. Any other chosen pack is stored in GameContext.packageNumber and
 * MainMenuScreen opens.
 */
package cyronex.games.cryptica;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import infrastructure.game.activities.GameScreen;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.activities.TouchInput;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.SpriteMath;
import infrastructure.game.version.GameLoop;

public final class SelectionScreen extends GameScreen {
   PackageSelector selector;

   public SelectionScreen(MasterContext context, MasterGameActivity activity, String name) {
      super(context, activity, name);
   }

   @Override
   public final boolean needsGc() {
      return false;
   }

   // Back and menu keys return to the start screen.
   @Override
   public final boolean handleKey(int keyCode) {
      boolean handled = true;
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         Registry.screenState = 0;
         this.activity.swapScreen(new ExtrasScreen(this.context, this.activity, GameConstants.screenStart));
      } else if(keyCode == KeyEvent.KEYCODE_MENU) {
         Registry.screenState = 0;
         this.activity.swapScreen(new ExtrasScreen(this.context, this.activity, GameConstants.screenStart));
      } else {
         // Any other key returns false and is left unhandled.
         handled = false;
      }

      return handled;
   }

   @Override
   public final boolean handleTouch(MotionEvent event) {
      // The back button is tested on press, before TouchInput sees the event, so a press on it
      // never starts a gesture.
      if(event.getAction() == MotionEvent.ACTION_DOWN && SpriteMath.overlaps(event.getX(), event.getY(), this.selector.backButton, 0.0F)) {
         Registry.screenState = 0;
         this.selector.backButton.deactivate();
         this.activity.swapScreen(new ExtrasScreen(this.context, this.activity, GameConstants.screenStart));
      } else {
         TouchInput.onMotionEvent(event);
         if(Registry.screenState == 5) {
            // hitTest returns 0 when no pack is under the touch.
            int selected = this.selector.hitTest();
            boolean lite = LiteEdition.isLite(this.context.getPackageName());
            // Action 1 is ACTION_UP, so packs are chosen on release.
            if(event.getAction() == 1 && selected != 0 && lite && selected != 1 && selected != 2) {
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=cyronex.games.cryptica.com"));
               this.activity.startActivity(intent);
            } else if((event.getAction() != 1 || selected != 2 || !lite || !this.selector.getSelected().locked) && event.getAction() == 1 && selected != 0) {
               // A release on a pack opens it, unless it is pack 2 in the lite edition with its
               // locked flag set. For example, in the lite edition a release on a locked pack 2
               // skips the first branch because the pack is 2, fails this test, and is ignored.
               Registry.soundManager.play(ButtonStyles.SOUND_CLICK, true);
               GameContext.packageNumber = selected;
               this.activity.swapScreen(new MainMenuScreen(this.context, this.activity, GameConstants.screenLevelMenu));
            }
         } else {
            try {
               // Outside state 5, each event makes the touch thread sleep 16 ms, which slows the
               // stream of events while no swipe is being handled.
               Thread.sleep(16L);
            } catch (InterruptedException ignored) {
            }
         }
      }

      return true;
   }

   @Override
   public final boolean allowsDefaultBack() {
      return false;
   }

   @Override
   public final void pause() {
   }

   @Override
   public final GameScreen getResumeScreen() {
      SaveManager.saveSettings();
      return null;
   }

   @Override
   public final void prepare() {
      SaveManager.loadSettings();
      Registry.screenState = 3;
   }

   @Override
   public final void stop() {
      Registry.musicManager.pause(ButtonStyles.MUSIC_LOOP);
   }

   @Override
   public final void start() {
      try {
         Registry.musicManager.play(ButtonStyles.MUSIC_LOOP);
      } catch (Exception ignored) {
      }
   }

   @Override
   public final void onFirstFrame() {
      // The selected pack is highlighted once, on the first frame.
      this.selector.highlightSelected();
   }

   @Override
   public final void createObjects() {
      this.selector = new PackageSelector(this.context);
   }

   @Override
   public final GameLoop createScene() {
      return new SelectionLoop(this, this.context);
   }
}
