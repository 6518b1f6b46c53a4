/*
 * Runs one level. createObjects builds the level view and the result-dialog controller, then
 * either restores a saved game or loads the level fresh, and createScene attaches a
 * LevelEndChecker that watches for the level end. Input is split by Registry.levelState: 6 is the
 * open in-game menu and 3 is play, so keys and presses either work the menu buttons or drive
 * swipes recorded through GameContext.setSwipe. start and stop switch the music, pause cancels an
 * open dialog, and getResumeScreen decides whether leaving saves the level or falls back to the
 * level menu.
 */
package cyronex.games.cryptica;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import infrastructure.game.activities.GameScreen;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.registry.Logger;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.SpriteMath;
import infrastructure.game.version.GameLoop;

/**
 * Manages the gameplay screen for the games
 */
public final class GameplayScreen extends GameScreen
{
    /**
     * Position of the press that began the current swipe; each move event measures its distance
     * from this point.
     */
    public float touchStartX;
    public float touchStartY;
    LevelScreen levelScreen = null;
    ResultDialogController popup;
    /**
     * Set when a press closes the menu, so the rest of that gesture is not read as a swipe;
     * cleared by the next up event in state 3.
     */
    boolean ignoreInput = false;
    /**
     * Set when the store page is opened from the menu, which makes getResumeScreen save the level;
     * prepare clears it.
     */
    boolean openedStore;
    int unitSize;
    int buttonSize;

    public GameplayScreen(final MasterContext core,
                          final MasterGameActivity activity, final String name)
    {
        super(core, activity, name);
    }

    private static void startGameMusic()
    {
        // Picks one of four start offsets at random so the game music does not always begin at the
        // same point; any exception from the music manager is ignored.
        try
        {
            switch (Registry.random.nextInt(4))
            {
                case 0:
                    Registry.musicManager.playFrom(ButtonStyles.gameMusic, 0);
                    break;
                case 1:
                    Registry.musicManager.playFrom(ButtonStyles.gameMusic, 50000);
                    break;
                case 2:
                    Registry.musicManager.playFrom(ButtonStyles.gameMusic, 90000);
                    break;
                case 3:
                    Registry.musicManager.playFrom(ButtonStyles.gameMusic, 135000);
                    break;
                default:
                    Registry.musicManager.playFrom(ButtonStyles.gameMusic, 0);
                    break;
            }
        }
        catch (Exception e)
        {
            // Ignore exception
        }
    }

    @Override
    public GameLoop createScene()
    {
        // The scene reads levelScreen and popup from this screen on every frame.
        return new LevelEndChecker(this, context);
    }

    @Override
    public boolean needsGc()
    {
        return true;
    }

