/*
 * Builds and runs the extras screen. createObjects makes the background, title, pack panel and
 * buttons, and createScene hands them to an ExtrasLoop that draws them. handleTouch turns presses
 * into store, share, rating, update, sound and navigation actions. Pressing the back button opens
 * a two-button dialog; while dialogOpen is set, touches are routed only to that dialog, and
 * setDialogVisible cross-fades it against the other buttons. storeButton and rateButton can be
 * left null depending on edition and progress. Settings are loaded in prepare and saved in
 * getResumeScreen.
 */
package cyronex.games.cryptica;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import infrastructure.game.activities.GameScreen;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.animation.DelayedAnimation;
import infrastructure.game.animation.FadeAnimation;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.sprite.SpriteFactory;
import infrastructure.game.sprite.SpriteMath;
import infrastructure.game.sprite.TouchButton;
import infrastructure.game.version.GameLoop;

public final class ExtrasScreen extends GameScreen {
   public Node background;
   /**
    * The pack panel is drawn by ExtrasLoop. onFirstFrame fades in its header and each pack slot's
    * icons, and createObjects reads its hasFifteenStars flag to decide whether a rate button
    * exists.
    */
   PackSelectionPanel packPanel;
   public Node title;
   /**
    * Null in the full edition. createObjects always builds this button, then drops it when the
    * package name is not a lite one.
    */
   public TouchButton storeButton;
   public TouchButton backButton;
   public TouchButton shareButton;
   /**
    * Null unless packPanel.hasFifteenStars is set. Its presence moves the share and sound buttons.
    */
   public TouchButton rateButton;
   public TouchButton soundOnButton;
   public TouchButton soundOffButton;
   /**
    * Always created. ExtrasLoop draws it, and handleTouch reacts to it, only while
    * LiteEdition.updateAvailable is set.
    */
   public TouchButton updateButton;
   /**
    * yesButton and noButton form the dialog. Both start at alpha 0 and become visible only through
    * fadeButton.
    */
   public TouchButton yesButton;
   public TouchButton noButton;
   /**
    * Set in createObjects from the stored previouslyRated value: any non-null, non-empty string
    * counts as rated.
    */
   public boolean alreadyRated;
   /**
    * While this is true, handleTouch skips every menu button. Yes and no act, and any other press
    * closes the dialog.
    */
   boolean dialogOpen;

   public ExtrasScreen(MasterContext context, MasterGameActivity activity, String name) {
      super(context, activity, name);
   }

   // Fades a button, and its pressed overlay if shown, fully in or out.
   private static void fadeButton(TouchButton button, boolean visible) {
      // Animation slot 2 of every faded button is cast to FadeAnimation. A button whose slot 2
      // holds another type would throw ClassCastException here.
      FadeAnimation fade = (FadeAnimation)button.animator.getAnimation(2);
      if(visible) {
         fade.setFade(130L, 255);
      } else {
         fade.setFade(130L, 0);
      }

      // Every fade starts 156 ms after Registry.frameTime and lasts 130 ms, so all buttons move
      // together.
      fade.start(Registry.frameTime + 156L);
      // The pressed overlay is the button's child node. It is faded only while the button is
      // marked pressed, which onFirstFrame sets for the rate button's highlight, so that highlight
      // fades together with its button.
      if(button.pressed) {
         FadeAnimation childFade = (FadeAnimation)button.child.animator.getAnimation(2);
         if(visible) {
            childFade.setFade(130L, 255);
         } else {
            childFade.setFade(130L, 0);
         }

         childFade.start(Registry.frameTime + 156L);
      }

   }

