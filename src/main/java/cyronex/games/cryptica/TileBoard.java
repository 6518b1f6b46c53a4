/*
 * Keeps a rows-by-columns grid of Piece references, sized from string resources, and uses it to
 * slide pieces one step in a direction. slideTiles rebuilds the grid from the given pieces on
 * every call and shifts movable pieces through moveTile, which moves the piece and its grid cell
 * together. After a slide it sets Registry.levelState to 9 when every kind 1 piece shares its
 * partner's cell, and restores the earlier state otherwise.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.ContextHolder;

import java.lang.reflect.Array;

public final class TileBoard extends ContextHolder
{
    public TileBoard(final MasterContext core)
    {
        super(core);
        maxSlots = 16;
        // Integer.valueOf throws if either resource is not a number; the grid is then allocated as
        // tiles[rows][columns].
        rows = Integer.valueOf(core.getString(StringIds.boardRows));
        columns = Integer.valueOf(core.getString(StringIds.boardColumns));
        int[] indices = new int[2];
        indices[0] = rows;
        indices[1] = columns;
        tiles = (Piece[][]) Array.newInstance(Piece.class, indices);
    }

    private final int maxSlots;
    /**
     * The level state from before the winning check, restored when a move leaves some kind 1 piece
     * away from its partner.
     */
    int previousState;
    private Piece[][] tiles;
    private final int rows;
    private final int columns;

    /**
     * Slide tiles in the specified direction
     *
     * @param direction 1 == up, 2 == down, 3 == left, 4 == right
     * @return true if any tile moved
     */
    public boolean slideTiles(final Piece[] pieces, final int pieceCount, final int rowCount, final int columnCount, final int direction)
    {
        // r and c are shared by the scans below. The grid is cleared over the full board size,
        // while the scans cover only rowCount by columnCount, which must fit inside it.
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
        for (int i = 0; i < pieceCount; i++)
        {
            // Kind 4 pieces are left out of the grid, so the slide treats their cells as empty;
            // every other piece claims the cell at its row and column, and a later piece
            // overwrites an earlier one on the same cell.
            if (pieces[i].kind != 4)
            {
                // The grid is indexed by row then column, as the slide loops index it.
                tiles[pieces[i].row][pieces[i].col] = pieces[i];
            }
        }
        // Reset animation
        for (int i = 0; i < pieceCount; i++)
        {
            // moved flags are cleared first, so after the call they mark only the pieces that
            // stepped in this slide.
            pieces[i].moved = false;
        }
        boolean moved = false;
        // Animate
        if (direction == 2)
        {
            moved = false;
            for (c = 0; c < columnCount; c++)
            {
                boolean gapAhead = false;
                r = rowCount - 1;
                // Scans from the far edge toward the near one; a movable piece steps one cell
                // only when an empty cell was seen earlier in the scan, and a wall
                // resets that.
                while (r >= 0)
                {
                    if (tiles[r][c] == null)
                    {
                        gapAhead = true;
                    }
                    else if (!tiles[r][c].movable)
                    {
                        gapAhead = false;
                    }
                    else if (tiles[r][c].movable)
                    {
                        if (gapAhead == true)
                        {
                            // gapAhead being true means the cell at r + 1 is empty, either from
                            // the start or vacated by the piece just moved there, so each piece
                            // moves at most one cell per call. Example: rows 3 down to 0 holding
                            // empty, A, a wall, B move A to row 3, and B stays because the wall
                            // reset the flag.
                            moveTile(r, c, r + 1, c);
                            moved = true;
                        }
                    }
                    r--;
                }
            }
        }
        else if (direction == 1)
        {
            moved = false;
            for (c = 0; c < columnCount; c++)
            {
                boolean gapAhead = false;
                for (r = 0; r < rowCount; r++)
                {
                    if (tiles[r][c] == null)
                    {
                        gapAhead = true;
                    }
                    else if (!tiles[r][c].movable)
                    {
                        gapAhead = false;
                    }
                    else if (tiles[r][c].movable)
                    {
                        if (gapAhead == true)
                        {
                            // Mirror of the down case: the scan starts at row 0, so pieces step
                            // toward row 0.
                            moveTile(r, c, r - 1, c);
                            moved = true;
                        }
                    }
                }
            }
        }
        else if (direction == 4)
        {
            moved = false;
            for (r = 0; r < rowCount; r++)
            {
                boolean gapAhead = false;
                for (c = columnCount - 1; c >= 0; c--)
                {
                    if (tiles[r][c] == null)
                    {
                        gapAhead = true;
                    }
                    else if (!tiles[r][c].movable)
                    {
                        gapAhead = false;
                    }
                    else if (tiles[r][c].movable)
                    {
                        if (gapAhead == true)
                        {
                            // The same rule applied along rows, scanning from the last column so
                            // pieces step toward higher columns.
                            moveTile(r, c, r, c + 1);
                            moved = true;
                        }
                    }
                }
            }
        }
        else if (direction == 3)
        {
            moved = false;
            for (r = 0; r < rowCount; r++)
            {
                boolean gapAhead = false;
                for (c = 0; c < columnCount; c++)
                {
                    if (tiles[r][c] == null)
                    {
                        gapAhead = true;
                    }
                    else if (!tiles[r][c].movable)
                    {
                        gapAhead = false;
                    }
                    else if (tiles[r][c].movable)
                    {
                        if (gapAhead == true)
                        {
                            // The scan starts at column 0, so pieces step toward column 0.
                            moveTile(r, c, r, c - 1);
                            moved = true;
                        }
                    }
                }
            }
        }
        // Enter state 9 only if every kind 1 piece sits where its partner is
        if (moved)
        {
            // previousState is saved only outside state 9, so repeated slides after a win keep the
            // last non-winning state for restoring.
            if (Registry.levelState != 9)
            {
                previousState = Registry.levelState;
            }
            for (int i = 0; i < pieceCount; i++)
            {
                if (pieces[i].kind == 1)
                {
                    // One kind 1 piece away from its partner ends the check and restores
                    // previousState; when there is no kind 1 piece at all, any move sets state 9.
                    if ((pieces[i].col != (pieces[i].partner).col) || (pieces[i].row != (pieces[i].partner).row))
                    {
                        Registry.levelState = previousState;
                        return moved;
                    }
                }
            }
            Registry.levelState = 9;
        }
        // When nothing moved, levelState is left as it was.
        return moved;
    }

    private void moveTile(final int oldRow, final int oldCol, final int newRow, final int newCol)
    {
        // The piece is updated and copied to its new cell before the old cell is cleared; moveTo
        // and updateHighlight both receive the new row and column.
        tiles[oldRow][oldCol].moved = true;
        tiles[oldRow][oldCol].updateHighlight(newRow, newCol);
        tiles[oldRow][oldCol].moveTo(newRow, newCol);
        tiles[newRow][newCol] = tiles[oldRow][oldCol];
        tiles[oldRow][oldCol] = null;
    }
}
