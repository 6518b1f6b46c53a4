/*
 * Keeps undo snapshots of the piece positions and move count of GameContext.levelScreen.boards[0].
 * LevelBoard.tryPush calls push before a slide and discardLast when nothing moved, and pop
 * restores and removes the newest snapshot. Slots are reused in a ring: head is the oldest slot
 * and count is how many are live, so the newest is at (head + count - 1) % 30. Entries are matched
 * to pieces by array index, so the board's piece order must not change between push and pop.
 */
package cyronex.games.cryptica;

import infrastructure.game.registry.Logger;

import java.util.ArrayList;

// Ring buffer of up to 30 board snapshots with 35 piece entries each.
public final class MoveHistory {
    private int count;
    private int head;
    public ArrayList snapshots = new ArrayList(30);

    public MoveHistory() {
        for (int i = 0; i < 30; i++) {
            ArrayList snapshot = new ArrayList(35);
            for (int j = 0; j < 35; j++) {
                HistoryEntry historyEntry = new HistoryEntry();
                historyEntry.reset();
                snapshot.add(historyEntry);
            }
            this.snapshots.add(snapshot);
        }
    }

    /**
     * Each live slot prints as its slot label followed by [row,col] for every entry whose kind is
     * not 4.
     */
    private void logHistory() {
        StringBuilder sb = new StringBuilder();
        Logger.log("History", "-----------------");
        for (int i = 0; i < this.count; i++) {
            sb.append("**" + ((this.head + i) % 30) + "**,");
            // Rows are read from head, in the order of the printed slot labels.
            for (int j = 0; j < ((ArrayList) this.snapshots.get((this.head + i) % 30)).size(); j++) {
                if (((HistoryEntry) ((ArrayList) this.snapshots.get((this.head + i) % 30)).get(j)).kind != 4) {
                    HistoryEntry entry = (HistoryEntry) ((ArrayList) this.snapshots.get((this.head + i) % 30)).get(j);
                    sb.append("[" + String.valueOf(entry.row) + "," + String.valueOf(entry.col) + "]");
                }
            }
            sb.append("\n");
        }
        Logger.log("History", sb.toString());
        Logger.log("History", "-----------------");
    }

    /**
     * Resets all 30 by 35 entries to kind 4 and empties the ring.
     */
    public final void clear() {
        Logger.log("PIXI", "CLEARED!!!!!");
        for (int i = 0; i < this.snapshots.size(); i++) {
            for (int j = 0; j < 35; j++) {
                ((HistoryEntry) ((ArrayList) this.snapshots.get(i)).get(j)).reset();
            }
        }
        this.head = 0;
        this.count = 0;
    }

    /**
     * Builds a separate history with the same head, count and entry values in new entry objects,
     * so later changes to one do not reach the other; any exception yields null.
     */
    public final MoveHistory copy() {
        try {
            MoveHistory history = new MoveHistory();
            history.head = this.head;
            history.count = this.count;
            for (int i = 0; i < this.snapshots.size(); i++) {
                for (int j = 0; j < 35; j++) {
                    HistoryEntry entry = (HistoryEntry) ((ArrayList) this.snapshots.get(i)).get(j);
                    HistoryEntry copyEntry = (HistoryEntry) ((ArrayList) history.snapshots.get(i)).get(j);
                    copyEntry.kind = entry.kind;
                    copyEntry.pieceId = entry.pieceId;
                    copyEntry.col = entry.col;
                    copyEntry.row = entry.row;
                    copyEntry.moves = entry.moves;
                }
            }
            return history;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes into the slot after the newest; when all 30 slots are live it reuses the oldest and
     * advances head. Example: head 0 with count 30 writes slot 0 and head becomes 1; head 2 with
     * count 5 writes slot 7 and count becomes 6.
     */
    public final void push() {
        int slot = (this.head + this.count) % 30;
        if (this.count < 30) {
            this.count++;
        } else {
            this.head = (this.head + 1) % 30;
        }
        // Assumes boards[0] holds at most 35 pieces, the number of entries in a row.
        for (int index = 0; index < GameContext.levelScreen.boards[0].pieceCount; index++) {
            Piece piece = GameContext.levelScreen.boards[0].pieces[index];
            HistoryEntry entry = (HistoryEntry) ((ArrayList) this.snapshots.get(slot)).get(index);
            // Only the first pieceCount entries are rewritten, and each of them stores the same
            // current move count.
            entry.reset();
            entry.kind = piece.kind;
            entry.pieceId = piece.getNumber();
            entry.col = piece.col;
            entry.row = piece.row;
            entry.moves = GameContext.levelScreen.moveCounter.getMoves();
        }
        Logger.log("MATRIX", "~ PUSH ~");
        logHistory();
    }

    /**
     * Drops the newest snapshot by shrinking count; its entries stay until a later push overwrites
     * them. It does nothing on an empty history.
     */
    public final void discardLast() {
        if (this.count != 0) {
            this.count--;
            logHistory();
            Logger.log("MATRIX", "~ IGNORE ~");
        }
    }

    /**
     * Restores the newest snapshot onto boards[0] and removes it; with an empty history it does
     * nothing.
     */
    public final void pop() {
        if (this.count != 0) {
            // Example: head 28 with count 5 gives slot (28 + 5 - 1) % 30 = 2.
            int slot = ((this.head + this.count) - 1) % 30;
            GameContext.levelScreen.moveCounter.getMoves();
            for (int index = 0; index < GameContext.levelScreen.boards[0].pieceCount; index++) {
                HistoryEntry entry = (HistoryEntry) ((ArrayList) this.snapshots.get(slot)).get(index);
                Piece piece = GameContext.levelScreen.boards[0].pieces[index];
                piece.col = entry.col;
                piece.row = entry.row;
                GameContext.levelScreen.boards[0].layoutPiece(piece, false);
                // The highlight is set directly, with no fade: full alpha when a kind 1 piece is
                // back on its own partner, and hidden otherwise.
                if (piece.kind == 1 && piece.row == piece.partner.row && piece.col == piece.partner.col) {
                    piece.child.alpha = 255;
                } else {
                    piece.child.alpha = 0;
                }
                // Every entry of a snapshot holds the same moves value, so the counter ends at the
                // count saved by push.
                GameContext.levelScreen.moveCounter.setMoves(entry.moves);
            }
            this.count--;
            Logger.log("MATRIX", "~ POP ~");
            logHistory();
        }
    }
}
