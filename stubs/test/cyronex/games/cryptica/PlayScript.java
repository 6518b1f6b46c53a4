// Stand-in for the device that hosts the game: the runner named in the README. It starts the game as a
// launcher does (SplashCryptica, its loader, the hand-over to GameActivity), plays the GL thread with
// RecordingGL, delivers the touches and keys of a script and prints what the player would see.
// Run: mvn -q test -Dtest=PlayScript -Dscript=FILE (it does nothing without -Dscript).
package cyronex.games.cryptica;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import infrastructure.game.assets.AesCipher;
import infrastructure.game.assets.AudioEntry;
import infrastructure.game.assets.MusicManager;
import infrastructure.game.assets.SoundManager;
import infrastructure.game.assets.SpriteSheet;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;
import infrastructure.game.stub.LiteDataProvider;
import infrastructure.game.stub.RecordingGL;
import infrastructure.game.version.VersionChecker;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PlayScript
{
	public static final int FRAME_MS = 40;
	public final List<String> out = new ArrayList<String>();
	public ActivityController<GameActivity> game;
	public RecordingGL gl = new RecordingGL();
	/** Analytics events already printed by `events`. */
	int eventsSeen;

	@Test
	public void run() throws Exception
	{
		String script = System.getProperty("script");
		if (script == null)
			return;
		try
		{
			for (String line : Files.readAllLines(Paths.get(script)))
			{
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
					step(line);
			}
		} finally
		{
			for (String s : out)
				System.out.println(s);
		}
	}

	/** Starts the game from its launcher activity and draws frames until the first screen shows. */
	public void start() throws Exception
	{
		// a cold start is a new process: no manager of an earlier run is left
		Registry.bitmapLoader = null;
		Registry.textureUploader = null;
		Registry.textureManager = null;
		Registry.soundManager = null;
		Registry.musicManager = null;
		Registry.store = null;
		Registry.databaseOpen = false;
		Registry.analyticsReady = false;
		LiteEdition.updateAvailable = false;
		LiteEdition.latestVersion = 0;
		// nor the game's own statics: what a new process holds until the store is read
		GameContext.packageNumber = 1;
		GameContext.levelNumber = 0;
		GameContext.soundOn = GameContext.messagesOn = false;
		GameContext.savedMoveHistory = GameContext.moveHistory = null;
		// Robolectric's MediaPlayer.create gives null for media it was not told of: every track lasts 200 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
		ActivityController<SplashCryptica> splash = Robolectric.buildActivity(SplashCryptica.class).setup();
		Intent next = null;
		long until = System.currentTimeMillis() + 15000;
		while (next == null && System.currentTimeMillis() < until)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		if (next == null)
			throw new IllegalStateException("the splash never handed over");
		out.add("splash: shown, loader done, starts " + next.getComponent().getShortClassName());
		splash.pause().stop().destroy();
		game = Robolectric.buildActivity(GameActivity.class, next).setup();
		game.windowFocusChanged(true);
		surface();
		// On a device the GL thread draws on its own. Here a frame is drawn only when asked, so
		// this loop draws until the renderer has drawn one.
		while (!game.get().renderer.isRunning() || game.get().renderer.frameCount == 0)
			frame();
	}

	/** What a device does when the surface is (re)created. */
	public void surface()
	{
		game.get().renderer.onSurfaceCreated(gl, null);
		game.get().renderer.onSurfaceChanged(gl, Registry.screenWidth, Registry.screenHeight);
	}

	public void frame()
	{
		// The looper's clock moves exactly 40 ms per frame, however long the frame takes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		game.get().renderer.onDrawFrame(gl);
	}

	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
			frame();
	}

	/** A touch goes to the open dialog's window when one shows, else to the activity. */
	public void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		if (dialog() != null)
			dialog().dispatchTouchEvent(e);
		else
			game.get().onTouchEvent(e);
		shadowOf(Looper.getMainLooper()).idle();
		frame();
	}

	/** A key goes to the open dialog when one shows, else to the activity. */
	public void key(int code)
	{
		Dialog d = dialog();
		if (d != null)
		{
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else
		{
			// through the window as a device delivers it, so a back key the game leaves to Android finishes
			game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		shadowOf(Looper.getMainLooper()).idle();
		frames(3);
	}

	public static Dialog dialog()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public void step(String line) throws Exception
	{
		String[] w = line.split("\\s+");
		out.add("> " + line);
		switch (w[0])
		{
			case "start": start(); break;
			case "lite":
				if (w[1].equals("row"))
				{
					// a row as the lite edition keeps it, served by its data provider to the next store creation
					LiteDataProvider.ROWS.put(w[2], AesCipher.encrypt(w[3]));
					Robolectric.setupContentProvider(LiteDataProvider.class, LiteDataProvider.AUTHORITY);
				} else
					LiteEdition.forceLite = w[1].equals("on");
				break;
			case "frames": frames(Integer.parseInt(w[1])); break;
			// Time passes only in whole frames: wait 100 draws 100 / 40 + 1 = 3.
			case "wait": frames(Integer.parseInt(w[1]) / FRAME_MS + 1); break;
			case "tap":
				touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				frames(5);
				break;
			case "swipe":
			{
				float x1 = Float.parseFloat(w[1]), y1 = Float.parseFloat(w[2]);
				float x2 = Float.parseFloat(w[3]), y2 = Float.parseFloat(w[4]);
				touch(MotionEvent.ACTION_DOWN, x1, y1);
				for (int i = 1; i <= 8; i++)
					touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
				frames(20);
				touch(MotionEvent.ACTION_UP, x2, y2);
				frames(10);
				break;
			}
			case "moves":
				// one one-cell swipe (80 px) over the board per digit: 1 up, 2 down, 3 left, 4 right
				for (char c : w[1].toCharArray())
					step("swipe 400 300 " + (c == '3' ? 320 : c == '4' ? 480 : 400) + " " + (c == '1' ? 220 : c == '2' ? 380 : 300));
				break;
			case "goto":
				// what a level tile does: package (GameContext.packageNumber) and level (levelNumber), then the level
				GameContext.packageNumber = Integer.parseInt(w[1]);
				GameContext.levelNumber = Integer.parseInt(w[2]);
				Registry.levelState = 1;
				game.get().swapScreen(new GameplayScreen(game.get().screen.context, game.get(), GameConstants.screenLevel));
				frames(80);
				break;
			case "key": key(w[1].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU); break;
			case "click":
			{
				// a finger on the view: its touch listener or its click listener answers
				View v = dialog().findViewById(game.get().getResources().getIdentifier(w[1], "id", game.get().getPackageName()));
				long now = SystemClock.uptimeMillis();
				// Down and up at the same instant, at (1, 1) in the view: a press with no duration
				// or movement.
				v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
				shadowOf(Looper.getMainLooper()).idle();
				frames(3);
				break;
			}
			case "pause": settle(); game.windowFocusChanged(false); game.pause().stop(); break;
			case "resume": game.restart().resume(); game.windowFocusChanged(true); surface(); frames(80); break;
			case "quit": settle(); game.windowFocusChanged(false); game.pause().stop().destroy(); break;
			case "store": out.add("store " + w[1] + " = " + Registry.store.getString(w[1])); break;
			case "show": show(); break;
			case "events": events(); break;
			case "sounds": sounds(); break;
			case "sprites": sprites(); break;
			default: throw new IllegalArgumentException("unknown word: " + w[0]);
		}
		Activity a = game == null ? null : game.get();
		// Robolectric launches no started activity. Each one is only printed, and the game stays
		// in front.
		for (Intent i; a != null && (i = shadowOf(a).getNextStartedActivity()) != null;)
			out.add("started: " + describe(i));
	}

	public static String describe(Intent i)
	{
		if (Intent.ACTION_CHOOSER.equals(i.getAction()))
			return "chooser for " + describe((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT));
		return i.getAction() + (i.getData() != null ? " " + i.getData() : "")
				+ (i.getStringExtra(Intent.EXTRA_TEXT) != null ? " text=" + i.getStringExtra(Intent.EXTRA_TEXT) : "");
	}

	public void show()
	{
		GameActivity a = game.get();
		out.add("screen: " + a.screen.name + " (" + a.screen.getClass().getSimpleName() + "), drawn sprites: " + gl.draws.size()
				+ (a.isFinishing() ? ", activity finishing" : ""));
		if (a.screen instanceof GameplayScreen && ((GameplayScreen) a.screen).levelScreen != null)
		{
			LevelScreen level = ((GameplayScreen) a.screen).levelScreen;
			out.add("level: package " + GameContext.packageNumber + " level " + GameContext.levelNumber + ", moves " + level.moveCounter.getMoves());
			for (String row : board(level.boards[0]))
				out.add("  " + row);
		}
		Dialog d = dialog();
		if (d != null)
		{
			List<String> texts = new ArrayList<String>(), pictures = new ArrayList<String>();
			texts(d.getWindow().getDecorView(), texts, pictures);
			out.add("dialog: " + d.getClass().getSimpleName() + " " + texts + ", pictures " + pictures);
		}
	}

	/** The events the tracker recorded since the last call, once the threads that send them are done. */
	public void events() throws InterruptedException
	{
		settle();
		List<String> events = GoogleAnalyticsTracker.events;
		out.add("events: " + events.subList(eventsSeen, events.size()) + ", starts " + GoogleAnalyticsTracker.starts
				+ ", flushes " + GoogleAnalyticsTracker.flushes + ", stops " + GoogleAnalyticsTracker.stops);
		eventsSeen = events.size();
	}

	/**
	 * Lets the game's background threads finish, as the time a player takes would: the version check and the
	 * analytics sends (Registry.trackEvent starts a plain thread for each event).
	 */
	public static void settle() throws InterruptedException
	{
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof VersionChecker || (t.getClass() == Thread.class && t.getName().startsWith("Thread-")))
				t.join(5000);
	}

	static Object field(Class<?> type, String name, Object of) throws Exception
	{
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	/** The effects played since the last call (Robolectric's record of the SoundPool) and whether each track plays. */
	public void sounds() throws Exception
	{
		ShadowSoundPool pool = shadowOf((SoundPool) field(SoundManager.class, "pool", Registry.soundManager));
		List<String> played = new ArrayList<String>(), music = new ArrayList<String>();
		for (Object o : (List<?>) field(SoundManager.class, "sounds", Registry.soundManager))
			for (Object play : pool.getResourcePlaybacks(((AudioEntry) o).resId))
				played.add(game.get().getResources().getResourceEntryName(((AudioEntry) o).resId));
		pool.clearPlayed();
		for (Object o : (List<?>) field(MusicManager.class, "players", Registry.musicManager))
		{
			AudioEntry track = (AudioEntry) o;
			music.add(game.get().getResources().getResourceEntryName(track.resId)
					+ (track.player != null && track.player.isPlaying() ? " playing" : " silent"));
		}
		out.add("sounds: " + played + ", music: " + music);
	}

	/** The atlas frames of the last frame drawn: each is told by the texture coordinates its mesh hands to GL. */
	public void sprites() throws Exception
	{
		Map<String, String> frames = new HashMap<String, String>();
		for (Field f : R.drawable.class.getFields())
		{
			SpriteSheet sheet = Registry.textureManager.findSlot(f.getInt(null));
			for (int i = 0; sheet != null && sheet.images != null && i < sheet.images.length; i++)
				if (sheet.images[i] != null)
			{
				int n = gl.draws.size();
				sheet.images[i].quad.draw(gl, 0, 0, false);
				RecordingGL.Draw probe = gl.draws.remove(n);
				gl.drawCount--;
				frames.put(sheet.parent.textureId + " " + probe.texCoords, sheet.images[i].resourceName);
			}
		}
		out.add("sprites: " + gl.draws.size() + " (x, y: lower left corner, y up)");
		for (RecordingGL.Draw d : gl.draws)
			out.add("  " + frames.get(d.texture + " " + d.texCoords) + " " + Math.round(d.x) + "," + Math.round(d.y)
					+ (d.alpha != 1f ? " alpha " + d.alpha : ""));
	}

	/** The board as the level strings write it: # glyph, ~ target, @ glyph on a target, X stone, B wall. */
	public static List<String> board(LevelBoard board)
	{
		char[][] cells = new char[5][7];
		for (char[] r : cells)
			java.util.Arrays.fill(r, '.');
		for (int i = 0; i < board.pieceCount; i++)
		{
			Piece p = board.pieces[i];
			if (p.kind == 1)
				cells[p.partner.row][p.partner.col] = '~';
		}
		for (int i = 0; i < board.pieceCount; i++)
		{
			Piece p = board.pieces[i];
			char c = p.kind == 1 ? (cells[p.row][p.col] == '~' ? '@' : '#') : p.kind == 2 ? 'X' : p.kind == 3 ? 'B' : '.';
			if (p.kind != 4)
				cells[p.row][p.col] = c;
		}
		List<String> rows = new ArrayList<String>();
		for (char[] r : cells)
			rows.add(new String(r));
		return rows;
	}

	/** The visible texts and pictures (by resource name, or a bitmap's size) of a dialog's views. */
	static void texts(View v, List<String> texts, List<String> pictures)
	{
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
		{
			int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			pictures.add(id > 0 ? v.getResources().getResourceEntryName(id)
					: "bitmap " + ((ImageView) v).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) v).getDrawable().getIntrinsicHeight());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), texts, pictures);
	}
}