    @Override
    public boolean handleKey(final int code)
    {
        boolean handled = true;
        // With the menu open (state 6), back leaves for the level menu; otherwise it only opens
        // the menu, so leaving takes two presses.
        if (code == KeyEvent.KEYCODE_BACK)
        {
            if (Registry.levelState == 6)
            {
                Registry.screenState = 0;
                activity.swapScreen(new MainMenuScreen(context,
                        activity, GameConstants.screenLevelMenu));
                levelScreen.setMenuVisible(false);
            }
            else
            {
                levelScreen.setMenuVisible(true);
                Registry.levelState = 6;
            }
        }
        else if (code == KeyEvent.KEYCODE_MENU)
        {
            // Menu toggles the overlay between open (6) and play (3).
            if (Registry.levelState == 6)
            {
                levelScreen.setMenuVisible(false);
                Registry.levelState = 3;
            }
            else
            {
                levelScreen.setMenuVisible(true);
                Registry.levelState = 6;
            }
        }
        else
        {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean allowsDefaultBack()
    {
        // Returning false leaves back handling entirely to handleKey.
        return false;
    }

    @Override
    public boolean handleTouch(final MotionEvent event)
    {
        int action = event.getAction();
        // With the menu open, a press is tested against the buttons in a fixed order, so the first
        // overlapping button wins. The store button only counts while messagesOn is set, and a
        // press on none of them closes the menu.
        if ((action == MotionEvent.ACTION_DOWN)
                && (Registry.levelState == 6))
        {
            if ((levelScreen.badgeButton != null) && (SpriteMath.overlaps(event.getX(),
                    event.getY(), levelScreen.badgeButton, 0)))
            {
                // messagesOn also decides whether the store button below can be hit.
                GameContext.messagesOn = !GameContext.messagesOn;
                levelScreen.updateBadge();
            }
            else if (GameContext.messagesOn
                    && (levelScreen.storeButton != null)
                    && (SpriteMath.overlaps(event.getX(), event.getY(),
                    levelScreen.storeButton, 0)))
            {
                openedStore = true;
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.games.getthenut.lite"));
                activity.startActivity(marketIntent);
            }
            else if (SpriteMath.overlaps(event.getX(), event.getY(),
                    levelScreen.soundButton, 0))
            {
                // Toggles sound and music and replays the click and a random music offset.
                GameContext.soundOn = !GameContext.soundOn;
                Registry.musicManager.setEnabled(GameContext.soundOn);
                Registry.soundManager.setEnabled(GameContext.soundOn);
                Registry.soundManager.play(ButtonStyles.click, true);
                GameplayScreen.startGameMusic();
                levelScreen.updateSoundButton();
            }
            else if (SpriteMath.overlaps(event.getX(), event.getY(),
                    levelScreen.helpButton, 0))
            {
                Registry.soundManager.play(ButtonStyles.click, true);
                levelScreen.helpButton.pressed = true;
                levelScreen.helpButton.child.alpha = 255;
                // The help dialog is stored on popup so pause can cancel it if the screen is
                // paused while it is open.
                Registry.dialogOpening = true;
                SplashDialog helpDialog = new SplashDialog(popup.activity);
                helpDialog.show();
                popup.currentDialog = helpDialog;
                popup.dialogShowing = true;
                levelScreen.closeMenu();
            }
            else if (SpriteMath.overlaps(event.getX(), event.getY(),
                    levelScreen.restartButton, 0))
            {
                Registry.soundManager.play(ButtonStyles.click, true);
                levelScreen.restartButton.pressed = true;
                levelScreen.restartButton.child.alpha = 255;
                // Restart replaces this screen with a new GameplayScreen on the same level.
                activity.swapScreen(new GameplayScreen(this.context,
                        activity, GameConstants.screenLevel));
                levelScreen.setMenuVisible(false);
            }
            else if (SpriteMath.overlaps(event.getX(), event.getY(),
                    levelScreen.levelMenuButton, 0))
            {
                Registry.soundManager.play(ButtonStyles.click, true);
                levelScreen.levelMenuButton.pressed = true;
                levelScreen.levelMenuButton.child.alpha = 255;
                Registry.screenState = 0;
                activity.swapScreen(new MainMenuScreen(this.context,
                        activity, GameConstants.screenLevelMenu));
            }
            else
            {
                levelScreen.setMenuVisible(false);
                // ignoreInput keeps this press and its moves from also starting a swipe in the
                // block below, even though levelState is already 3.
                ignoreInput = true;
                Registry.levelState = 3;
            }
        }
        else if ((Registry.levelState == 3)
                && (action == MotionEvent.ACTION_DOWN)
                && levelScreen.undoButton.onTouch(event))
        {
            // Undo is only reachable during play; each press drops the latest entry from
            // GameContext.moveHistory.
            Registry.soundManager.play(ButtonStyles.click, true);
            levelScreen.undoButton.pressed = true;
            levelScreen.undoButton.child.alpha = 255;
            GameContext.moveHistory.pop();
        }
        else if ((action == MotionEvent.ACTION_DOWN)
                && levelScreen.menuButton.onTouch(event))
        {
            // The menu button opens the menu from any state not caught by the branches above.
            levelScreen.setMenuVisible(true);
            levelScreen.menuButton.onTouch(event);
            Registry.levelState = 6;
        }
        else if ((action == MotionEvent.ACTION_UP)
                && (Registry.levelState == 3))
        {
            // An up event during play ends an ignored gesture, so the next press can start a
            // swipe.
            ignoreInput = false;
        }
        if ((Registry.levelState == 3) && !ignoreInput)
        {
            // A press, or a move while swipeState is 100, restarts the swipe: setSwipe(3, 0, 0) is
            // sent and the origin moves to the current point.
            if ((action == MotionEvent.ACTION_DOWN)
                    || ((action == MotionEvent.ACTION_MOVE) && (GameContext.swipeState == 100)))
            {
                GameContext.setSwipe(3, 0, 0);
                touchStartX = event.getX();
                touchStartY = event.getY();
            }
            else if ((action == MotionEvent.ACTION_MOVE)
                    && (GameContext.swipeState != 100))
            {
                int direction = SpriteMath.directionOf(touchStartX,
                        touchStartY, event.getX(), event.getY());
                float diffX = Math.abs(touchStartX - event.getX());
                float diffY = Math.abs(touchStartY - event.getY());
                // cellSize is one seventh of percentOfScreenWidth(560), the same value
                // createObjects stores in unitSize.
                float cellSize = Resolution.percentOfScreenWidth(560) / 7;
                // Cell counts start at 0.7 of a cell and subtract one: with cellSize 80, a 60
                // pixel drag gives (int)(0.75 + 0.3) - 1 = 0 and is sent, while a 50 pixel drag
                // gives (int)(0.625 + 0.3) - 1 = -1 and is not.
                int cellsX = (int) ((diffX / cellSize) + 0.3f) - 1;
                int cellsY = (int) ((diffY / cellSize) + 0.3f) - 1;
                // A swipe is sent once either axis reaches zero cells. Directions 2 and the
                // fallback 1 send cellsY, while 3 and 4 send cellsX, so the count sent can be -1
                // when only the other axis qualified.
                if ((cellsX >= 0) || (cellsY >= 0))
                {
                    if (direction == 2)
                    {
                        GameContext.setSwipe(1, 2, cellsY);
                    }
                    else if (direction == 3)
                    {
                        GameContext.setSwipe(1, 3, cellsX);
                    }
                    else if (direction == 4)
                    {
                        GameContext.setSwipe(1, 4, cellsX);
                    }
                    else
                    {
                        GameContext.setSwipe(1, 1, cellsY);
                    }
                }
            }
            else if (action == MotionEvent.ACTION_UP)
            {
                // Both buttons also receive the up event before the swipe is reset with
                // setSwipe(3, 0, 0).
                levelScreen.menuButton.onTouch(event);
                levelScreen.undoButton.onTouch(event);
                GameContext.setSwipe(3, 0, 0);
            }
        }
        // Sleeping 16 ms on the calling thread after every event spaces successive touch events at
        // least 16 ms apart.
        try
        {
            Thread.sleep(16);
        }
        catch (InterruptedException e)
        {
            // Ignore
        }
        return true;
    }

    @Override
    public void pause()
    {
        // Only the dialog stored on popup is cancelled, and only while it is showing; popup stays
        // null until createObjects has run.
        if (popup != null)
        {
            ResultDialogController controller = popup;
            if ((controller.currentDialog != null) && (controller.currentDialog.isShowing()))
            {
                Logger.log("Dialog", "Closing Dialog");
                controller.currentDialog.cancel();
            }
        }
    }

    @Override
    public GameScreen getResumeScreen()
    {
        GameScreen nextScreen;
        // Levels 1 to 3 of package 1 are not saved on leaving in state 3.
        boolean introLevel = GameContext.packageNumber == 1
                && ((GameContext.levelNumber == 1) || (GameContext.levelNumber == 2) || (GameContext.levelNumber == 3));
        // Leaving during play outside the intro levels, or after opening the store, saves the
        // level and returns null; anything else saves only settings and returns the level menu
        // screen. Example: package 1, level 2 in state 3 is not saved and goes to the menu.
        if ((Registry.levelState == 3 && !introLevel) || openedStore)
        {
            Logger.log("Cryptica", "Saving level");
            // screenState is 6 only while saveGame runs and is back to 0 before the settings are
            // saved.
            Registry.screenState = 6;
            SaveManager.saveGame(levelScreen);
            Registry.screenState = 0;
            SaveManager.saveSettings();
            nextScreen = null;
        }
        else
        {
            SaveManager.saveSettings();
            nextScreen = new MainMenuScreen(this.context, this.activity,
                    GameConstants.screenLevelMenu);
        }
        return nextScreen;
    }

    @Override
    public void prepare()
    {
        // Forcing levelState to 3 makes the screen open in play even if an earlier screen left it
        // at 6 with the menu open.
        SaveManager.loadSettings();
        Registry.screenState = 0;
        Registry.levelState = 3;
        openedStore = false;
    }

    @Override
    public void stop()
    {
        Registry.musicManager.pause(ButtonStyles.menuMusic);
        Registry.musicManager.pause(ButtonStyles.gameMusic);
    }

    @Override
    public void start()
    {
        try
        {
            // Menu music is paused first so it does not play alongside the game music; any failure
            // is ignored.
            Registry.musicManager.pause(ButtonStyles.menuMusic);
            GameplayScreen.startGameMusic();
        }
        catch (Exception e)
        {
            // Ignore
        }
    }

    @Override
    public void onFirstFrame()
    {
        // Level 1 of packages 1 to 4 shows the intro dialog when the move counter is empty.
        if ((GameContext.levelNumber == 1)
                && ((GameContext.packageNumber == 1) || (GameContext.packageNumber == 2)
                || (GameContext.packageNumber == 3) || (GameContext.packageNumber == 4)))
        {
            // Show a dialog while the move counter is empty
            if (levelScreen.moveCounter.getMoves() == 0)
            {
                // The dialog is created through runOnUiThread because Android views must be built
                // on the UI thread.
                popup.activity.runOnUiThread(new FirstLevelDialogTask(popup));
            }
        }
        else if (GameContext.packageNumber == 1)
        {
            // Ask the user to rate the game once enough levels are completed
            String rated = Registry.store.getString("previouslyRated");
            boolean alreadyRated;
            // Any non-empty previouslyRated value, which RateMarketListener stores, stops all
            // further prompts.
            alreadyRated = (rated != null) && (rated.length() > 0);
            if (!alreadyRated)
            {
                String rateNextText = Registry.store.getString("RateNext");
                boolean hasRateNext = (rateNextText != null)
                        && (rateNextText.length() > 0);
                int rateNextAt;
                // Evaluate the number of completed levels to decide whether
                // to rate or not
                if (hasRateNext)
                {
                    // RateNext is written by RateDialog as completed levels plus 8; without it the
                    // first prompt comes at 8 completed levels. Integer.valueOf throws on a
                    // non-numeric value.
                    rateNextAt = Integer.valueOf(rateNextText).intValue();
                }
                else
                {
                    rateNextAt = 8;
                }
                // Example: with RateNext "16", the prompt appears once 16 or more levels are
                // completed.
                if (rateNextAt <= GameContext.levelScreen.statsBefore.completedLevels)
                {
                    // Shows the user the rating dialog
                    popup.activity.runOnUiThread(new RatePromptTask(popup));
                }
            }
        }
    }

    @Override
    public void createObjects()
    {
        // unitSize is 560 in percentOfScreenWidth units, and buttonSize is
        // GameConstants.offsetRight in the same units.
        unitSize = Resolution.percentOfScreenWidth(560);
        buttonSize = Resolution.percentOfScreenWidth(GameConstants.offsetRight);
        levelScreen = new LevelScreen(context);
        popup = new ResultDialogController(context, activity);
        popup.resetFlags();
        ignoreInput = false;
        // If we have a saved gamestate then restore it
        if (SaveManager.restoreSaveHeader())
        {
            Logger.log("Cryptica", "Restoring Level");
            SaveManager.restoreGame(levelScreen);
        }
        // Otherwise just force load the level
        else
        {
            Logger.log("Cryptica", "Loading Level:" + GameContext.levelNumber);
            // The fresh path clears savedMoveHistory, then runs resetLevel before prepareLevel.
            GameContext.savedMoveHistory = null;
            levelScreen.resetLevel();
            levelScreen.prepareLevel();
        }
    }
}
