package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.ContextHolder;

import java.lang.reflect.Array;

public final class TileBoard extends ContextHolder
{
    /**
     * The board size comes from string resources and must parse as integers.
     */
    public TileBoard(final MasterContext core)
    {
        super(core);
        maxSlots = 16;
        rows = Integer.valueOf(core.getString(StringIds.boardRows));
        columns = Integer.valueOf(core.getString(StringIds.boardColumns));
        int[] indices = new int[2];
        indices[0] = rows;
        indices[1] = columns;
        // Builds a rows by columns array of Piece through reflection.
        tiles = (Piece[][]) Array.newInstance(Piece.class, indices);
    }

    private final int maxSlots;
    int savedState;
    private Piece[][] tiles;
    private final int rows;
    private final int columns;

    /**
     * Slide tiles in the specified direction
     *
     * @param directionNow 1 == up, 2 == down, 3 == left, 4 == right
     * @return true if any tile moved
     */
    public boolean slideTiles(final Piece[] batch, final int batchSize, final int rows, final int columns, final int directionNow)
    {
        int r;
        int c;
        // Create grid from batch
        for (int row = 0; row < this.rows; row++)
        {
            for (c = 0; c < this.columns; c++)
            {
                tiles[row][c] = null;
            }
        }
        for (int i = 0; i < batchSize; i++)
        {
            // Pieces of kind 4 are left off the grid and so act as empty cells.
            if (batch[i].kind != 4)
            {
                // The grid is indexed by piece col then row, whereas the slide loops index by row
                // then column.
                tiles[batch[i].col][batch[i].row] = batch[i];
            }
        }
        // Reset animation
        for (int ix = 0; ix < batchSize; ix++)
        {
            batch[ix].firing = false;
        }
        boolean firing = false;
        // Animate
        if (directionNow == 2)
        {
            firing = false;
            for (c = 0; c < columns; c++)
            {
                boolean recess = false;
                r = rows - 1;
                // Scans from the far edge toward the near one; a blocking piece steps one cell
                // only when an empty cell was seen earlier in the scan, and a non blocking piece
                // resets that.
                while (r >= 0)
                {
                    if (tiles[r][c] == null)
                    {
                        recess = true;
                    }
                    else if (!tiles[r][c].blocking)
                    {
                        recess = false;
                    }
                    else if (tiles[r][c].blocking)
                    {
                        if (recess == true)
                        {
                            // A piece moves one cell per call, so a full slide needs repeated
                            // calls.
                            moveTile(r, c, r + 1, c);
                            firing = true;
                        }
                    }
                    r--;
                }
            }
        }
        else if (directionNow == 1)
        {
            firing = false;
            for (c = 0; c < columns; c++)
            {
                boolean recess = false;
                for (r = 0; r < rows; r++)
                {
                    if (tiles[r][c] == null)
                    {
                        recess = true;
                    }
                    else if (!tiles[r][c].blocking)
                    {
                        recess = false;
                    }
                    else if (tiles[r][c].blocking)
                    {
                        if (recess == true)
                        {
                            moveTile(r, c, r - 1, c);
                            firing = true;
                        }
                    }
                }
            }
        }
        else if (directionNow == 4)
        {
            firing = false;
            for (r = 0; r < rows; r++)
            {
                boolean recess = false;
                for (c = columns - 1; c >= 0; c--)
                {
                    if (tiles[r][c] == null)
                    {
                        recess = true;
                    }
                    else if (!tiles[r][c].blocking)
                    {
                        recess = false;
                    }
                    else if (tiles[r][c].blocking)
                    {
                        if (recess == true)
                        {
                            moveTile(r, c, r, c + 1);
                            firing = true;
                        }
                    }
                }
            }
        }
        else if (directionNow == 3)
        {
            firing = false;
            for (r = 0; r < rows; r++)
            {
                boolean recess = false;
                for (c = 0; c < columns; c++)
                {
                    if (tiles[r][c] == null)
                    {
                        recess = true;
                    }
                    else if (!tiles[r][c].blocking)
                    {
                        recess = false;
                    }
                    else if (tiles[r][c].blocking)
                    {
                        if (recess == true)
                        {
                            moveTile(r, c, r, c - 1);
                            firing = true;
                        }
                    }
                }
            }
        }
        // Enter state 9 only if every kind 1 piece sits where its partner is
        if (firing)
        {
            // State 9 is not saved over itself, so the value restored on a mismatch is the state
            // held before 9.
            if (Registry.levelState != 9)
            {
                savedState = Registry.levelState;
            }
            for (int i = 0; i < batchSize; i++)
            {
                if (batch[i].kind == 1)
                {
                    // Any kind 1 piece apart from its partner cancels state 9; partner must be non
                    // null for kind 1 pieces.
                    if ((batch[i].row != (batch[i].partner).row) || (batch[i].col != (batch[i].partner).col))
                    {
                        Registry.levelState = savedState;
                        return firing;
                    }
                }
            }
            // State 9 is reached only after a move when every kind 1 piece matches its partner's
            // row and column.
            Registry.levelState = 9;
        }
        return firing;
    }

    /**
     * The old cell must hold a piece and the new cell must lie in the grid.
     */
    private void moveTile(final int oldRow, final int oldCol, final int newRow, final int newCol)
    {
        tiles[oldRow][oldCol].firing = true;
        tiles[oldRow][oldCol].updateHighlight(newRow, newCol);
        tiles[oldRow][oldCol].moveTo(newRow, newCol);
        tiles[newRow][newCol] = tiles[oldRow][oldCol];
        tiles[oldRow][oldCol] = null;
    }
}
