package cyronex.games.cryptica;

import android.app.Dialog;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.registry.Registry;

/**
 * Opens the end-of-level and help dialogs of a gameplay screen and chains the end dialogs: package
 * complete, then the star rank when it changed, then level complete.
 */
final class ResultDialogController
{
	final MasterGameActivity activity;
	/**
	 * The dialog shown last; pause cancels it while it is showing.
	 */
	Dialog currentDialog;
	/**
	 * Set while a dialog opened here is up.
	 */
	boolean dialogShowing;

	/**
	 * context is not stored; only the activity is kept.
	 */
	ResultDialogController(final MasterContext context, final MasterGameActivity activity)
	{
		this.activity = activity;
	}

	final void resetFlags()
	{
		currentDialog = null;
		dialogShowing = false;
	}

	/**
	 * Must run on the UI thread.
	 */
	final void show(final Dialog dialog)
	{
		// As for the help dialog, the focus the dialog takes must not stop the screen's music.
		Registry.dialogOpening = true;
		dialog.show();
		currentDialog = dialog;
		dialogShowing = true;
	}

	/**
	 * The package complete dialog has closed.
	 */
	final void onPackageCompleteClosed()
	{
		// The end dialogs go on, so the level stays in state 8 and is not saved for resuming.
		Registry.levelState = 8;
		// Both summaries must be set, or this field access throws NullPointerException. The star
		// rank dialog opens only when rankStars changed.
		if (GameContext.levelScreen.statsBefore.rankStars != GameContext.levelScreen.statsAfter.rankStars)
		{
			activity.runOnUiThread(new CoinTask(this));
		}
		else
		{
			showLevelComplete();
		}
	}

	/**
	 * The star rank dialog has closed, or none was due: level complete follows, as LevelEndChecker
	 * opens it.
	 */
	final void showLevelComplete()
	{
		// The level's track is paused so it does not play under the level complete sound.
		Registry.musicManager.pause(ButtonStyles.gameMusic);
		Registry.soundManager.play(ButtonStyles.levelCompleteSound, true);
		activity.runOnUiThread(new LevelCompleteTask(this));
	}

	/**
	 * This only clears the flags and does not open the next dialog in the chain.
	 */
	final void onDialogDismissed()
	{
		resetFlags();
	}
}
