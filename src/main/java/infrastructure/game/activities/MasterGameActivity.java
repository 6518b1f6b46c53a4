/*
 * Hosts the OpenGL game surface and routes lifecycle, key and touch events to the current
 * GameScreen. onCreate builds the layout, surface view and GlRenderer; onResume then calls
 * swapScreen with either the kept screen or the one from createStartScreen. swapScreen stops
 * continuous rendering and detaches the loop while it switches, then attaches the new scene and
 * restarts rendering. On pause, the screen may be replaced by the one its getResumeScreen returns,
 * and onResume re-enters that screen.
 */
package infrastructure.game.activities;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import infrastructure.game.version.GameLoop;
import infrastructure.game.render.GlRenderer;
import infrastructure.game.callbacks.ItemSource;
import infrastructure.game.registry.BuildConfig;
import infrastructure.game.registry.Logger;
import infrastructure.game.registry.Registry;

/**
 * Base activity that hosts the game surface and forwards input to the current screen.
 */

public abstract class MasterGameActivity extends MasterActivity
{
	public GlRenderer renderer;
	public GameSurfaceView surfaceView;
	public ItemSource itemSource;
	public FrameLayout rootLayout;
	public TextView debugView;
	GameLoop scene;

	public abstract GameScreen createStartScreen();

	// indicates we must swallow this screen's touch input until we see the touch *down* event
	private boolean awaitingTouchDown;

	public GameScreen screen;

	DisplayMetrics metrics;

	public MasterGameActivity()
	{
		super();
		Registry.levelState = 1;
	}

	public final void swapScreen(GameScreen nextScreen)
	{
		// When onResume re-enters the current screen, sameScreen skips start() and the old
		// screen's getResumeScreen, but prepare and createScene still run.
		boolean sameScreen = nextScreen == screen;
		GameScreen oldScreen = screen;

		// With screen null, onKeyDown and onTouchEvent ignore input until the new screen is
		// assigned below, after its scene is attached.
		screen = null;
		// Touches are dropped until the next ACTION_DOWN, so a gesture begun on the old screen
		// never reaches the new one halfway through.
		this.awaitingTouchDown = true;

		Logger.log("Cryptica " + this.getLocalClassName(), "Swap Screen: " + nextScreen.name);

		if (BuildConfig.debug)
			if (this.debugView != null)
				debugView.setText("");

		// WHEN_DIRTY stops continuous drawing while the renderer has no game loop; continuous mode
		// returns only after the new scene, screen and reset are in place.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		renderer.setGameLoop(null);

		// The old screen's getResumeScreen saves what the next screen's prepare() loads (package,
		// level, menu page); the screen it returns is not needed here.
		if (oldScreen != null && !sameScreen)
			oldScreen.getResumeScreen();

		// The screen decides whether a collection is requested before it starts and loads.
		if (nextScreen.needsGc())
			System.gc();

		if (!sameScreen)
			nextScreen.start();

		nextScreen.prepare();
		GameLoop nextScene = nextScreen.createScene();
		surfaceView.attachScene(nextScene);
		renderer.setGameLoop(nextScene);
		renderer.reset();
		screen = nextScreen;
		renderer.setScreen(screen);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}