   /**
    * Moves the yes/no pair one way and every other existing button the opposite way, all on the
    * same 130 ms fade. Once the fades end, the dialog and the menu buttons are never visible
    * together. Of the two sound buttons, only the one matching GameContext.soundOn is faded, which
    * is the one ExtrasLoop draws. The update button is faded even when no update is available, but
    * it is not drawn in that case.
    */
   private void setDialogVisible(boolean visible) {
      if(visible) {
         fadeButton(this.yesButton, visible);
         fadeButton(this.noButton, visible);
         if(this.storeButton != null) {
            fadeButton(this.storeButton, false);
         }

         if(this.backButton != null) {
            fadeButton(this.backButton, false);
         }

         if(this.updateButton != null) {
            fadeButton(this.updateButton, false);
         }

         if(this.rateButton != null) {
            fadeButton(this.rateButton, false);
         }

         if(this.shareButton != null) {
            fadeButton(this.shareButton, false);
         }

         // The two sound tests are complementary, so exactly one of them can fire for the current
         // state.
         if(!GameContext.soundOn) {
            if(this.soundOffButton != null) {
               fadeButton(this.soundOffButton, false);
            }
         }

         if(GameContext.soundOn) {
            if(this.soundOnButton != null) {
               fadeButton(this.soundOnButton, false);
            }
         }
      } else {
         fadeButton(this.yesButton, visible);
         fadeButton(this.noButton, visible);
         if(this.storeButton != null) {
            fadeButton(this.storeButton, true);
         }

         if(this.backButton != null) {
            fadeButton(this.backButton, true);
         }

         if(this.updateButton != null) {
            fadeButton(this.updateButton, true);
         }

         if(this.rateButton != null) {
            fadeButton(this.rateButton, true);
         }

         if(this.shareButton != null) {
            fadeButton(this.shareButton, true);
         }

         if(!GameContext.soundOn) {
            if(this.soundOffButton != null) {
               fadeButton(this.soundOffButton, true);
            }
         }

         if(GameContext.soundOn) {
            if(this.soundOnButton != null) {
               fadeButton(this.soundOnButton, true);
            }
         }
      }

   }

   @Override
   public final boolean needsGc() {
      return false;
   }

   @Override
   public final boolean handleKey(int keyCode) {
      return false;
   }

