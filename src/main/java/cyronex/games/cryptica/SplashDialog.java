package cyronex.games.cryptica;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import infrastructure.game.registry.Registry;

/**
 * Full-screen dialog that shows one intro image and closes on back, menu or a tap; the first level
 * of pack 1 shows two images before closing.
 */
public final class SplashDialog extends Dialog {
    int touched = 0;
    ImageView image;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.touched = 0;
        // Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN; both must be set
        // before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.intro_dialog);
        this.image = (ImageView) findViewById(R.id.intro_image);
        // Only level 1 of packs 1 to 3 gets its own image; every other level falls back to the
        // default.
        if (GameContext.packageNumber == 1 && GameContext.levelNumber == 1) {
            this.image.setImageResource(R.drawable.intro_first);
        } else if (GameContext.levelNumber == 1 && GameContext.packageNumber == 2) {
            this.image.setImageResource(R.drawable.intro_pack2);
        } else if (GameContext.levelNumber == 1 && GameContext.packageNumber == 3) {
            this.image.setImageResource(R.drawable.intro_pack3);
        } else {
            this.image.setImageResource(R.drawable.intro_default);
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key 4 is KEYCODE_BACK and 82 is KEYCODE_MENU; both dismiss and are consumed, while all
        // other keys go on to the default handling.
        if (i == 4) {
            dismiss();
            Registry.levelState = 3;
            return true;
        } else if (i != 82) {
            return false;
        } else {
            dismiss();
            Registry.levelState = 3;
            return true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            // The first tap on level 1 of pack 1 swaps in the second image instead of closing;
            // touched keeps the next tap from repeating the swap.
            if (GameContext.packageNumber != 1 || GameContext.levelNumber != 1 || this.touched != 0) {
                Registry.levelState = 3;
                dismiss();
            } else {
                this.image.setImageResource(R.drawable.intro_second);
                this.touched = 1;
                Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.intro_reveal);
                loadAnimation.setStartOffset(300L);
                this.image.startAnimation(loadAnimation);
            }
        }
        // Every touch is consumed, including moves and releases, so nothing reaches the views
        // underneath.
        return true;
    }
}