	//
	// ACTIVITY LIFECYCLE VIRTUALS
	//
	@Override
	protected void onDestroy()
	{
		Logger.log("Cryptica " + this.getLocalClassName(), "destroying master game activity");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		boolean result = true;

		// Keys reach the screen only after the renderer has drawn a frame and is running.
		boolean gameIsRendering = renderer != null && renderer.frameCount > 0 && renderer.isRunning();

		if (screen != null && gameIsRendering)
			handled = screen.handleKey(keyCode);

		// With no screen, result stays true for every key, so all keys are consumed. With a screen
		// that did not handle Back, allowsDefaultBack decides whether the default handler runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			if (!handled && screen != null && screen.allowsDefaultBack())
			{
				// Back goes to the default handler only when the screen did not handle it and
				// allowsDefaultBack() is true; otherwise it is reported as handled.
				result = super.onKeyDown(keyCode, event);
			}
		} else
		{
			// Other keys the screen did not take go to the default Activity handling.
			if (!handled && screen != null)
				result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause()
	{
		Logger.log("Cryptica " + this.getLocalClassName(), "pausing master game activity");

		// Analytics are flushed before they are stopped, so pending events are sent first.
		Registry.flushAnalytics();
		Registry.stopAnalytics();

		if (screen != null)
			screen.pause();

		super.onPause();

		// dialogOpening is cleared here and on resume, so a flag left from before the pause cannot
		// keep a later focus loss from stopping the screen.
		Registry.dialogOpening = false;

		if (this.surfaceView != null)
			surfaceView.onPause();

		if (screen != null)
		{
			// getResumeScreen may name a different screen to show on return; null keeps the
			// current one, and onResume's swapScreen re-enters it.
			GameScreen resumeScreen = screen.getResumeScreen();

			if (resumeScreen != null)
				screen = resumeScreen;
		}

		Registry.stopDatabase();
		Registry.checkDebuggable(this.activity);
	}

	@Override
	protected void onResume()
	{
		Logger.log("Cryptica " + this.getLocalClassName(), "resuming master game activity");

		super.onResume();

		Registry.dialogOpening = false;

		if (this.surfaceView != null)
			this.surfaceView.onResume();

		// A screen kept across pause is re-entered without start(); a first resume builds the
		// start screen.
		if (this.screen != null)
			swapScreen(screen);

		else
			swapScreen(createStartScreen());

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches count as consumed even when they are not delivered, for example before the first
		// frame.
		boolean result = true;

		boolean gameIsRendering = renderer != null && renderer.frameCount > 0 && renderer.isRunning();

		if (screen != null && gameIsRendering)
			if (this.awaitingTouchDown)
			{
				// Example: during a drag across a swap, the MOVE and UP events are dropped, and
				// the next DOWN clears the flag and is delivered.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					this.awaitingTouchDown = false;
					result = screen.handleTouch(event);
				}
			} else
				result = screen.handleTouch(event);

		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Gaining focus restarts the current screen.
		if (hasFocus)
		{
			// Gained focus

			if (screen != null)
				screen.start();

		} else
		{
			// Lost focus

			if (!Registry.dialogOpening)
			{
				// A focus loss flagged by dialogOpening does not stop the screen, and the flag is
				// cleared on every focus loss, so it covers only one.
				if (screen != null)
					screen.stop();
			}

			Registry.dialogOpening = false;
		}
	}

	/**
	 * Initialize the activity and setup various member variables.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The display size read here feeds Registry.bootstrap below.
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// log the screen metrics
		Logger.log("CRYPTICA - SCREEN", "***********************************");
		Logger.log("Resolution", metrics.widthPixels + "X" + metrics.heightPixels);
		Logger.log("Density", String.valueOf(metrics.density));

		if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW)
			Logger.log("Density-DPI", "LOW");

		else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
			Logger.log("Density-DPI", "MEDIUM");

		else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
			Logger.log("Density-DPI", "HIGH");

		Logger.log("X-DPI", metrics.xdpi + " The exact physical pixels per inch of the screen in the X dimension");
		Logger.log("Y-DPI", metrics.ydpi + " The exact physical pixels per inch of the screen in the Y dimension");

		Logger.log("CRYPTICA - SCREEN", "***********************************");

		// set up a bunch of misc. stuff
		Window window = this.getWindow();

		if (window != null)
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestWindowFeature must run before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// On a new instance screen is still null unless it was set before onCreate, so scene
		// usually stays null until onResume's swapScreen attaches one.
		if (screen != null)
			// fetch the current screen's scene
			scene = screen.createScene();


		// set up our root layout
		rootLayout = new FrameLayout(masterContext);

		surfaceView = new GameSurfaceView(getApplication());

		// The renderer gets 60 on DENSITY_HIGH displays or extra-large layouts and 45 otherwise;
		// an xhdpi phone with a normal layout gets 45, since only an exact DENSITY_HIGH matches.
		if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
			renderer = new GlRenderer(getApplication(), 60);

		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			// handle XLARGE devices
			renderer = new GlRenderer(getApplication(), 60);
		else
			renderer = new GlRenderer(getApplication(), 45);


		// setRenderer is what GLSurfaceView uses and starts its GL thread; attachRenderer only
		// keeps a reference for later use.
		surfaceView.setRenderer(renderer);
		surfaceView.attachRenderer(renderer);
		surfaceView.attachScene(scene);

		renderer.setGameLoop(scene);
		// debugView is always created but is added to the layout only in debug builds, where
		// swapScreen also clears its text.
		debugView = new TextView(masterContext);
		rootLayout.addView(surfaceView);
		Registry.initAnalytics(masterContext);

		if (BuildConfig.debug)
			rootLayout.addView(debugView);

		setContentView(rootLayout);

		// Registry is set up with the display size in pixels.
		Registry.bootstrap(masterContext, metrics.widthPixels, metrics.heightPixels);
		Registry.renderQueue.setSurfaceView(surfaceView);

		Registry.checkDebuggable(this);

		Registry.trackEvent("versions", "loaded", "VCODE:" + String.valueOf(Registry.versionCode), 1);
	}
}
