/*
 * Shows the end-of-level results over the game surface. onCreate fills in the title, the move
 * count, the best saved score and the level rank from GameContext and SaveManager, sets which
 * stars are visible, and wires the three buttons to touch listeners. Those listeners read this
 * dialog's package-private fields (dismissed, activity, appContext, isLicensed) to leave for a
 * retry, the level menu or the next level. The back and menu keys lead to the level menu.
 * onWindowFocusChanged relies on the views and animations that onCreate sets up, and it starts the
 * staggered entry animations once.
 */
package cyronex.games.cryptica;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import infrastructure.game.activities.GameSurfaceView;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.assets.TypefaceCache;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;

import java.util.ArrayList;

public final class LevelCompleteDialog extends Dialog {
	final int defaultDelay;
	/**
	 * Only the touch listeners set this, after their first ACTION_DOWN. Once it is true, every
	 * listener returns true without acting, so a second tap cannot dismiss the dialog or swap
	 * screens again.
	 */
	boolean dismissed;
	GameSurfaceView surfaceView;
	MasterGameActivity activity;
	MasterContext appContext;
	Animation entryAnim1;
	Animation entryAnim2;
	Animation entryAnim3;
	Animation entryAnim4;
	Animation entryAnim5;
	Animation entryAnim6;
	Animation starAnim1;
	Animation starAnim2;
	Animation starAnim3;
	Animation starAnim4;
	/**
	 * Becomes true at the end of the first onWindowFocusChanged call, whether or not the window is
	 * focused, so the entry animations are started at most once.
	 */
	boolean animationsStarted;
	Context context;
	TextView titleView;
	TextView subtitleView;
	TextView scoreView;
	TextView infoView;
	TextView bestScoreView;
	TextView hintView;
	ImageView decorView;
	ImageView backgroundView;
	ImageView retryButton;
	ImageView menuButton;
	ImageView nextButton;
	ImageView star1;
	ImageView star2;
	ImageView star3;
	ImageView star4;
	TextView targetView;
	/**
	 * The star rating for this move count. Values 1 to 3 decide how many stars are shown and
	 * animated; any other value changes no star's visibility.
	 */
	int starCount;
	/**
	 * True when SaveManager.isLevelRank accepts this score. It forces star4 visible and makes all
	 * four stars animate, whatever starCount is.
	 */
	boolean bonusUnlocked;
	/**
	 * When true, every focus change blocks the calling thread for 600 ms before the views are
	 * touched.
	 */
	boolean delayFocusRedraw;
	boolean isLicensed;

	public LevelCompleteDialog(Context context, GameSurfaceView surfaceView,
			boolean delayFocusRedraw) {
		// The translucent, title-less theme keeps the game surface visible behind the dialog.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		defaultDelay = 100;
		dismissed = false;
		this.context = context;
		// The context must be a MasterGameActivity whose application context is a MasterContext;
		// otherwise these casts throw ClassCastException.
		this.activity = ((MasterGameActivity) context);
		this.appContext = ((MasterContext) context.getApplicationContext());
		this.surfaceView = surfaceView;
		this.delayFocusRedraw = delayFocusRedraw;
		this.dismissed = false;
	}

