package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import infrastructure.game.registry.Registry;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileBoardTest
{
	LevelBoard board;
	TileBoard tiles;

	/** Lays a picture in PlayScript.board's letters on the level's piece pool; the n-th ~ is the n-th #'s target. */
	void lay(String... rows)
	{
		// Empties the board so pieceCount restarts at 0 and the pool is reused in order.
		board.reset();
		// Room for at most five glyphs.
		Piece[] glyphs = new Piece[5];
		int n = 0;
		for (int r = 0; r < 5; r++)
			for (int c = 0; c < 7; c++)
			{
				char ch = rows[r].charAt(c);
				if (ch == '.' || ch == '~')
					continue;
				Piece p = board.pieces[board.pieceCount++];
				p.setNumber(1);
				// X is kind 2, B kind 3, and # or @ a glyph, kind 1.
				p.setKind(ch == 'X' ? 2 : ch == 'B' ? 3 : 1);
				p.moveTo(r, c);
				if (p.kind == 1)
					glyphs[n++] = p;
				// @ is a glyph already on its target.
				if (ch == '@')
					p.setPartnerPos(r, c);
			}
		// Second pass: targets pair with glyphs in row-major order, so the first ~ belongs to the
		// first glyph laid.
		n = 0;
		for (int r = 0; r < 5; r++)
			for (int c = 0; c < 7; c++)
				if (rows[r].charAt(c) == '~')
					glyphs[n++].setPartnerPos(r, c);
	}

	boolean slide(int direction, String... expected)
	{
		// Slides on the 5-row, 7-column board; returns whether anything moved and checks the
		// layout after.
		boolean moved = tiles.slideTiles(board.pieces, board.pieceCount, 5, 7, direction);
		assertEquals("direction " + direction, Arrays.asList(expected), PlayScript.board(board));
		return moved;
	}

	@Test
	public void slidesOneCellUntilWallStoneOrEdgeAndSolves() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		p.step("goto 1 2");
		board = ((GameplayScreen) p.game.get().screen).levelScreen.boards[0];
		tiles = new TileBoard(p.game.get().screen.context);

		// right: a glyph and stone run up to a wall, a stone stops before a wall, an edge piece stays
		lay("#X.B..X", ".......", "..B....", ".#.....", "~X...B~");
		assertTrue(slide(4, ".#XB..X", ".......", "..B....", "..#....", "~.X..B~"));
		// down: a stone stops on a wall, a glyph on a stone at the edge
		assertTrue(slide(2, "...B...", ".#X...X", "..B....", "..#....", "~.X..B~"));
		// left: a run moves together, targets do not block
		assertTrue(slide(3, "...B...", "#X...X.", "..B....", ".#.....", "~X...B~"));
		// Up.
		assertTrue(slide(1, "#X.B.X.", ".......", ".#B....", ".X.....", "~....B~"));
		// nothing can move: nothing counts as moved
		lay("#......", "X......", "B......", ".......", "~......");
		// Every piece is against the top or left edge.
		assertFalse(slide(1, "#......", "X......", "B......", ".......", "~......"));
		assertFalse(slide(3, "#......", "X......", "B......", ".......", "~......"));

		// solved (state 9) only after a move that leaves every glyph on its target; moving off restores the state
		Registry.levelState = 3;
		lay("#.~....", "@B.....", ".......", ".......", ".......");
		slide(4, ".#~....", "@B.....", ".......", ".......", ".......");
		assertEquals(3, Registry.levelState);
		slide(4, "..@....", "@B.....", ".......", ".......", ".......");
		assertEquals(9, Registry.levelState);
		slide(3, ".#~....", "@B.....", ".......", ".......", ".......");
		assertEquals(3, Registry.levelState);
	}
}
