/*
 * Shows a cached promotional picture full screen, records that it was seen, and closes on a back
 * or menu key or on a touch outside the picture, while a press on the picture is handed to
 * BannerMarketListener. onCreate loads the picture from the cache directory under the banner's
 * key. Every closing path goes through releaseAndDismiss, which detaches and recycles that bitmap
 * before dismissing. The dialog keeps the activity and the banner entry so the listener can read
 * the package name and start the store page from the same activity.
 */
package cyronex.games.cryptica;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.registry.Registry;
import infrastructure.game.assets.PrefEntry;

import java.io.File;
import java.io.FileInputStream;

/**
 * Full screen ad banner
 */
public final class BannerDialog extends Dialog
{
    /**
     * The banner's key names its picture in Registry.cacheDir and its value the package a tap
     * opens.
     */
    BannerDialog(final MasterGameActivity activity, final PrefEntry banner)
    {
        // The translucent, title-less full-screen theme lets whatever is behind show through any
        // transparent parts of the dialog.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.banner = banner;
    }

    MasterGameActivity activity;
    Bitmap bitmap;
    ImageView image;
    PrefEntry banner;

    public final void releaseAndDismiss()
    {
        // The view is cleared before the bitmap is recycled, because Android throws if a view
        // draws a recycled bitmap. bitmap is null when the cached file was missing or unreadable,
        // so it is only recycled when it exists.
        image.setImageDrawable(null);
        if (bitmap != null)
        {
            bitmap.recycle();
        }
        dismiss();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Check if there is a cached copy of the banner and load it
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.bannerDialog);
        try
        {
            // A missing file or a stream error lands in the catch below with bitmap still null, so
            // the image view is shown empty; decodeStream also returns null for data it cannot
            // decode.
            File cacheFile = new File(Registry.cacheDir, banner.key);
            FileInputStream inputStream;
            inputStream = new FileInputStream(cacheFile);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        catch (Exception e)
        {
            // No cached image to display
        }
        image = findViewById(ViewIds.bannerImage);
        image.setImageBitmap(bitmap);
        // Remember that the user has seen the banner
        Registry.store.putString("banner_" + banner.key + "_watch", "true");
        banner.enabled = true;
        // Touching the image opens its market page
        image.setOnTouchListener(new BannerMarketListener(this));
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Back and menu both close the dialog and report the key handled; any other key returns
        // false so default handling still runs.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            releaseAndDismiss();
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            releaseAndDismiss();
        }
        else
        {
            handled = false;
        }
        return handled;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event)
    {
        // The picture's own listener consumes touches on the picture, so this only sees touches
        // elsewhere; each one is consumed, and a press closes the dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            releaseAndDismiss();
        }
        return true;
    }
}
