/*
 * Handles the results dialog's retry button. The first ACTION_DOWN plays the press sound,
 * dismisses the dialog and swaps in a new GameplayScreen. GameContext is left unchanged, so the
 * same package and level load again.
 */
package cyronex.games.cryptica;

import android.view.MotionEvent;
import android.view.View;

import infrastructure.game.registry.Registry;

final class RetryTouchListener implements View.OnTouchListener {
	final LevelCompleteDialog dialog;
	
	RetryTouchListener(final LevelCompleteDialog dialog) {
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
				// dismiss() runs before the flag is set, and it reads GameContext.levelScreen.
				this.dialog.dismissed = true;
				this.dialog.activity.swapScreen(new GameplayScreen(dialog.appContext,
						dialog.activity, GameConstants.screenLevel));
			} else {
				// Non-down actions return false, so this listener does not claim them.
				consumed = false;
			}
		}
		return consumed;
	}
}
