package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveHistoryTest
{
	@Test
	public void popsMovesBackAndKeepsTheLast30() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		p.step("goto 1 1");
		LevelScreen level = ((GameplayScreen) p.game.get().screen).levelScreen;
		LevelBoard board = level.boards[0];
		// the glyph starts at row 0, column 2: up moves nothing and leaves no snapshot
		assertFalse(board.tryPush(1, true));
		// Alternating right (4) and left (3) from column 2 makes 31 moves, one more than the
		// history holds; after an odd count the glyph sits on column 3.
		for (int i = 0; i < 31; i++)
			board.tryPush(i % 2 == 0 ? 4 : 3, true);
		assertEquals(31, level.moveCounter.getMoves());
		GameContext.moveHistory.pop();
		assertEquals(30, level.moveCounter.getMoves());
		// Move 31 was a right move, so undoing it puts the glyph back on column 2.
		assertEquals(2, board.pieces[0].col);
		// the oldest snapshot was overwritten: 29 more pops reach move 1, the 30th finds the history empty
		for (int i = 0; i < 30; i++)
			GameContext.moveHistory.pop();
		assertEquals(1, level.moveCounter.getMoves());
		assertEquals(3, board.pieces[0].col);
		assertEquals(0, board.pieces[0].row);
	}
}
