package cyronex.games.cryptica;

import android.view.MotionEvent;
import android.view.View;

import infrastructure.game.registry.Registry;

/**
 * Chooses where "next" leads: the next package's selection screen, the level menu, or the
 * following pack in the same level.
 */
final class NextLevelTouchListener implements View.OnTouchListener {
	final LevelCompleteDialog dialog;
	
	NextLevelTouchListener(final LevelCompleteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		boolean consumed = true;

		if (!dialog.dismissed) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Registry.soundManager.play(
						ButtonStyles.pressed, true);
				this.dialog.dismiss();
				this.dialog.dismissed = true;

				// The dialog is already dismissed at this point, so levelScreen must stay valid
				// past dismiss().
				final LevelScreen screen = GameContext.levelScreen;

				// When this completion moved statsAfter.completion to 1.0 from below 1.0, the whole
				// package is complete and the player moves on to the next package.
				if (screen.statsBefore.completion < 1.0F
						&& screen.statsAfter.completion == 1.0F) {
					Registry.screenState = 0;
					// num_of_packages must parse as an integer, or Integer.valueOf throws. On the
					// last package the level stays the same and the selection screen opens again.
					final int packageCount = Integer.valueOf(dialog.appContext
							.getStringResource("num_of_packages")).intValue();
					if (GameContext.packageNumber + 1 <= packageCount)
						GameContext.packageNumber++;
					GameContext.levelNumber = 1;
					dialog.activity.swapScreen(new SelectionScreen(dialog.appContext,
							dialog.activity, GameConstants.screenPackageMenu));
				} else {
					final int levelCount = Integer.valueOf(dialog.appContext
							.getStringResource("pack"
									+ GameContext.packageNumber
									+ "_"
									+ "num_of_levels")).intValue();
					// On the last level of the package, an incomplete package goes back to the level
					// menu; a complete one advances the same way as above.
					if (GameContext.levelNumber == levelCount) {
						if (screen.statsAfter.completion < 1.0F) {
							dialog.activity
									.swapScreen(new MainMenuScreen(dialog.appContext,
											dialog.activity,
											GameConstants.screenLevelMenu));
						} else {
							Registry.screenState = 0;
							final int packageCount = Integer
									.valueOf(
											dialog.appContext
													.getStringResource("num_of_packages"))
									.intValue();
							if (GameContext.packageNumber + 1 <= packageCount)
								GameContext.packageNumber++;
							GameContext.levelNumber = 1;
							dialog.activity.swapScreen(new SelectionScreen(
									dialog.appContext, dialog.activity,
									GameConstants.screenPackageMenu));
						}
					} else if (GameContext.packageNumber == 1
							&& (GameContext.levelNumber == 1
									|| GameContext.levelNumber == 2 || GameContext.levelNumber == 3)
							&& SaveManager.getPackageProgress(dialog.appContext,
									GameContext.playerId, GameContext.packageNumber, false).completedLevels < 3
							&& GameContext.levelNumber == 3) {
						dialog.activity.swapScreen(new MainMenuScreen(
								dialog.appContext, dialog.activity,
								GameConstants.screenLevelMenu));
					} else if (dialog.isLicensed && GameContext.packageNumber == 2 && GameContext.levelNumber == 6) {
						dialog.activity.swapScreen(new MainMenuScreen(
								dialog.appContext, dialog.activity,
								GameConstants.screenLevelMenu));
					} else {
						// levelNumber only increases here, so it stays at or below the pack total
						// read above.
						GameContext.levelNumber++;
						dialog.activity.swapScreen(new GameplayScreen(dialog.appContext,
								dialog.activity, GameConstants.screenLevel));
					}
				}
			} else {
				consumed = false;
			}
		}

		return consumed;
	}
}