	@Override
	public final void dismiss() {
		super.dismiss();

		// The analytics event reads GameContext.levelScreen, so that screen must still be set
		// whenever the dialog is dismissed, including from the back or menu key.
		Registry.trackEvent("levels", "level-complete", "PKG:" + GameContext.packageNumber + "LVL:" + GameContext.levelNumber, GameContext.levelScreen.moveCounter.getMoves());
		
		// Only a current GameplayScreen that has a popup is told about the dismissal. Any
		// exception from that callback is swallowed, so dismiss() still returns normally.
		try {
			if (activity != null && activity.screen != null && activity.screen instanceof GameplayScreen && ((GameplayScreen)activity.screen).popup != null) {
				((GameplayScreen)activity.screen).popup.onDialogDismissed();
			}
		} catch (Exception e) {	}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before the next-level listener reads isLicensed, which it does to stop at
		// package 2, level 6.
		isLicensed = LiteEdition.isLite(appContext.getPackageName());
		
		// The window feature and flags must be set before setContentView, which is why they come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setWindowAnimations(R.style.first);
		setContentView(R.layout.levelcomplete);

		final int packageNumber = GameContext.packageNumber;
		final Typeface mainFont = TypefaceCache.getTypeface(appContext,
				"columbiarandombold.otf");

		titleView = findViewById(R.id.completePackageName);
		subtitleView = findViewById(R.id.complexity);
		scoreView = findViewById(R.id.score);
		infoView = findViewById(R.id.levelcompleteInfo);
		bestScoreView = findViewById(R.id.bestTime);
		hintView = findViewById(R.id.levelcompleteText);
		targetView = findViewById(R.id.levelNumber);
		backgroundView = findViewById(R.id.levelcompleteBg);
		decorView = findViewById(R.id.levelcompleteDeco);
		retryButton = findViewById(R.id.retryButton);
		menuButton = findViewById(R.id.menuButton);
		nextButton = findViewById(R.id.nextButton);
		star1 = findViewById(R.id.star1);
		star2 = findViewById(R.id.star2);
		star3 = findViewById(R.id.star3);
		star4 = findViewById(R.id.star4);
		titleView.setTypeface(mainFont);
		subtitleView.setTypeface(mainFont);
		scoreView.setTypeface(mainFont);
		infoView.setTypeface(mainFont);
		bestScoreView.setTypeface(mainFont);
		hintView.setTypeface(mainFont);
		targetView.setTypeface(mainFont);
		titleView.setTextColor(Color.WHITE);
		subtitleView.setTextColor(Color.WHITE);
		scoreView.setTextColor(Color.WHITE);
		infoView.setTextColor(Color.WHITE);
		bestScoreView.setTextColor(Color.WHITE);
		hintView.setTextColor(Color.WHITE);
		targetView.setTextColor(Color.WHITE);

		StringBuilder titleSb = new StringBuilder();

		// Packages 1 to 4 get a fixed prefix; any other package number leaves the title starting
		// with the space. For example, package 2, level 5 gives B'ALAM, a space, the
		// pack2_Complexity string, a space and 5.
		if (packageNumber == 1) {
			titleSb.append("AJAW");
		} else if (packageNumber == 2) {
			titleSb.append("B\'ALAM");
		} else if (packageNumber == 3) {
			titleSb.append("K\'UK");
		} else if (packageNumber == 4) {
			titleSb.append("CHAN");
		}

		titleSb.append(" ").append(
				appContext.getStringResource("pack" + packageNumber + "_Complexity"))
				.append(" ").append(GameContext.levelNumber);
		titleView.setText(titleSb.toString());
		// The move count of the level just finished is the score. The same value is passed to the
		// star and rank checks below.
		final int score = GameContext.levelScreen.moveCounter.getMoves();
		scoreView.setText(String.valueOf(score));

		final ArrayList<String> scoreData = SaveManager.loadLevelSave(
				appContext, GameContext.playerId, GameContext.packageNumber, GameContext.levelNumber, false);

		// An empty save list means there is no stored result for this player and level, which is
		// shown as NA. Otherwise the first saved entry is shown as the best.
		if (scoreData.size() == 0) {
			bestScoreView.setText("NA");
		} else {
			bestScoreView.setText(scoreData.get(0));
		}

		targetView.setText(String.valueOf(SaveManager.getLevelRank(appContext,
				GameContext.packageNumber, GameContext.levelNumber)));
		
		
		// Each listener keeps this dialog, so all three share its dismissed flag.
		retryButton.setOnTouchListener(new RetryTouchListener(this));
		menuButton.setOnTouchListener(new MenuTouchListener(this));
		nextButton.setOnTouchListener(new NextLevelTouchListener(this));
		
		// All six entry animations load R.anim.second and differ only in their start offsets,
		// which step by 100 ms from 200 to 700 ms so the views enter in waves.
		entryAnim1 = AnimationUtils.loadAnimation(context, R.anim.second);
		entryAnim1.setStartOffset(200L);
		entryAnim2 = AnimationUtils.loadAnimation(context, R.anim.second);
		entryAnim2.setStartOffset(300L);
		entryAnim3 = AnimationUtils.loadAnimation(context, R.anim.second);
		entryAnim3.setStartOffset(400L);
		entryAnim4 = AnimationUtils.loadAnimation(context, R.anim.second);
		entryAnim4.setStartOffset(500L);
		entryAnim5 = AnimationUtils.loadAnimation(context, R.anim.second);
		entryAnim5.setStartOffset(600L);
		entryAnim6 = AnimationUtils.loadAnimation(context, R.anim.second);
		entryAnim6.setStartOffset(700L);
		// Each star runs for 300 ms and starts when the previous one ends (1000 + 300 = 1300, and
		// so on), after the last entry wave at 700 ms.
		starAnim1 = AnimationUtils.loadAnimation(context, R.anim.second);
		starAnim1.setDuration(300L);
		starAnim1.setStartOffset(1000L);
		starAnim2 = AnimationUtils.loadAnimation(context, R.anim.second);
		starAnim2.setDuration(300L);
		starAnim2.setStartOffset(1300L);
		starAnim3 = AnimationUtils.loadAnimation(context, R.anim.second);
		starAnim3.setDuration(300L);
		starAnim3.setStartOffset(1600L);
		starAnim4 = AnimationUtils.loadAnimation(context, R.anim.second);
		starAnim4.setDuration(300L);
		starAnim4.setStartOffset(1900L);
		starCount = SaveManager.getStarRating(appContext, GameContext.packageNumber,
				GameContext.levelNumber, score);
		bonusUnlocked = SaveManager.isLevelRank(
				appContext, GameContext.packageNumber, GameContext.levelNumber,
				score);
		
		// Hide the stars above the earned rating
		if (starCount == 1) {
			star3.setVisibility(View.INVISIBLE);
			star2.setVisibility(View.INVISIBLE);
			star4.setVisibility(View.INVISIBLE);
		} else if (starCount == 2) {
			star3.setVisibility(View.INVISIBLE);
			star4.setVisibility(View.INVISIBLE);
		} else if (starCount == 3) {
			star4.setVisibility(View.INVISIBLE);
		}

		// This runs after the hiding above, so a bonus rank always leaves star4 visible.
		if (bonusUnlocked)
			star4.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;

		// Back and menu both leave to the level menu, with the same reset of
		// Registry.screenState that the menu button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			Registry.screenState = 0;
			activity.swapScreen(new MainMenuScreen(appContext, activity,
					GameConstants.screenLevelMenu));
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
			Registry.screenState = 0;
			activity.swapScreen(new MainMenuScreen(appContext, activity,
					GameConstants.screenLevelMenu));
		} else {
			// Every other key is reported as unhandled.
			isHandled = false;
		}

