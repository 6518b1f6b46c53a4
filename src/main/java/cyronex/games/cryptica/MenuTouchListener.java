/*
 * Handles the results dialog's menu button. The first ACTION_DOWN plays the press sound, dismisses
 * the dialog, marks it dismissed, resets Registry.screenState and swaps to the level menu screen.
 */
package cyronex.games.cryptica;

import android.view.MotionEvent;
import android.view.View;

import infrastructure.game.registry.Registry;

final class MenuTouchListener implements View.OnTouchListener {
	final LevelCompleteDialog dialog;
	
	MenuTouchListener(final LevelCompleteDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		boolean consumed = true;

		// Once the dialog is dismissed, touches are consumed without acting.
		if (!dialog.dismissed) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Registry.soundManager.play(
						ButtonStyles.pressed, true);
				this.dialog.dismiss();
				this.dialog.dismissed = true;
				Registry.screenState = 0;
				dialog.activity.swapScreen(new MainMenuScreen(this.dialog.appContext,
						dialog.activity, GameConstants.screenLevelMenu));
			} else {
				consumed = false;
			}
		}

		return consumed;
	}
}
