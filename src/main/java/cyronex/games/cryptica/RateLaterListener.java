/*
 * Closes the rating dialog with a click sound when the later button is pressed, leaving RateNext
 * as the dialog set it so the prompt comes back later.
 */
package cyronex.games.cryptica;

import android.view.MotionEvent;
import android.view.View;

import infrastructure.game.registry.Registry;

final class RateLaterListener implements View.OnTouchListener
{
    final RateDialog dialog;

    RateLaterListener(final RateDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        boolean consumed = true;
        // Only the press is consumed; other actions return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            Registry.soundManager.play(ButtonStyles.click, true);
            dialog.dismiss();
        }
        else
        {
            consumed = false;
        }
        return consumed;
    }
}
