/*
 * Resource ids of the strings that hold the board's row and column counts.
 */
package cyronex.games.cryptica;

public final class StringIds
{
	public static final int boardRows = R.string.board_rows;
	public static final int boardColumns = R.string.board_columns;
}
