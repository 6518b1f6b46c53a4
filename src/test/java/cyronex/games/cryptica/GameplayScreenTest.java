package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import infrastructure.game.registry.Registry;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameplayScreenTest
{
	static LevelScreen level(PlayScript p)
	{
		return ((GameplayScreen) p.game.get().screen).levelScreen;
	}

	static void assertBoard(PlayScript p, int moves, String... rows)
	{
		// Rows are compared as the strings PlayScript.board prints, top row first.
		assertEquals(Arrays.asList(rows), PlayScript.board(level(p).boards[0]));
		assertEquals(moves, level(p).moveCounter.getMoves());
	}

	@Test
	public void swipesSlideAndCountAndTheSolvedLevelKeepsItsLowestScore() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		// package 1, level 1 from the level menu; back closes its intro
		for (String s : new String[] { "tap 160 240", "tap 400 240", "tap 180 190", "key back", "swipe 400 300 400 220" })
			p.step(s);
		// up moves nothing from the top row and counts nothing; 200 px right: two cells; 80 px down: one
		assertBoard(p, 0, "..#....", ".~.....", ".......", ".......", ".......");
		p.step("swipe 400 300 600 300");
		p.step("swipe 400 300 400 380");
		assertBoard(p, 3, ".......", ".~..#..", ".......", ".......", ".......");
		// the glyph is drawn in its cell (80 px cells from 120,64; GL counts y from the bottom)
		assertTrue(p.gl.draws.toString().contains("at 440,256"));
		// 240 px left: three cells, onto the target
		p.step("swipe 400 300 160 300");
		assertBoard(p, 6, ".......", ".@.....", ".......", ".......", ".......");
		assertEquals("LevelCompleteDialog", PlayScript.dialog().getClass().getSimpleName());
		// The stored value is the level's best move count, 6 here.
		assertEquals("6", Registry.store.getString("u22_p1_l1"));
		// Two replays follow, one of 2 moves and one of 4. The store keeps 2, the lower.
		for (String s : new String[] { "click retryButton", "frames 40", "key back", "moves 23", "click retryButton", "frames 40", "key back", "moves 4233" })
			p.step(s);
		assertBoard(p, 4, ".......", ".@.....", ".......", ".......", ".......");
		assertEquals("2", Registry.store.getString("u22_p1_l1"));
	}

	@Test
	public void undoTakesBackOneSwipeAtATimeWithTheCounter() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		// The level is opened, two swipes are made, and then the button at 756,32 is tapped.
		for (String s : new String[] { "goto 1 2", "swipe 400 300 200 300", "swipe 400 300 400 220", "tap 756 32" })
			p.step(s);
		assertBoard(p, 2, ".......", ".......", "....~..", ".......", "...#...");
		p.step("tap 756 32");
		assertBoard(p, 0, ".......", ".......", "....~..", ".......", ".....#.");
		// the lifted finger releases the button: its pressed picture fades out
		assertEquals(0, level(p).undoButton.child.alpha);
		// A tap with nothing left to undo leaves both the board and the counter unchanged.
		p.step("tap 756 32");
		assertBoard(p, 0, ".......", ".......", "....~..", ".......", ".....#.");
	}

	@Test
	public void levelMenuRestartSoundHelpAndTheBadgeWithItsStoreLink() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		for (String s : new String[] { "goto 1 2", "swipe 400 300 200 300", "key menu" })
			p.step(s);
		assertTrue(level(p).menuVisible);
		p.step("tap 400 420");
		assertFalse(level(p).menuVisible);
		p.step("key back");
		p.step("tap 400 144");
		// The board and counter are back at the level's starting position.
		assertBoard(p, 0, ".......", ".......", "....~..", ".......", ".....#.");
		// sound off; the badge off: its store link is gone and a tap there closes the menu
		p.out.clear();
		for (String s : new String[] { "tap 44 32", "tap 400 200", "tap 400 310", "tap 400 366" })
			p.step(s);
		assertFalse(GameContext.soundOn);
		assertFalse(level(p).menuVisible);
		assertFalse(p.out.toString().contains("started"));
		for (String s : new String[] { "tap 44 32", "tap 400 310", "tap 400 366", "tap 400 256" })
			p.step(s);
		assertTrue(p.out.contains("started: android.intent.action.VIEW market://details?id=com.example.games.getthenut.lite"));
		assertEquals("SplashDialog", PlayScript.dialog().getClass().getSimpleName());
		// help closes; the badge goes off again and back leaves to the level menu, the settings kept
		for (String s : new String[] { "key back", "tap 44 32", "tap 400 310", "key back" })
			p.step(s);
		assertEquals("LevelMenu", p.game.get().screen.name);
		// Both settings are stored as the string "False".
		assertEquals("False", Registry.store.getString("MSG"));
		assertEquals("False", Registry.store.getString("SN"));
		p.step("goto 1 2");
		p.step("tap 44 32");
		p.step("tap 400 88");
		assertEquals("LevelMenu", p.game.get().screen.name);
	}

	@Test
	public void aSwipeAsksOneCellPerCellWidthPastTheFirstFourTenths() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		p.step("goto 1 2");
		GameplayScreen screen = (GameplayScreen) p.game.get().screen;
		// {dx, dy, direction (0: no target), cells asked beyond the first}; a cell is 80 px
		int[][] cases = { { 50, 0, 0, 0 }, { 60, 0, 4, 0 }, { -140, 0, 3, 1 }, { 0, 300, 2, 3 }, { 0, -60, 1, 0 }, { 100, 60, 4, 0 } };
		for (int[] c : cases)
		{
			// Each case gets its own down, move and up, so no case carries state into the next.
			screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0));
			screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400 + c[0], 240 + c[1], 0));
			// swipeState is 1 when a direction was found and 3 when none was.
			assertEquals(Arrays.asList(c[2] == 0 ? 3 : 1, c[2], c[3]), Arrays.asList(GameContext.swipeState, GameContext.swipeDirection, GameContext.swipeCells));
			screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400 + c[0], 240 + c[1], 0));
		}
	}
}
