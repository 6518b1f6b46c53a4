/*
 * Shows a fullscreen translucent dialog when a level package is finished. On creation it records
 * the package's relic through SaveManager, picks the package's completion image and tracks a
 * completion event. The image slides in the first time the window gains focus. A back or menu key,
 * or a touch down, closes the dialog and notifies the gameplay screen's popup through
 * onPackageCompleteClosed.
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

import infrastructure.game.activities.GameSurfaceView;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.registry.Registry;

public final class PackageCompleteDialog extends Dialog {
	MasterGameActivity activity;
	GameSurfaceView surfaceView;
	MasterContext gameContext;
    boolean animationStarted = false;
	
	/**
	 * **UI** components to show on the completed package popup
	 */
	Animation slideAnimation;
	ImageView image;
	
	Context context;
	
	public PackageCompleteDialog(Context context, GameSurfaceView view) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		// The context must be a MasterGameActivity whose application context is a MasterContext;
		// otherwise either cast throws ClassCastException while the dialog is being built.
		gameContext = (MasterContext)context.getApplicationContext();
		activity = (MasterGameActivity) context;
		surfaceView = view;
	}
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutIds.packageCompleteDialog);
		
		int packageIndex = GameContext.packageNumber;
		SaveManager.setRelic(GameContext.packageNumber);

		// Assign package complete image
		image = findViewById(ViewIds.packageCompleteImage);
		// Only package numbers 1 to 4 have an image here; any other number leaves the image view's
		// resource unchanged.
		if (packageIndex == 1)
	        image.setImageResource(ImageIds.packageComplete1);
		else if (packageIndex == 2)
	        image.setImageResource(ImageIds.packageComplete2);			
		else if (packageIndex == 3)
	        image.setImageResource(ImageIds.packageComplete3);			
		else if (packageIndex == 4)
	        image.setImageResource(ImageIds.packageComplete4);
		
		Registry.trackEvent("levels", "package-complete", "PKG:" + GameContext.packageNumber, 1);

		slideAnimation = AnimationUtils.loadAnimation(this.getContext(), ResourceIds.secondAnimId);
        // The slide begins 100 ms after startAnimation is called in onWindowFocusChanged.
        slideAnimation.setStartOffset(100);
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean result = true;
	  // Back and menu keys close the dialog in the same way; any other key returns false so the
	  // system handles it.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		  // levelState is set to 3 before and 8 after dismiss; the touch path sets only 3.
		  Registry.levelState = 3;
		  dismiss();
		  Registry.levelState = 8;
		  ((GameplayScreen) activity.screen).popup.onPackageCompleteClosed();
	  }
	  else if (keyCode == KeyEvent.KEYCODE_MENU) {
		  Registry.levelState = 3;
		  dismiss();
		  Registry.levelState = 8;
		  ((GameplayScreen) activity.screen).popup.onPackageCompleteClosed();
	  }
	  else {
	    // Let the system handle this method.
	    result =  false;
	  }
	  
	  return result;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Only ACTION_DOWN closes the dialog and consumes the touch; every other action returns
		// false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Registry.levelState = 3;
			dismiss();
			((GameplayScreen) activity.screen).popup.onPackageCompleteClosed();
			result = true;
		}
		
		return result;
	}
	
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	    // Only the first focus gain plays the slide; later gains set the image's alpha to 1
	    // instead of replaying it.
	    if(hasFocus) {
	      // The window was just created, now run the animation.
	      if(!animationStarted) {
	          image.startAnimation(slideAnimation);
	          animationStarted = true;
	      }
	      else {
	    	  image.setAlpha(1f);
	      }
	    }
	}
}