   @Override
   public final boolean handleTouch(MotionEvent event) {
      Intent intent;
      // The outer test opens the dialog: a press on the back button while the dialog is closed.
      // Every other event falls to the chain below, where each branch checks dialogOpen, the
      // action and a hit test, in order. Only ACTION_DOWN events act, so moves and releases change
      // nothing. The method always returns true and so consumes every touch.
      if(this.dialogOpen || this.backButton == null || event.getAction() != MotionEvent.ACTION_DOWN || !SpriteMath.overlaps(event.getX(), event.getY(), this.backButton, 0.0F)) {
         // The no button's hit test uses a margin of Resolution.percentOfScreenWidth(15), while
         // all the other buttons use a zero margin, so no is easier to hit than yes.
         if(this.dialogOpen && this.noButton != null && event.getAction() == MotionEvent.ACTION_DOWN && SpriteMath.overlaps(event.getX(), event.getY(), this.noButton, Resolution.percentOfScreenWidth(15))) {
            this.setDialogVisible(false);
            this.dialogOpen = false;
         } else if(this.dialogOpen && this.yesButton != null && event.getAction() == MotionEvent.ACTION_DOWN && SpriteMath.overlaps(event.getX(), event.getY(), this.yesButton, 0.0F)) {
            // Yes closes the dialog before leaving for a store page, so the screen is back in its
            // normal state when the user returns.
            this.setDialogVisible(false);
            this.dialogOpen = false;
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=cyronex.games.getthenut.lite"));
            this.activity.startActivity(intent);
         } else if(!this.dialogOpen && this.rateButton != null && event.getAction() == MotionEvent.ACTION_DOWN && SpriteMath.overlaps(event.getX(), event.getY(), this.rateButton, 0.0F)) {
            // The rated flag is written to the store before the page opens. On the next visit
            // createObjects therefore sets alreadyRated, even when no store client handles the
            // intent and the exception below is ignored.
            Registry.screenState = 0;
            this.rateButton.hide();
            Registry.store.putString("previouslyRated", "true");
            // The store page matches the running edition, which is decided from the package name.
            if(LiteEdition.isLite(this.context.getPackageName())) {
               intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=cyronex.games.cryptica.lite"));
            } else {
               intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=cyronex.games.cryptica.com"));
            }

            try {
               this.activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
               // No store client on the device: nothing opens.
            }
         } else if(!this.dialogOpen && this.shareButton != null && event.getAction() == MotionEvent.ACTION_DOWN && SpriteMath.overlaps(event.getX(), event.getY(), this.shareButton, 0.0F)) {
            // The shared text carries the page of the running edition, and Intent.createChooser
            // lets the user pick the target app.
            this.shareButton.show();
            intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", "Check out a great puzzle game for Android: Cryptica");
            if(LiteEdition.isLite(this.context.getPackageName())) {
               intent.putExtra("android.intent.extra.TEXT", "https://market.android.com/details?id=cyronex.games.cryptica.lite");
            } else {
               intent.putExtra("android.intent.extra.TEXT", "https://market.android.com/details?id=cyronex.games.cryptica.com");
            }

            this.activity.startActivity(Intent.createChooser(intent, "Share With"));
            // The game surface is hidden while the chooser is in front.
            this.activity.surfaceView.setVisibility(View.INVISIBLE);
         } else if(!this.dialogOpen && LiteEdition.updateAvailable && this.updateButton != null && event.getAction() == MotionEvent.ACTION_DOWN && SpriteMath.overlaps(event.getX(), event.getY(), this.updateButton, 0.0F)) {
            // The update button is reached only when the dialog is closed and an update is
            // flagged, which matches the drawing condition in ExtrasLoop.
            Registry.screenState = 0;
            this.updateButton.show();
            if(LiteEdition.isLite(this.context.getPackageName())) {
               intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=cyronex.games.cryptica.lite"));
            } else {
               intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=cyronex.games.cryptica.com"));
            }

            // The tap is logged with the latest version code before the store page opens.
            Registry.trackEvent("versions", "update clicked", "VCODE:" + String.valueOf(LiteEdition.latestVersion), 1);
            this.activity.startActivity(intent);
         } else if(!this.dialogOpen && this.storeButton != null && event.getAction() == MotionEvent.ACTION_DOWN && SpriteMath.overlaps(event.getX(), event.getY(), this.storeButton, 0.0F)) {
            Registry.screenState = 0;
            this.storeButton.show();
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=cyronex.games.cryptica.com"));
            this.activity.startActivity(intent);
         } else if(!this.dialogOpen && event.getAction() == MotionEvent.ACTION_DOWN && (SpriteMath.overlaps(event.getX(), event.getY(), this.soundOnButton, 0.0F) || SpriteMath.overlaps(event.getX(), event.getY(), this.soundOffButton, 0.0F))) {
            // Flipping soundOn enables or disables both managers first. The click is then
            // requested, and the menu music restarts only when sound was just turned on. On the
            // next frame ExtrasLoop draws the other button at the same spot.
            GameContext.soundOn = !GameContext.soundOn;
            Registry.musicManager.setEnabled(GameContext.soundOn);
            Registry.soundManager.setEnabled(GameContext.soundOn);
            Registry.soundManager.play(ButtonStyles.SOUND_CLICK, true);
            if(GameContext.soundOn) {
               Registry.musicManager.play(ButtonStyles.MUSIC_LOOP);
            }
         } else if(!this.dialogOpen && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Any other press with the dialog closed, including one on empty space, leaves for the
            // package selection screen.
            Registry.screenState = 0;
            Registry.soundManager.play(ButtonStyles.SOUND_CLICK, true);
            this.activity.swapScreen(new SelectionScreen(this.context, this.activity, GameConstants.screenPackageMenu));
         } else if(this.dialogOpen && event.getAction() == MotionEvent.ACTION_DOWN) {
            // With the dialog open, a press anywhere except yes or no just closes it.
            this.setDialogVisible(false);
            this.dialogOpen = false;
         }
      } else {
         // Opening the dialog fades the yes/no pair in and the menu buttons out.
         this.setDialogVisible(true);
         this.dialogOpen = true;
      }

      return true;
   }

   @Override
   public final boolean allowsDefaultBack() {
      return true;
   }

   @Override
   public final void pause() {
   }

   @Override
   public final GameScreen getResumeScreen() {
      // Settings are saved whenever this screen is asked for a resume screen; null is returned.
      SaveManager.saveSettings();
      return null;
   }

