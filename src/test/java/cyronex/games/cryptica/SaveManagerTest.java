/*
 * Checks saving and loading. It covers the resume of a half-played level on the next start, the
 * save_game list, and how a PrefsDatabase store is filled from the prefs store or the lite
 * edition's content provider. liteRows fills LiteDataProvider's static rows and registers the
 * provider under the lite data authority so a new store can read them. Some tests replace
 * Registry.store or delete the database between checks, so each assertion reads whichever store is
 * current at that point.
 */
package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.AesCipher;
import infrastructure.game.assets.PrefsDatabase;
import infrastructure.game.assets.PrefsStore;
import infrastructure.game.registry.BuildConfig;
import infrastructure.game.registry.Registry;
import infrastructure.game.stub.LiteDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest
{
	/**
	 * Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that addAll can
	 * grow.
	 */
	static ArrayList<String> list(String... items)
	{
		return new ArrayList<String>(Arrays.asList(items));
	}

	static LevelScreen level(PlayScript p)
	{
		// The cast only works while the gameplay screen is current.
		return ((GameplayScreen) p.game.get().screen).levelScreen;
	}

	static void liteRows(String... rows)
	{
		// Arguments alternate key and value; an odd count makes rows[i + 1] throw.
		LiteDataProvider.ROWS.clear();
		for (int i = 0; i < rows.length; i += 2)
			LiteDataProvider.ROWS.put(rows[i], rows[i + 1]);
		Robolectric.setupContentProvider(LiteDataProvider.class, "cyronex.games.cryptica.lite.data");
	}

	@Test
	public void leftMidLevelTheNextStartResumesItOnceWithTheSettings() throws Exception
	{
		PlayScript p = new PlayScript();
		p.step("start");
		// The settings changed before and during the level leave sound and messages off, and both
		// later starts must keep that.
		p.step("tap 68 364");
		p.step("goto 2 5");
		p.step("key menu");
		p.step("tap 400 312");
		p.step("key back");
		p.step("tap 768 294");
		p.step("frames 40");
		// On page 1, column 1 is at x 185 + 86 = 271, which is level 6 + 2 = 8.
		p.step("tap 271 188");
		p.step("moves 41");
		List<String> board = PlayScript.board(level(p).boards[0]);
		assertEquals(2, level(p).moveCounter.getMoves());
		// The first restart resumes level 8 with the same board and 2 moves. After backing out and
		// quitting again, the next start opens the start screen, so the saved level is used only
		// once.
		p.step("quit");
		p.step("start");
		assertEquals(8, GameContext.levelNumber);
		assertEquals(board, PlayScript.board(level(p).boards[0]));
		assertEquals(2, level(p).moveCounter.getMoves());
		assertFalse(GameContext.soundOn || GameContext.messagesOn);
		p.step("key back");
		p.step("key back");
		assertEquals(1, ((MainMenuScreen) p.game.get().screen).levelMenu.currentPage);
		p.step("quit");
		p.step("start");
		assertTrue(p.game.get().screen instanceof ExtrasScreen);
		assertEquals(2, GameContext.packageNumber);
		assertEquals(8, GameContext.levelNumber);
		assertFalse(GameContext.soundOn || GameContext.messagesOn);
	}

	@Test
	public void storeFromTheStartTakesTheLiteScoresAndOutlivesAPause() throws Exception
	{
		// The lite provider holds an encrypted score of "2" under the key that a new store should
		// copy.
		liteRows("u22_p1_l1", AesCipher.encrypt("2"));
		MasterContext app = (MasterContext) RuntimeEnvironment.getApplication();
		PlayScript p = new PlayScript();
		p.step("start");
		// relic_1 is written encrypted into the shared preferences during start, and it decrypts
		// to "false".
		assertEquals("false", AesCipher.decrypt(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("relic_1", null)));
		PrefsStore store = Registry.store;
		assertTrue(store instanceof PrefsDatabase);
		assertEquals(list("2"), store.getList("u22_p1_l1"));
		p.step("pause");
		// A pause closes the database. Resume makes a new store object that still holds the copied
		// score.
		assertFalse(Registry.databaseOpen);
		p.step("resume");
		assertNotSame(store, Registry.store);
		assertEquals(list("2"), Registry.store.getList("u22_p1_l1"));
	}

	@Test
	public void saveGameWritesTheBoardAndRestoreGameUsesItOnce() throws Exception
	{
		PlayScript p = new PlayScript();
		p.step("start");
		p.step("goto 2 8");
		p.step("moves 41");
		LevelScreen played = level(p);
		SaveManager.saveGame(played);
		// The key carries the version code. The list holds package, level and moves, followed by
		// row and column for each movable piece.
		String key = "save_game_ver" + Registry.versionCode;
		ArrayList<String> saved = list("2", "8", "2");
		for (int i = 0; i < played.boards[0].pieceCount; i++)
		{
			Piece piece = played.boards[0].pieces[i];
			if (piece.movable)
				saved.addAll(list(String.valueOf(piece.row), String.valueOf(piece.col)));
		}
		assertEquals(saved, Registry.store.getList(key));
		// Level and package are set to 1 so the assertions show restoreGame takes both from the
		// save.
		GameContext.levelNumber = 1;
		GameContext.packageNumber = 1;
		LevelScreen restored = new LevelScreen(p.game.get().masterContext);
		assertTrue(SaveManager.restoreGame(restored));
		assertEquals(8, GameContext.levelNumber);
		assertEquals(PlayScript.board(played.boards[0]), PlayScript.board(restored.boards[0]));
		assertEquals(2, restored.moveCounter.getMoves());
		// After one restore, neither the header nor the game can be restored again. A list with a
		// single coordinate after the header is also rejected and leaves no header.
		assertFalse(SaveManager.restoreSaveHeader());
		assertFalse(SaveManager.restoreGame(restored));
		Registry.store.putList(key, list("2", "8", "2", "0"));
		assertFalse(SaveManager.restoreGame(restored));
		assertFalse(SaveManager.restoreSaveHeader());
	}

	@Test
	public void storeCreationTakesTheLocalValuesOrTheLiteScores() throws Exception
	{
		MasterContext app = (MasterContext) RuntimeEnvironment.getApplication();
		BuildConfig.debug = true;
		Registry.store = new PrefsStore(app);
		Registry.store.putString("SN", "False");
		// With no lite rows, a new database copies the values in the prefs store, such as SN.
		PrefsDatabase db = new PrefsDatabase(app, new SaveManager());
		assertEquals("False", db.getString("SN"));
		db.closeDatabase();
		app.deleteDatabase(app.getStringResource("database_name"));
		// From lite rows, the encrypted score is copied decrypted and the plain relic_2 value
		// becomes "". SN and save_game_ver3 are not copied.
		liteRows("u22_p1_l1", AesCipher.encrypt("4"), "SN", AesCipher.encrypt("True"), "save_game_ver3", AesCipher.encrypt("1~2~0"), "relic_2", "plain");
		db = new PrefsDatabase(app, new SaveManager());
		assertEquals("4", db.getString("u22_p1_l1"));
		assertEquals("", db.getString("relic_2"));
		assertNull(db.getString("SN"));
		assertNull(db.getString("save_game_ver3"));
		db.closeDatabase();
		app.deleteDatabase(app.getStringResource("database_name"));
		// When the prefs store and a lite row both hold a key, the prefs value wins: 9 over 4.
		Registry.store.putList("u22_p1_l1", list("9"));
		db = new PrefsDatabase(app, new SaveManager());
		assertEquals("9", db.getString("u22_p1_l1"));
		assertEquals("False", db.getString("SN"));
		db.closeDatabase();
		// A context that reports the lite edition's package name gets null from loadEntries and
		// false from saveEntries.
		GameContext lite = new GameContext()
		{
			@Override
			public String getPackageName()
			{
				return "cyronex.games.cryptica.lite";
			}
		};
		assertNull(new SaveManager().loadEntries(lite));
		assertFalse(new SaveManager().saveEntries(lite, list()));
	}

	@Test
	public void relicPassMarksRelicsAndOpensPackagesOnce() throws Exception
	{
		MasterContext app = (MasterContext) RuntimeEnvironment.getApplication();
		Registry.store = new PrefsStore(app);
		// All 15 levels of package 1 at score 30 set relic_1 and open_2, while package 2's flags
		// stay false. A second call does not write relic_1 again, so the pass runs only once.
		for (int i = 1; i <= 15; i++)
			Registry.store.putList("u22_p1_l" + i, list("30"));
		SaveManager.saveRelicsFirstTime(app);
		assertEquals("true", Registry.store.getString("relic_1"));
		assertEquals("true", Registry.store.getString("open_2"));
		assertEquals("false", Registry.store.getString("relic_2"));
		assertEquals("false", Registry.store.getString("open_3"));
		Registry.store.removeKey("relic_1");
		SaveManager.saveRelicsFirstTime(app);
		assertNull(Registry.store.getString("relic_1"));
	}
}
