/*
 * When the rate button is pressed, plays a click, records previouslyRated so onFirstFrame stops
 * prompting, opens the store page for the edition that LiteEdition.isLite picks from the app's
 * package name, and closes the dialog.
 */
package cyronex.games.cryptica;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;

final class RateMarketListener implements View.OnTouchListener
{
    final RateDialog dialog;

    RateMarketListener(final RateDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        boolean consumed;
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            Registry.soundManager.play(ButtonStyles.click, true);
            // The flag is stored before the store is launched, so it holds even when no store app
            // can open the link.
            Registry.store.putString("previouslyRated", "true");
            Context context2 = dialog.masterContext;
            Intent intentRateMarket;
            if (LiteEdition.isLite(context2.getPackageName()))
            {
                intentRateMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.games.cryptica.lite"));
            }
            else
            {
                intentRateMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.games.cryptica.com"));
            }
            try
            {
                dialog.gameActivity.startActivity(intentRateMarket);
            }
            catch (ActivityNotFoundException e)
            {
                // No store client on the device: the dialog just closes.
            }
            dialog.dismiss();
            consumed = true;
        }
        else
        {
            // Other actions are left unconsumed.
            consumed = false;
        }
        return consumed;
    }
}
