package cyronex.games.cryptica;

import infrastructure.game.registry.Logger;

import java.util.ArrayList;

// Ring buffer of up to 30 board snapshots with 35 piece entries each.
public final class MoveHistory {
    private int count;
    private int head;
    public ArrayList rows = new ArrayList(30);

    public MoveHistory() {
        for (int i = 0; i < 30; i++) {
            ArrayList arrayList = new ArrayList(35);
            for (int i2 = 0; i2 < 35; i2++) {
                HistoryEntry historyEntry = new HistoryEntry();
                historyEntry.reset();
                arrayList.add(historyEntry);
            }
            this.rows.add(arrayList);
        }
    }

    private void logHistory() {
        StringBuilder sb = new StringBuilder();
        Logger.log("History", "-----------------");
        for (int i = 0; i < this.count; i++) {
            sb.append("**" + ((this.head + i) % 30) + "**,");
            // Rows are read from head, in the order of the printed slot labels.
            for (int i2 = 0; i2 < ((ArrayList) this.rows.get((this.head + i) % 30)).size(); i2++) {
                if (((HistoryEntry) ((ArrayList) this.rows.get((this.head + i) % 30)).get(i2)).kind != 4) {
                    HistoryEntry historyEntry = (HistoryEntry) ((ArrayList) this.rows.get((this.head + i) % 30)).get(i2);
                    sb.append("[" + String.valueOf(historyEntry.row) + "," + String.valueOf(historyEntry.col) + "]");
                }
            }
            sb.append("\n");
        }
        Logger.log("History", sb.toString());
        Logger.log("History", "-----------------");
    }

    public final void clear() {
        Logger.log("PIXI", "CLEARED!!!!!");
        for (int i = 0; i < this.rows.size(); i++) {
            for (int i2 = 0; i2 < 35; i2++) {
                ((HistoryEntry) ((ArrayList) this.rows.get(i)).get(i2)).reset();
            }
        }
        this.head = 0;
        this.count = 0;
    }

    /**
     * Copies field by field into a new set of entries, so later changes to either history do not
     * affect the other.
     */
    public final MoveHistory copy() {
        try {
            MoveHistory moveHistory = new MoveHistory();
            moveHistory.head = this.head;
            moveHistory.count = this.count;
            for (int i = 0; i < this.rows.size(); i++) {
                for (int i2 = 0; i2 < 35; i2++) {
                    HistoryEntry historyEntry = (HistoryEntry) ((ArrayList) this.rows.get(i)).get(i2);
                    HistoryEntry historyEntry2 = (HistoryEntry) ((ArrayList) moveHistory.rows.get(i)).get(i2);
                    historyEntry2.kind = historyEntry.kind;
                    historyEntry2.pieceId = historyEntry.pieceId;
                    historyEntry2.col = historyEntry.col;
                    historyEntry2.row = historyEntry.row;
                    historyEntry2.stamp = historyEntry.stamp;
                }
            }
            return moveHistory;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the current board as the newest snapshot; when all 30 slots are full, the oldest is
     * overwritten and head advances. For example, head 0 and count 30 write slot 0 and move head
     * to 1.
     */
    public final void push() {
        int i = (this.head + this.count) % 30;
        if (this.count < 30) {
            this.count++;
        } else {
            this.head = (this.head + 1) % 30;
        }
        // Assumes panels[0] holds at most 35 pieces, the number of entries in a row.
        for (int i2 = 0; i2 < GameContext.levelScreen.panels[0].pieceCount; i2++) {
            Piece piece = GameContext.levelScreen.panels[0].pieces[i2];
            HistoryEntry historyEntry = (HistoryEntry) ((ArrayList) this.rows.get(i)).get(i2);
            historyEntry.reset();
            historyEntry.kind = piece.kind;
            historyEntry.pieceId = piece.getLevel();
            // Row and col are stored crossed over here and crossed back in pop, so the round trip
            // restores the piece exactly.
            historyEntry.col = piece.row;
            historyEntry.row = piece.col;
            historyEntry.stamp = GameContext.levelScreen.lowerScroller.getMoves();
        }
        Logger.log("MATRIX", "~ PUSH ~");
        logHistory();
    }

    /**
     * Drops the newest snapshot without touching the board; tryPush uses it when a move it
     * recorded turned out not to move anything.
     */
    public final void ignore() {
        if (this.count != 0) {
            this.count--;
            logHistory();
            Logger.log("MATRIX", "~ IGNORE ~");
        }
    }

    /**
     * Restores the newest snapshot onto panels[0] and removes it; with an empty history it does
     * nothing.
     */
    public final void pop() {
        if (this.count != 0) {
            int i = (this.head + this.count) - 1;
            int i2 = i % 30;
            GameContext.levelScreen.lowerScroller.getMoves();
            for (int i3 = 0; i3 < GameContext.levelScreen.panels[0].pieceCount; i3++) {
                HistoryEntry historyEntry = (HistoryEntry) ((ArrayList) this.rows.get(i2)).get(i3);
                int i4 = historyEntry.kind;
                int i5 = historyEntry.pieceId;
                int i6 = historyEntry.row;
                int i7 = historyEntry.col;
                int i8 = historyEntry.stamp;
                Piece piece = GameContext.levelScreen.panels[0].pieces[i3];
                piece.row = i7;
                piece.col = i6;
                GameContext.levelScreen.panels[0].layoutPiece(piece, false);
                LevelBoard[] panels = GameContext.levelScreen.panels;
                // A paired piece that lands back on its partner's cell shows its overlay at full
                // alpha; otherwise the overlay is hidden.
                if (piece.kind == 1 && piece.col == piece.partner.col && piece.row == piece.partner.row) {
                    piece.child.alpha = 255;
                } else {
                    piece.child.alpha = 0;
                }
                // Every entry in a snapshot carries the same move count, so writing it once per
                // piece still leaves the counter at the snapshot's value.
                GameContext.levelScreen.lowerScroller.setMoves(i8);
            }
            this.count--;
            Logger.log("MATRIX", "~ POP ~");
            logHistory();
        }
    }
}