   @Override
   public final void prepare() {
      // Settings are loaded before the screen is shown, so GameContext.soundOn reflects the saved
      // choice when ExtrasLoop first picks a sound button.
      SaveManager.loadSettings();
      // This undoes the hide done before the share chooser.
      if(this.activity.surfaceView.getVisibility() == View.INVISIBLE) {
         this.activity.surfaceView.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public final void stop() {
      Registry.musicManager.pause(ButtonStyles.MUSIC_LOOP);
   }

   @Override
   public final void start() {
      try {
         // Any exception from starting music is swallowed, so a music failure does not stop the
         // screen from starting.
         Registry.musicManager.play(ButtonStyles.MUSIC_LOOP);
      } catch (Exception ignored) {
      }
   }

   // Fades in the title, the selection panel and, if not rated yet, the rate button's highlight.
   @Override
   public final void onFirstFrame() {
      ((DelayedAnimation)this.title.animator.getAnimation(6)).start(Registry.frameTime + 2000L);
      PackSelectionPanel panel = this.packPanel;
      // Timing is relative to the current frame time. The header starts 700 ms later and fades
      // over 500 ms, the pack icons start at 850 ms, and the title's delayed animation starts at
      // 2000 ms.
      FadeAnimation headerFade = (FadeAnimation)panel.header.animator.getAnimation(2);
      headerFade.setFade(500L, 255);
      headerFade.start(Registry.frameTime + 700L);

      // Each slot is faded as a done icon, with its optional rank badge, or otherwise as a rank
      // icon; slots with neither are skipped.
      for(int i = 0; i < panel.packageCount; ++i) {
         // A slot's rank badge is faded only together with its done icon. A slot with a rank icon
         // but no done icon fades just the rank icon.
         if(panel.doneIcons[i] != null) {
            FadeAnimation doneFade = (FadeAnimation)panel.doneIcons[i].animator.getAnimation(2);
            doneFade.setFade(500L, 255);
            doneFade.start(Registry.frameTime + 850L);
            if(panel.rankBadges[i] != null) {
               FadeAnimation badgeFade = (FadeAnimation)panel.rankBadges[i].animator.getAnimation(2);
               badgeFade.setFade(500L, 255);
               badgeFade.start(Registry.frameTime + 850L);
            }
         } else if(panel.rankIcons[i] != null) {
            FadeAnimation rankFade = (FadeAnimation)panel.rankIcons[i].animator.getAnimation(2);
            rankFade.setFade(500L, 255);
            rankFade.start(Registry.frameTime + 850L);
         }
      }

      // For an unrated player with a rate button, the highlight starts 500 ms after the frame time
      // and fades over 250 ms to the button's pressedAlpha. Setting pressed afterwards lets later
      // fadeButton calls fade this overlay as well.
      if(this.rateButton != null && !this.alreadyRated) {
         TouchButton rate = this.rateButton;
         long fadeStart = Registry.frameTime + 500L;
         FadeAnimation rateFade = (FadeAnimation)rate.child.animator.getAnimation(2);
         rateFade.setFade(250L, rate.pressedAlpha);
         rateFade.start(fadeStart);
         this.rateButton.pressed = true;
      }

   }

   @Override
   public final void createObjects() {
      // Every image set is chosen by Registry.largeScreen. The background is centred on screen and
      // drawn without alpha blending.
      this.background = SpriteFactory.createSprite(this.context, Registry.largeScreen ? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 1);
      ((Sprite)this.background.renderer).alphaBlend = false;
      this.yesButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.ADVERTISE_LARGE : ImageIds.ADVERTISE, 1, 1, 200, ButtonStyles.SOUND_CLICK);
      this.noButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.ADVERTISE_LARGE : ImageIds.ADVERTISE, 2, 2, 200, ButtonStyles.SOUND_CLICK);
      this.yesButton.alpha = 0;
      this.noButton.alpha = 0;
      // Yes is centred on screen. No sits near yes's top-right corner: its x is yes's right edge
      // less percentOfScreenWidth(30), and its y is percentOfScreenWidth(8) above yes.
      this.yesButton.setPosition((Registry.screenWidth - this.yesButton.width) / 2.0F, (Registry.screenHeight - this.yesButton.height) / 2.0F);
      this.noButton.setPosition(this.yesButton.x + this.yesButton.width - Resolution.percentOfScreenWidth(30), this.yesButton.y - Resolution.percentOfScreenWidth(8));
      // dialogOpen is reset here, so a freshly built screen never starts with the dialog open.
      this.dialogOpen = false;
      this.background.setPosition((Registry.screenWidth - this.background.width) / 2.0F, (Registry.screenHeight - this.background.height) / 2.0F);
      String rated = Registry.store.getString("previouslyRated");
      if(rated != null && rated.length() != 0) {
         this.alreadyRated = true;
      } else {
         this.alreadyRated = false;
      }

      // The title starts at alpha 0 with its delayed animation reset. It only appears after
      // onFirstFrame starts that animation.
      this.title = SpriteFactory.createSprite(this.context, Registry.largeScreen ? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 73);
      this.title.animator.setAnimations(new int[]{6});
      this.title.setPosition((Registry.screenWidth - this.title.width) / 2.0F, (Registry.screenHeight - this.title.height) / 2.0F);
      this.title.animated = true;
      this.title.alpha = 0;
      ((DelayedAnimation)this.title.animator.getAnimation(6)).reset();
      this.packPanel = new PackSelectionPanel(this.context);
      // The rate button exists only when a pack has 15 stars; share and sound buttons shift down a row
      // when it is absent.
      if(this.packPanel.hasFifteenStars) {
         this.rateButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 78, 77, 0, ButtonStyles.SOUND_CLICK);
         this.rateButton.setPosition(Resolution.percentOfScreenWidth(25), Resolution.percentOfScreenWidth(402));
      }

