/*
 * Plays every level of every package through one stored shortest solution and checks the loaded
 * rows, the solved state and the move count. A single PlayScript game is opened on a level so that
 * a level screen exists. Its first board is then reloaded for each level in turn. The string
 * resources supply the package and level counts, which must match SOLUTIONS, and the five row
 * strings each layout is compared with.
 */
package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelBoardTest
{
	/** One shortest solution a level (tools/levels/solutions.txt), a package a string: 1 up, 2 down, 3 left, 4 right. */
	static final String[] SOLUTIONS = {
		"23 113 333 2323 1111 23313 32242 133323 233114 3311113 1444423 24224443 14413334 144112334 2224442411",
		"444443 1123241 2414411 24224443 14411333 233314424 114224444 1411424242 1233233113 11143331223 33333244111 "
				+ "131233331423 143112441333 2224413333344 11224444441133",
		"3322334224 13444144323 21433321442 233331444444 143122333332 2243213333321 4442244413133 44113333324144 "
				+ "41133222333114 114423322133423 244332232314442 4141312331231311 2223323331332444 44422423111233132 "
				+ "144442233322411113",
		"133133334242241 213132213323341 1322444223114223 3333111124414413 33111422324443113 13313224432233334 "
				+ "311444422231144244 2444414413233231141 2312234132414134443 22332332443111144433 444314324411333144222 "
				+ "3144444411133323424444 24411124442241411113242 142231333313223421424144 2323111233134413312444444",
	};

	@Test
	public void loadsEveryLevelsRowsAndSolvesItInItsRank() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		// Any level works here, since the loop reloads the same board for every level.
		p.step("goto 1 2");
		LevelScreen level = ((GameplayScreen) p.game.get().screen).levelScreen;
		LevelBoard board = level.boards[0];
		MasterContext context = p.game.get().screen.context;
		assertEquals(context.getStringResource("num_of_packages"), String.valueOf(SOLUTIONS.length));
		for (int pack = 1; pack <= SOLUTIONS.length; pack++)
		{
			String[] solutions = SOLUTIONS[pack - 1].split(" ");
			assertEquals(context.getStringResource("pack" + pack + "_num_of_levels"), String.valueOf(solutions.length));
			for (int n = 1; n <= solutions.length; n++)
			{
				String name = "pack" + pack + "_level" + n;
				// resetLevel runs before each load so that every level starts from the state the
				// move and solve checks below expect.
				level.resetLevel();
				board.loadLevel(pack, n);
				List<String> rows = new ArrayList<String>();
				// The regex keeps the first of every three characters and drops a comma after
				// them, so "a12,b34" becomes "ab"; '-' then becomes '.' to match the rows
				// PlayScript.board returns.
				for (int r = 1; r <= 5; r++)
					rows.add(context.getStringResource(name + "_b1_r" + r).replaceAll("(.)..,?", "$1").replace('-', '.'));
				assertEquals(name, rows, PlayScript.board(board));
				// Each digit minus '0' gives a direction from 1 to 4; every push must move
				// something, and the board may only count as solved after the last one.
				for (char d : solutions[n - 1].toCharArray())
				{
					assertFalse(name + " solved early", board.isSolved());
					assertTrue(name + " moves", board.tryPush(d - '0', true));
				}
				assertTrue(name, board.isSolved());
				assertEquals(name, 9, Registry.levelState);
				// The solution's length must equal the stored rank, so "23" for package 1 level 1
				// means a rank of 2.
				assertEquals(name, SaveManager.getLevelRank(context, pack, n), level.moveCounter.getMoves());
			}
		}
	}
}
