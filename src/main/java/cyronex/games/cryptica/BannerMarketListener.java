package cyronex.games.cryptica;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

final class BannerMarketListener implements View.OnTouchListener
{
    final BannerDialog banner;

    BannerMarketListener(final BannerDialog dialog)
    {
        banner = dialog;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        // Only the initial press reacts, so one touch opens the store page once; the banner value
        // supplies the package id.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            Intent i;
            String shortName = banner.banner.value;
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + shortName));
            banner.activity.startActivity(i);
            // Dismissing after starting the activity also recycles the bitmap.
            banner.releaseAndDismiss();
        }
        return true;
    }
}
