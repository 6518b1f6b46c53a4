/*
 * Runs the per-frame loop for the gameplay screen: refresh calls update and then draws the level
 * through levelScreen.submit. update waits for state 7 and for the nav bar animation to stop,
 * refreshes the before and after stats, and starts one result dialog on the UI thread. Each branch
 * moves the state to 8, so the same level end is not handled twice.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.version.GameLoop;

/**
 * Game loop that shows the matching dialog once the level ends
 */
final class LevelEndChecker extends GameLoop
{
    boolean finished = false;
    final GameplayScreen owner;

    LevelEndChecker(final GameplayScreen gameplayScreen, final MasterContext context)
    {
        super(context);
        owner = gameplayScreen;
    }

    @Override
    public void refresh()
    {
        update();
        owner.levelScreen.submit();
        if (!finished)
        {
            finished = true;
        }
    }

    @Override
    public void update()
    {
        // Waiting for the nav bar animator to stop means the dialog only appears after that
        // animation has played out.
        if ((Registry.levelState == 7) && !owner.levelScreen.navBar.animator.isRunning())
        {
            owner.levelScreen.refreshStats();
            final ResultDialogController controller = owner.popup;
            // The cases are tried in order, so finishing the pack wins over a rank change:
            // completion going from 0.9 to exactly 1.0 shows the pack dialog even if the stars
            // changed too. The after-completion must equal 1.0f exactly.
            if ((GameContext.levelScreen.statsBefore.completion < 1.0f)
                    && (GameContext.levelScreen.statsAfter.completion == 1.0f))
            {
                // Progress has just reached completion
                Registry.levelState = 8;
                controller.activity.runOnUiThread(new PackageCompleteTask(controller));
                Registry.musicManager.pause(ButtonStyles.gameMusic);
                Registry.soundManager.play(ButtonStyles.packCompleteSound, true);
                GameContext.levelScreen.closeMenu();
            }
            else if (GameContext.levelScreen.statsBefore.rankStars != GameContext.levelScreen.statsAfter.rankStars)
            {
                // The star rank changed
                Registry.levelState = 8;
                // A rank change shows the star rank dialog and keeps the music playing.
                controller.activity.runOnUiThread(new CoinTask(controller));
                GameContext.levelScreen.closeMenu();
            }
            else
            {
                // Show the level complete dialog
                Registry.levelState = 8;
                controller.activity.runOnUiThread(new LevelCompleteTask(controller));
                Registry.musicManager.pause(ButtonStyles.gameMusic);
                Registry.soundManager.play(ButtonStyles.levelCompleteSound, true);
                GameContext.levelScreen.closeMenu();
            }
        }
    }
}
