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

/**
 * Process-wide static state shared by the activity, renderer and asset managers.
 */
public final class Registry
{
	public static File cacheDir = null;
	public static BitmapLoader resources;
	public static TextureUploader objectManager;
	public static TextureManager textureManager;
	public static SoundManager dataStore;
	public static MusicManager storeManager;
	public static PrefsStore store;
	public static boolean storeOpen = false;
	public static boolean largeScreen = false;
	public static Random random;
	public static int screenWidth, screenHeight;
	public static int unusedCounterA, unusedCounterB;
	public static String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	public static int versionCode;
	public static boolean debugMode;
	public static int MENU_LOCKDOWN;

	// OpenGL
	public static boolean glReady;
	public static boolean useVbo;

	public static RenderQueue renderQueue;
	public static FrameLogger frameLogger;
	public static long startTime;
	public static GoogleAnalyticsTracker analytics;
	public static boolean analyticsReady;
	public static TouchInput sceneRegistry;
	public static final byte[] salt =
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Only closes the store when it is a PrefsDatabase; a plain PrefsStore is left alone.
	 */
	public static void stopDatabase()
	{
		if (store instanceof PrefsDatabase)
		{
			Logger.log("Registry", "Stoping DB");
			PrefsDatabase db = (PrefsDatabase) store;
			db.closeDatabase();
			storeOpen = false;
		}
	}

	public static void initAnalytics(Context context)
	{
		// Guarded so repeated calls do not restart the tracker.
		if (!analyticsReady)
		{
			analytics = GoogleAnalyticsTracker.getInstance();
			Resources resources = context.getResources();
			// Fails with Resources.NotFoundException if the GoogleAnalyticsCode string resource is
			// absent.
			String strCode = resources.getString(resources.getIdentifier("GoogleAnalyticsCode", "string", context.getPackageName()));

			analytics.start(strCode, context);
			analyticsReady = true;
		}
	}

	public static void checkDebuggable(Context context)
	{
		try
		{
			PackageInfo pi;
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (pi != null)
			{
				// Sets BuildConfig.debug from the manifest debuggable flag; Logger and trackEvent
				// both depend on it.
				if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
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

	public static void bootstrap(MasterContext context, int _ScreenWidth, int _ScreenHeight)
	{
		// Must run first so the log calls below use the right debug setting.
		checkDebuggable(context);
		Logger.log("Registry", "bootstrap...");
		random = new Random();
		versionCode = 0;
		try
		{
			PackageInfo manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = manager.versionCode;
			Logger.log("Version", String.valueOf(versionCode));
		} catch (PackageManager.NameNotFoundException e)
		{

		}
		screenWidth = _ScreenWidth;
		screenHeight = _ScreenHeight;
		// Heights above 480 pixels count as large; exactly 480 does not.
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

		// Managers created on an earlier bootstrap are kept; only the render queue and frame
		// logger are rebuilt every time.
		if (resources == null)
		{
			resources = new BitmapLoader(context);
		}

		// An uploader is built on every call but only kept when none exists yet.
		TextureUploader manager = new TextureUploader(context, resources);
		if (objectManager == null)
		{
			ArrayList pendingEntries = new ArrayList();
			manager.setEntries(pendingEntries);
			objectManager = manager;
		}

		if (textureManager == null)
		{
			textureManager = new TextureManager(context, resources);
		}

		ResourceLoader fact = new ResourceLoader(context);
		if (dataStore == null)
		{
			dataStore = fact.createSoundManager();
		}

		if (storeManager == null)
		{
			storeManager = fact.createMusicManager();
		}

		if (store == null)
		{
			store = new PrefsStore(context);
		}

		renderQueue = new RenderQueue(context);
		if (sceneRegistry == null)
		{
			sceneRegistry = new TouchInput();
		}

		startTime = SystemClock.uptimeMillis();
		Logger.log("Registry", "Native Heap:" + String.valueOf(Debug.getNativeHeapAllocatedSize()));
	}

	public static void startDatabase(MasterContext activity, ItemSource source)
	{
		Logger.log("Registry", "Starting DB");
		// A second call while open keeps the existing database and ignores the new source.
		if (!storeOpen)
		{
			store = new PrefsDatabase(activity, source);
			storeOpen = true;
		}
	}

	public static void trackEvent(String category, String action, String label, int value)
	{
		// Analytics are sent only in non-debuggable builds, each event on its own new thread.
		if (!BuildConfig.debug)
			new Thread(new AnalyticsTask(category, action, label, value)).start();
	}

	public static void cleanResources(boolean doClean)
	{
		Logger.log("Registry", "clean resources");
		Logger.log("Registry", "clean resources" + String.valueOf(doClean));
		// Assumes bootstrap has run; after a call with doClean the next call throws until
		// bootstrap recreates these managers.
		dataStore.stopAll(doClean);
		storeManager.releaseAll();

		if (doClean)
		{
			dataStore = null;
			storeManager = null;
		}

		objectManager.recycleBitmaps();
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
