/*
 * Opens the store details page for the package named in the banner's value when the picture is
 * pressed, then releases and closes the dialog through releaseAndDismiss.
 */
package cyronex.games.cryptica;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

final class BannerMarketListener implements View.OnTouchListener
{
    final BannerDialog dialog;

    BannerMarketListener(final BannerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        // Every event returns true, so the move and up events of the same gesture are consumed
        // too; only the press acts.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            Intent intent;
            String packageName = dialog.banner.value;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            dialog.activity.startActivity(intent);
            dialog.releaseAndDismiss();
        }
        return true;
    }
}
