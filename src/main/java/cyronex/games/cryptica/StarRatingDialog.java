/*
 * Shows a full-screen translucent dialog with the rank image for the current pack and the star
 * rank taken from the level screen's post-level stats. onCreate picks the image and loads two
 * animations. The first focus gain starts the animations, and later focus gains only restore full
 * opacity. A touch down, the menu key or the back key dismisses the dialog and asks the gameplay
 * screen's popup to show level complete.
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

public final class StarRatingDialog extends Dialog {

	Context context;
	MasterContext app;
	MasterGameActivity activity;
	GameSurfaceView surfaceView;
	Animation ratingAnim;
	Animation labelAnim;
	ImageView ratingImage;
	ImageView labelImage;
	/**
	 * Set after the first run so that regaining focus does not replay the animations.
	 */
	boolean animStarted = false;
	
	/**
	 * Casts the given context to MasterGameActivity and its application context to MasterContext,
	 * so it must be created from such an activity.
	 */
	public StarRatingDialog(Context pContext, GameSurfaceView pSurfaceView) {
	    super(pContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    this.context = pContext;
	    app = (MasterContext) pContext.getApplicationContext();
	    activity = (MasterGameActivity) pContext;
	    surfaceView = pSurfaceView;
	}

	@Override
	public void onCreate(final Bundle pSavedInstanceState) {
	    super.onCreate(pSavedInstanceState);
	    
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                               WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    // The findViewById calls below depend on the content view being set first.
	    this.setContentView(LayoutIds.starRatingDialog);

		int packageNumber = GameContext.packageNumber;
		this.ratingImage = findViewById(ViewIds.ratingImage);
		this.labelImage = findViewById(ViewIds.labelImage);

		//Grab the star rank the user earned
		int rank = GameContext.levelScreen.statsAfter.rankStars;
		int rankImage = 0;
		
		// Only packs 1 to 4 and ranks that are multiples of 15 up to 90 match; any other pair
		// leaves rankImage at 0.
		if (packageNumber == 1 && rank == 15) {
			rankImage = ImageIds.pack1Rank15;
		}else if(packageNumber == 1 && rank == 30){
			rankImage = ImageIds.pack1Rank30;
		}else if(packageNumber == 1 && rank == 45){
			rankImage = ImageIds.pack1Rank45;
		}else if(packageNumber == 1 && rank == 60){
			rankImage = ImageIds.pack1Rank60;

		}else if(packageNumber == 1 && rank == 75){
			rankImage = ImageIds.pack1Rank75;

		}else if(packageNumber == 1 && rank == 90){
			rankImage = ImageIds.pack1Rank90;

		}else if(packageNumber == 2 && rank == 15){
			rankImage = ImageIds.pack2Rank15;
		}else if(packageNumber == 2 && rank == 30){
			rankImage = ImageIds.pack2Rank30;
		}else if(packageNumber == 2 && rank == 45){
			rankImage = ImageIds.pack2Rank45;
		}else if(packageNumber == 2 && rank == 60){
			rankImage = ImageIds.pack2Rank60;

		}else if(packageNumber == 2 && rank == 75){
			rankImage = ImageIds.pack2Rank75;

		}else if(packageNumber == 2 && rank == 90){
			rankImage = ImageIds.pack2Rank90;
		}else if(packageNumber == 3 && rank == 15){
			rankImage = ImageIds.pack3Rank15;
		}else if(packageNumber == 3 && rank == 30){
			rankImage = ImageIds.pack3Rank30;
		}else if(packageNumber == 3 && rank == 45){
			rankImage = ImageIds.pack3Rank45;
		}else if(packageNumber == 3 && rank == 60){
			rankImage = ImageIds.pack3Rank60;

		}else if(packageNumber == 3 && rank == 75){
			rankImage = ImageIds.pack3Rank75;

		}else if(packageNumber == 3 && rank == 90){
			rankImage = ImageIds.pack3Rank90;
		}else if(packageNumber == 4 && rank == 15){
			rankImage = ImageIds.pack4Rank15;
		}else if(packageNumber == 4 && rank == 30){
			rankImage = ImageIds.pack4Rank30;
		}else if(packageNumber == 4 && rank == 45){
			rankImage = ImageIds.pack4Rank45;
		}else if(packageNumber == 4 && rank == 60){
			rankImage = ImageIds.pack4Rank60;

		}else if(packageNumber == 4 && rank == 75){
			rankImage = ImageIds.pack4Rank75;

		}else if(packageNumber == 4 && rank == 90){
			rankImage = ImageIds.pack4Rank90;
		}
		
		// With rankImage still 0 (no matching pack and rank), no image resource is set.
		ratingImage.setImageResource(rankImage);
	    // Both animations load the same resource and wait 100 ms once started; loading them here
	    // lets onWindowFocusChanged start them without reloading.
	    ratingAnim = AnimationUtils.loadAnimation(getContext(), ResourceIds.secondAnimId);
	    ratingAnim.setStartOffset(100);
	    
	    labelAnim = AnimationUtils.loadAnimation(getContext(), ResourceIds.secondAnimId);
	    labelAnim.setStartOffset(100);
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {

		// Menu and back behave the same: each sets MENU_LOCKDOWN to 3 before dismissing and
		// handing over to the level-complete popup. Other keys return false so default handling
		// applies.
		if(pKeyCode == KeyEvent.KEYCODE_MENU){
			Registry.MENU_LOCKDOWN = 3;
			this.dismiss();
			((GameplayScreen)this.activity.screen).popup.showLevelComplete();
			return true;
		}else if(pKeyCode == KeyEvent.KEYCODE_BACK){
			Registry.MENU_LOCKDOWN = 3;
			this.dismiss();
			((GameplayScreen)this.activity.screen).popup.showLevelComplete();
			return true;
		}

		return false;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		// Only the initial press dismisses, and other actions return false; unlike the keys, a
		// touch does not set MENU_LOCKDOWN.
		if(pMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			this.dismiss();
			((GameplayScreen)this.activity.screen).popup.showLevelComplete();
			return true;
		}
		return false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus changes nothing.
		if(hasFocus){
			if(!animStarted){
				//Rating Image animation
				ratingImage.startAnimation(ratingAnim); 
				
				//Label animation
				labelImage.startAnimation(labelAnim);
				animStarted = true;
			}else{

				// On later focus gains the images are made fully opaque instead of replaying the
				// animations.
				this.ratingImage.setAlpha(1f);
				this.labelImage.setAlpha(1f);
				
			}
		}
	}
	
}
