/*
 * Checks SaveManager's star, progress and unlock rules against the application context, and the
 * level menu's hit test for which tiles open. score() and progress() wrap saveBestScore and
 * getPackageProgress for the current player. open() builds a LevelSelectScreen for one package,
 * renders it once and turns tap points into level numbers. Flags such as open_2 and relic_1 are
 * read back from Registry.store.
 */
package cyronex.games.cryptica;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.PrefsStore;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The star, package and level rules the menus rest on. */
@RunWith(RobolectricTestRunner.class)
public class PackProgressTest
{
	/**
	 * The Robolectric application is cast to MasterContext, so the test needs the app class to be
	 * one.
	 */
	MasterContext app = (MasterContext) RuntimeEnvironment.getApplication();

	void score(int pack, int level, int score)
	{
		SaveManager.saveBestScore(app, GameContext.playerId, pack, level, score);
	}

	LevelPackData progress(int pack)
	{
		return SaveManager.getPackageProgress(app, GameContext.playerId, pack, false);
	}

	@Test
	public void starRatingByTheLevelsRank()
	{
		// package 2 level 7 has rank 9: three stars up to round(9 * 1.33) = 12, two up to 18
		assertEquals(3, SaveManager.getStarRating(app, 2, 7, 9));
		assertEquals(3, SaveManager.getStarRating(app, 2, 7, 12));
		assertEquals(2, SaveManager.getStarRating(app, 2, 7, 13));
		assertEquals(2, SaveManager.getStarRating(app, 2, 7, 18));
		assertEquals(1, SaveManager.getStarRating(app, 2, 7, 19));
		// the fourth star is for the rank alone
		assertFalse(SaveManager.isLevelRank(app, 2, 7, 10));
	}

	@Test
	public void packageProgressCountsStarsAndOpensTheNextPackage()
	{
		// A new PrefsStore with open_2 set to false means that only the progress calls below can
		// open package 2.
		Registry.store = new PrefsStore(app);
		Registry.store.putString("open_2", "false");
		LevelPackData pack = progress(1);
		assertEquals(0, pack.totalStars);
		assertEquals(45, pack.maxStars);
		assertFalse(pack.nextOpen);
		// a score below the rank counts as the rank; 15 stars open package 2
		score(1, 1, 1);
		for (int level = 2; level <= 5; level++)
			score(1, level, SaveManager.getLevelRank(app, 1, level));
		score(1, 6, 9);
		pack = progress(1);
		// Levels 1 to 5 give 3 stars each (level 1's score of 1 counts at its rank), and level 6
		// adds 2: 15 + 2 = 17. Completion stays 0 while any of the 15 levels is unsolved.
		assertEquals(17, pack.totalStars);
		assertEquals(15, pack.rankStars);
		assertEquals(6, pack.completedLevels);
		assertArrayEquals(new int[] { 3, 3, 3, 3, 3, 2, 0 }, Arrays.copyOf(pack.levelStars, 7));
		assertTrue(pack.targetsReached[0] && !pack.targetsReached[5]);
		assertEquals(0f, pack.completion, 0f);
		assertFalse(pack.packDone);
		assertTrue(pack.nextOpen);
		// Reading progress(1) stores open_2 as a side effect.
		assertEquals("true", Registry.store.getString("open_2"));
		assertTrue(progress(2).packOpen);
		// every level solved: the relic
		for (int level = 7; level <= 15; level++)
			score(1, level, 99);
		pack = progress(1);
		assertEquals(1f, pack.completion, 0f);
		assertTrue(pack.packDone);
		assertEquals("true", Registry.store.getString("relic_1"));
		// package 2 needs 20 stars for package 3
		for (int level = 1; level <= 7; level++)
			score(2, level, level < 7 ? 1 : 99);
		assertEquals(19, progress(2).totalStars);
		assertFalse(progress(2).nextOpen);
		score(2, 8, 99);
		assertTrue(progress(2).nextOpen);
	}

	/** The levels of a package a tap opens, of the first n, by the level menu's own tile layout. */
	int[] open(int pack, int n)
	{
		GameContext.packageNumber = pack;
		LevelSelectScreen menu = new LevelSelectScreen(app);
		// The menu is loaded, submitted and its render queue flushed before any hit test, so the
		// tile layout exists when hitLevel runs.
		menu.loadPack();
		menu.submit();
		Registry.renderQueue.flush();
		int[] levels = new int[n];
		// Tile i sits on page i / 6, column i % 6, at x = 800 * page + 185 + 86 * column and y
		// 188; i = 6 gives x 985. A closed tile yields 0.
		for (int i = 0; i < n; i++)
			levels[i] = menu.hitLevel(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 800 * (i / 6) + 185 + i % 6 * 86, 188, 0));
		return levels;
	}

	@Test
	public void levelGates() throws Exception
	{
		LiteEdition.forceLite = false;
		// A started game sets up the store and resources that the score calls use.
		new PlayScript().start();
		score(1, 1, 2);
		score(1, 2, 3);
		// With only levels 1 and 2 solved, level 4 stays closed until a third level is solved.
		assertArrayEquals(new int[] { 1, 2, 3, 0 }, open(1, 4));
		score(1, 3, 9);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, open(1, 7));
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, open(2, 7));
		LiteEdition.forceLite = true;
		// The lite edition closes level 7 of package 2 but leaves package 1's first seven open.
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 0 }, open(2, 7));
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, open(1, 7));
		LiteEdition.forceLite = false;
	}
}