		return isHandled;
	}

	@Override
	public final void onWindowFocusChanged(boolean isFocused) {
		super.onWindowFocusChanged(isFocused);

		if (delayFocusRedraw) {
			try {
				Thread.sleep(600L);
			} catch (InterruptedException ex) {
			}
		}

		// On later focus gains, only the text views' backgrounds are painted white. The entry
		// animations run only if the first call arrives with focus.
		if (isFocused) {
			if (animationsStarted) {
				titleView.setBackgroundColor(Color.WHITE);
				subtitleView.setBackgroundColor(Color.WHITE);
				scoreView.setBackgroundColor(Color.WHITE);
				infoView.setBackgroundColor(Color.WHITE);
				bestScoreView.setBackgroundColor(Color.WHITE);
				hintView.setBackgroundColor(Color.WHITE);
				targetView.setBackgroundColor(Color.WHITE);
			} else {
				// Views that share one Animation object start together: subtitle with score, info
				// with best score, hint with target, and the three buttons.
				titleView.startAnimation(entryAnim1);
				subtitleView.startAnimation(entryAnim2);
				scoreView.startAnimation(entryAnim2);
				infoView.startAnimation(entryAnim3);
				bestScoreView.startAnimation(entryAnim3);
				hintView.startAnimation(entryAnim4);
				targetView.startAnimation(entryAnim4);
				decorView.startAnimation(entryAnim5);
				retryButton.startAnimation(entryAnim6);
				menuButton.startAnimation(entryAnim6);
				nextButton.startAnimation(entryAnim6);
				// The bonus check is a separate if, so when bonusUnlocked is true it runs after
				// whichever branch above matched and starts all four stars, each on its own
				// offset.
				if (starCount == 1) {
					star1.startAnimation(starAnim1);
				} else if (starCount == 2) {
					star1.startAnimation(starAnim1);
					star2.startAnimation(starAnim2);
				} else if (starCount == 3 & !bonusUnlocked) {
					star1.startAnimation(starAnim1);
					star2.startAnimation(starAnim2);
					star3.startAnimation(starAnim3);
				}if (bonusUnlocked) {
					star1.startAnimation(starAnim1);
					star2.startAnimation(starAnim2);
					star3.startAnimation(starAnim3);
					star4.startAnimation(starAnim4);
				}
			}
		}

		// This is set on every call, focused or not.
		animationsStarted = true;
	}
}
