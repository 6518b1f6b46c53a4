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
        owner.level.submit();
        // Only set once; nothing shown reads it.
        if (!finished)
        {
            finished = true;
        }
    }

    @Override
    public void update()
    {
        // Waits until the nav bar animation stops before judging the result.
        if ((Registry.levelState == 7) && !owner.level.navBar.animator.isRunning())
        {
            owner.level.refreshStats();
            final ResultDialogController dialogView = owner.popup;
            // Pack completion is checked first, so it takes priority over a score change.
            if ((GameContext.levelScreen.currentStats.packX < 1.0f)
                    && (GameContext.levelScreen.targetStats.packX == 1.0f))
            {
                // Progress has just reached completion
                Registry.levelState = 8;
                dialogView.activity.runOnUiThread(new PackageCompleteTask(dialogView));
                Registry.musicManager.pause(ButtonStyles.gameMusic);
                Registry.soundManager.play(ButtonStyles.packCompleteSound, true);
                GameContext.levelScreen.resetSlots();
            }
            else if (GameContext.levelScreen.currentStats.packLevel != GameContext.levelScreen.targetStats.packLevel)
            {
                // The score differs from its target
                Registry.levelState = 8;
                // A score change shows the coin dialog and keeps the music playing.
                dialogView.activity.runOnUiThread(new CoinTask(dialogView));
                GameContext.levelScreen.resetSlots();
            }
            else
            {
                // Show the level complete dialog
                Registry.levelState = 8;
                dialogView.activity.runOnUiThread(new LevelCompleteTask(dialogView));
                Registry.musicManager.pause(ButtonStyles.gameMusic);
                Registry.soundManager.play(ButtonStyles.levelCompleteSound, true);
                GameContext.levelScreen.resetSlots();
            }
        }
    }
}
