package cyronex.games.cryptica;

public final class HistoryEntry {
    public int col;
    public int kind;
    public int pieceId;
    public int row;
    public int moves;

    /**
     * Kind 4 marks an unused entry, and logHistory skips such entries; moves is not cleared.
     */
    public final void reset() {
        this.kind = 4;
        this.pieceId = 0;
        this.col = 0;
        this.row = 0;
    }
}
