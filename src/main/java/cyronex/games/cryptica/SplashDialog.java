/*
 * Shows a full-screen intro image chosen by the current pack and level, and closes on a touch,
 * Back or Menu, setting Registry.levelState to 3 on each of these. Level 1 of packs 1, 2 and 3
 * each has its own image, and every other level shares one. On level 1 of pack 1, the first touch
 * swaps in a second image with an animation instead of closing.
 */
package cyronex.games.cryptica;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import infrastructure.game.registry.Registry;

public final class SplashDialog extends Dialog {
    /**
     * Stays 0 until the first touch on pack 1 level 1 has shown the second image; onCreate sets it
     * back to 0.
     */
    int touched = 0;
    ImageView image;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.touched = 0;
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.intro_dialog);
        this.image = findViewById(R.id.intro_image);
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
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back and menu both dismiss and are consumed, while all other keys go on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            Registry.levelState = 3;
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        } else {
            dismiss();
            Registry.levelState = 3;
            return true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Any other level closes on the first touch; pack 1 level 1 closes only once touched
            // is 1.
            if (GameContext.packageNumber != 1 || GameContext.levelNumber != 1 || this.touched != 0) {
                Registry.levelState = 3;
                dismiss();
            } else {
                this.image.setImageResource(R.drawable.intro_second);
                this.touched = 1;
                Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.intro_reveal);
                // Delays the reveal animation by 300 ms after the image swap.
                loadAnimation.setStartOffset(300L);
                this.image.startAnimation(loadAnimation);
            }
        }
        // Every touch event is consumed, including moves and releases that do nothing here.
        return true;
    }
}