      // The store button is built, placed bottom-right and hidden in every edition, then dropped
      // outside the lite edition. As a result only the lite screen draws it or reacts to it.
      this.storeButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 55, 55, 0, ButtonStyles.SOUND_CLICK);
      this.storeButton.setPosition(Registry.screenWidth - this.storeButton.width - Resolution.percentOfScreenWidth(10), Resolution.percentOfScreenWidth(402));
      this.storeButton.hide();
      if(!LiteEdition.isLite(this.context.getPackageName())) {
         this.storeButton = null;
      }

      // In the full edition the update button takes the store button's bottom-right spot at 402.
      // In the lite edition it sits one row higher, at 336, above the store button.
      this.updateButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 72, 72, 0, ButtonStyles.SOUND_CLICK);
      if(!LiteEdition.isLite(this.context.getPackageName())) {
         this.updateButton.setPosition(Registry.screenWidth - this.updateButton.width - Resolution.percentOfScreenWidth(10), Resolution.percentOfScreenWidth(402));
      } else {
         this.updateButton.setPosition(Registry.screenWidth - this.updateButton.width - Resolution.percentOfScreenWidth(10), Resolution.percentOfScreenWidth(336));
      }

      this.updateButton.hide();
      this.soundOffButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 3, 3, 0, 0);
      this.soundOnButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 2, 2, 0, 0);
      // Both sound buttons always share one position: row 336 without a rate button, row 274 with
      // one.
      if(this.rateButton == null) {
         this.soundOffButton.setPosition(Resolution.percentOfScreenWidth(32), Resolution.percentOfScreenWidth(336));
         this.soundOnButton.setPosition(Resolution.percentOfScreenWidth(32), Resolution.percentOfScreenWidth(336));
      } else {
         this.soundOffButton.setPosition(Resolution.percentOfScreenWidth(32), Resolution.percentOfScreenWidth(274));
         this.soundOnButton.setPosition(Resolution.percentOfScreenWidth(32), Resolution.percentOfScreenWidth(274));
      }

      // Share sits at row 402 in the rate button's spot when that button is absent; otherwise it
      // sits at 336, directly above rate.
      this.shareButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 76, 76, 0, ButtonStyles.SOUND_CLICK);
      if(this.rateButton == null) {
         this.shareButton.setPosition(Resolution.percentOfScreenWidth(25), Resolution.percentOfScreenWidth(402));
      } else {
         this.shareButton.setPosition(Resolution.percentOfScreenWidth(25), Resolution.percentOfScreenWidth(336));
      }

      // Back is always created, in the top-left corner. A press on it opens the dialog rather than
      // leaving the screen.
      this.backButton = SpriteFactory.createTouchButton(this.context, Registry.largeScreen ? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 79, 79, 0, ButtonStyles.SOUND_CLICK);
      this.backButton.setPosition(Resolution.percentOfScreenWidth(24), Resolution.percentOfScreenWidth(10));
   }

   @Override
   public final GameLoop createScene() {
      // The loop reads this screen's fields directly, so createObjects must have run before the
      // loop draws.
      return new ExtrasLoop(this, this.context);
   }
}
