/*
 * Runs the level menu for the chosen pack. createObjects builds a LevelSelectScreen, and prepare
 * loads settings and sets Registry.screenState to 2 so MainMenuLoop loads the pack on its next
 * update. handleTouch turns touches into page turns, level starts, a store visit or a return to
 * pack selection. Every touch first goes to TouchInput so swipe distance is known, and in state 5
 * the level grid is updated before the tap tests. getResumeScreen saves the current page and the
 * settings.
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
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.SpriteMath;
import infrastructure.game.version.GameLoop;

public final class MainMenuScreen extends GameScreen {
   LevelSelectScreen levelMenu;

   public MainMenuScreen(MasterContext context, MasterGameActivity activity, String name) {
      super(context, activity, name);
   }

   @Override
   public final boolean needsGc() {
      return false;
   }

   // Back and menu keys return to the package menu.
   @Override
   public final boolean handleKey(int keyCode) {
      boolean handled = true;
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         Registry.screenState = 0;
         this.activity.swapScreen(new SelectionScreen(this.context, this.activity, GameConstants.screenPackageMenu));
      } else if(keyCode == KeyEvent.KEYCODE_MENU) {
         Registry.screenState = 0;
         this.activity.swapScreen(new SelectionScreen(this.context, this.activity, GameConstants.screenPackageMenu));
      } else {
         // Any other key returns false and is left to the caller.
         handled = false;
      }

      return handled;
   }

   @Override
   public final boolean handleTouch(MotionEvent event) {
      // TouchInput tracks the whole gesture; its totalDx is used below to tell a swipe from a tap
      // on the page arrows.
      TouchInput.onMotionEvent(event);
      // Registry.screenState acts as a shared state flag; 5 here lets the level grid react to
      // the ongoing gesture before the tap checks below.
      if(Registry.screenState == 5 && this.levelMenu != null) {
         this.levelMenu.update();
      }

      // levelMenu is dereferenced here before any null check, so release() must have run before
      // touches arrive; the later null checks do not guard this line.
      if(event.getAction() == 0 && this.levelMenu.lockBanner != null && this.levelMenu.sixOpen && SpriteMath.overlaps(event.getX(), event.getY(), this.levelMenu.lockBanner, 10.0F)) {
         if(this.levelMenu != null && this.levelMenu.lockBanner != null && this.activity != null) {
            // This branch acts on ACTION_DOWN (0) only while levelMenu.sixOpen is set. The banner
            // is deactivated before the full edition's store page opens.
            this.levelMenu.lockBanner.deactivate();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=cyronex.games.cryptica.com"));
            this.activity.startActivity(intent);
         }
      } else if(event.getAction() == MotionEvent.ACTION_UP && this.levelMenu.rightArrow != null && SpriteMath.overlaps(event.getX(), event.getY(), this.levelMenu.rightArrow, Resolution.percentOfScreenWidth(20)) && Math.abs(TouchInput.totalDx) < Resolution.percentOfScreenWidth(50)) {
         if(this.levelMenu != null) {
            // Arrow taps count on release, within a margin of percentOfScreenWidth(20) around the
            // arrow. They count only if the total horizontal movement stays below
            // percentOfScreenWidth(50), so a long drag that ends on an arrow does not also turn
            // the page.
            this.levelMenu.nextPage();
         }
      } else if(event.getAction() == MotionEvent.ACTION_UP && this.levelMenu.leftArrow != null && SpriteMath.overlaps(event.getX(), event.getY(), this.levelMenu.leftArrow, Resolution.percentOfScreenWidth(20)) && Math.abs(TouchInput.totalDx) < Resolution.percentOfScreenWidth(50)) {
         if(this.levelMenu != null) {
            this.levelMenu.previousPage();
         }
      } else if(event.getAction() == MotionEvent.ACTION_UP && this.levelMenu != null && this.activity != null) {
         // hitLevel returns 0 when no level cell was hit. Any other value is stored as
         // GameContext.levelNumber, and the level state and screen state are set before
         // GameplayScreen replaces this screen.
         int level = this.levelMenu.hitLevel(event);
         if(level != 0) {
            Registry.soundManager.play(ButtonStyles.SOUND_CLICK, true);
            GameContext.levelNumber = level;
            Registry.levelState = 1;
            Registry.screenState = 4;
            this.activity.swapScreen(new GameplayScreen(this.context, this.activity, GameConstants.screenLevel));
         } else if(SpriteMath.overlaps(event.getX(), event.getY(), this.levelMenu.homeButton, 0.0F)) {
            // A release on the home button, when no level was hit, goes back to pack selection.
            Registry.screenState = 0;
            this.levelMenu.homeButton.deactivate();
            this.activity.swapScreen(new SelectionScreen(this.context, this.activity, GameConstants.screenPackageMenu));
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

   /**
    * Saving happens here rather than in pause(), which is empty; the current page of the level menu
    * is stored.
    */
   @Override
   public final GameScreen getResumeScreen() {
      if(this.levelMenu != null) {
         SaveManager.saveLevelMenuPage(this.levelMenu.currentPage);
      }

      SaveManager.saveSettings();
      return null;
   }

   @Override
   public final void prepare() {
      SaveManager.loadSettings();
      // State 2 asks MainMenuLoop.update to load the pack on the next frame, and that update then
      // resets the state to 0.
      Registry.screenState = 2;
   }

   @Override
   public final void stop() {
      // Both the gameplay track and the menu loop are paused, whichever one is playing.
      Registry.musicManager.pause(ButtonStyles.MUSIC_GAME);
      Registry.musicManager.pause(ButtonStyles.MUSIC_LOOP);
   }

   @Override
   public final void start() {
      try {
         // The gameplay track is paused before the menu loop plays, so returning from a level does
         // not leave both tracks playing. Any exception is swallowed.
         Registry.musicManager.pause(ButtonStyles.MUSIC_GAME);
         Registry.musicManager.play(ButtonStyles.MUSIC_LOOP);
      } catch (Exception ignored) {
      }
   }

   @Override
   public final void onFirstFrame() {
   }

   @Override
   public final void createObjects() {
      this.levelMenu = new LevelSelectScreen(this.context);
   }

   @Override
   public final GameLoop createScene() {
      return new MainMenuLoop(this, this.context);
   }
}
