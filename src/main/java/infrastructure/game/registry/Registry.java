/*
 * Keeps the game's shared services in static fields that other classes read directly. bootstrap
 * fills in screen size, debug mode and version, and builds frameLogger and renderQueue afresh on
 * every call. It creates the loaders, texture managers, audio managers, store and touch input only
 * where none are set. startDatabase replaces store with a PrefsDatabase, which stopDatabase
 * closes. initAnalytics must run before trackEvent. cleanResources releases audio and GPU
 * resources and, with doClean, drops the audio managers so the next bootstrap rebuilds them.
 */
package infrastructure.game.registry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Debug;
import android.os.SystemClock;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.TouchInput;
import infrastructure.game.assets.BitmapLoader;
import infrastructure.game.assets.MusicManager;
import infrastructure.game.assets.PrefsDatabase;
import infrastructure.game.assets.PrefsStore;
import infrastructure.game.assets.ResourceLoader;
import infrastructure.game.assets.SoundManager;
import infrastructure.game.assets.TextureManager;
import infrastructure.game.assets.TextureUploader;
import infrastructure.game.callbacks.ItemSource;
import infrastructure.game.render.RenderQueue;
import infrastructure.game.sprite.Resolution;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public final class Registry
{
	public static File cacheDir = null;
	public static BitmapLoader bitmapLoader;
	public static TextureUploader textureUploader;
	public static TextureManager textureManager;
	public static SoundManager soundManager;
	public static MusicManager musicManager;
	public static PrefsStore store;
	public static boolean databaseOpen = false;
	public static boolean largeScreen = false;
	public static Random random;
	public static int screenWidth, screenHeight;
	public static int screenState, levelState;
	public static String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	public static int versionCode;
	public static boolean dialogOpening;
	public static int MENU_LOCKDOWN;

	// OpenGL
	public static boolean glReady;
	public static boolean useVbo;

	public static RenderQueue renderQueue;
	public static FrameLogger frameLogger;
	public static long frameTime;
	public static GoogleAnalyticsTracker analytics;
	public static boolean analyticsReady;
	public static TouchInput touchInput;
	public static final byte[] salt =
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Acts only when store is a PrefsDatabase; store still points at the closed database
	 * afterwards, and clearing databaseOpen lets startDatabase open a new one.
	 */
	public static void stopDatabase()
	{
		if (store instanceof PrefsDatabase)
		{
			Logger.log("Registry", "Stoping DB");
			((PrefsDatabase) store).closeDatabase();
			databaseOpen = false;
		}
	}

	public static void initAnalytics(Context context)
	{
		// analyticsReady blocks a second start until stopAnalytics clears it.
		if (!analyticsReady)
		{
			analytics = GoogleAnalyticsTracker.getInstance();
			Resources resources = context.getResources();
			// The tracker code is looked up by resource name at runtime; if GoogleAnalyticsCode is
			// missing, getString throws Resources.NotFoundException.
			String analyticsCode = resources.getString(resources.getIdentifier("GoogleAnalyticsCode", "string", context.getPackageName()));

			analytics.start(analyticsCode, context);
			analyticsReady = true;
		}
	}

	/**
	 * Copies the installed package's debuggable flag into BuildConfig.debug; if the lookup fails,
	 * the flag keeps its previous value.
	 */
	public static void checkDebuggable(Context context)
	{
		try
		{
			PackageInfo packageInfo;
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (packageInfo != null)
			{
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				{
					BuildConfig.debug = true;

				} else
				{
					BuildConfig.debug = false;
				}
			}
		} catch (PackageManager.NameNotFoundException e)
		{

		}
	}

	public static void bootstrap(MasterContext context, int width, int height)
	{
		// Runs first because Logger.log writes nothing unless BuildConfig.debug is true.
		checkDebuggable(context);
		Logger.log("Registry", "bootstrap...");
		random = new Random();
		versionCode = 0;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			Logger.log("Version", String.valueOf(versionCode));
		} catch (PackageManager.NameNotFoundException e)
		{

		}
		screenWidth = width;
		screenHeight = height;
		// Height alone decides: 480 gives false, 720 or 800 gives true.
		if (screenHeight > 480)
		{
			largeScreen = true;

		} else
		{
			largeScreen = false;
		}
		Resolution.updateResolution();
		try
		{
			cacheDir = context.getCacheDir();

		} catch (Exception e)
		{

		}
		frameLogger = new FrameLogger(context);

		if (bitmapLoader == null)
		{
			bitmapLoader = new BitmapLoader(context);
		}

		// A new uploader is built on each call but installed, with an empty entry list, only when
		// none exists.
		TextureUploader uploader = new TextureUploader(context, bitmapLoader);
		if (textureUploader == null)
		{
			uploader.setEntries(new ArrayList());
			textureUploader = uploader;
		}

		if (textureManager == null)
		{
			textureManager = new TextureManager(context, bitmapLoader);
		}

		ResourceLoader resourceLoader = new ResourceLoader(context);
		if (soundManager == null)
		{
			soundManager = resourceLoader.createSoundManager();
		}

		if (musicManager == null)
		{
			musicManager = resourceLoader.createMusicManager();
		}

		if (store == null)
		{
			store = new PrefsStore(context);
		}

		// Replaced on every bootstrap; RenderQueue.flush needs setSurfaceView to have been called
		// on it.
		renderQueue = new RenderQueue(context);
		if (touchInput == null)
		{
			touchInput = new TouchInput();
		}

		frameTime = SystemClock.uptimeMillis();
		Logger.log("Registry", "Native Heap:" + String.valueOf(Debug.getNativeHeapAllocatedSize()));
	}

	/**
	 * Does nothing but log when a database is already open, so a different source passed then is
	 * ignored.
	 */
	public static void startDatabase(MasterContext context, ItemSource source)
	{
		Logger.log("Registry", "Starting DB");
		if (!databaseOpen)
		{
			store = new PrefsDatabase(context, source);
			databaseOpen = true;
		}
	}

	/**
	 * Sends nothing in debug builds; otherwise each event gets its own thread, which fails on a
	 * null tracker unless initAnalytics ran first.
	 */
	public static void trackEvent(String category, String action, String label, int value)
	{
		if (!BuildConfig.debug)
			new Thread(new AnalyticsTask(category, action, label, value)).start();
	}

	/**
	 * Needs all four managers set, as bootstrap leaves them; calling it twice with doClean true
	 * fails on the nulled soundManager. With doClean false the audio managers are kept and reused
	 * by the next bootstrap.
	 */
	public static void cleanResources(boolean doClean)
	{
		Logger.log("Registry", "clean resources");
		Logger.log("Registry", "clean resources" + String.valueOf(doClean));
		soundManager.stopAll(doClean);
		musicManager.releaseAll();

		if (doClean)
		{
			soundManager = null;
			musicManager = null;
		}

		textureUploader.recycleBitmaps();
		textureManager.invalidateAll();
		System.gc();
		Logger.log("Registry", "Native Heap:" + String.valueOf(Debug.getNativeHeapAllocatedSize()));
	}

	public static void stopAnalytics()
	{
		analytics.d();
		analyticsReady = false;
	}

	public static void flushAnalytics()
	{
		analytics.b();
	}

}
