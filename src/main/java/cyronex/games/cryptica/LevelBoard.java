package cyronex.games.cryptica;

import com.android.vending.licensing.a_2;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.animation.DirectionalAnimation;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Sprite;

import java.util.Arrays;

public final class LevelBoard extends Node {
    private int activeCount;
    private int colCount;
    int cooldown = 0;
    private final int maxPieces;
    public Piece[] pieces;
    private int phase;
    public int pieceCount;
    private int rowCount;
    private LevelScreen state;
    private TileBoard solver;

    public LevelBoard(MasterContext masterContext, LevelScreen levelScreen) {
        super(masterContext);
        this.state = levelScreen;
        // The size of the piece pool comes from a string resource, and a non-numeric value throws
        // here. loadPack never adds more pieces than this pool holds.
        this.maxPieces = Integer.valueOf(masterContext.getString(R.string.max_pieces));
        this.pieces = new Piece[this.maxPieces];
        for (int i = 0; i < this.maxPieces; i++) {
            Piece piece = new Piece(masterContext);
            piece.renderer = new Sprite(masterContext, piece);
            this.pieces[i] = piece;
            Node node = new Node(masterContext);
            Sprite sprite = new Sprite(masterContext, node);
            sprite.keepPaint = true;
            node.renderer = sprite;
            node.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 19, true);
            Piece piece2 = this.pieces[i];
            piece2.parent = node;
            piece2.followParent = true;
            Node node2 = new Node(masterContext);
            Sprite sprite2 = new Sprite(masterContext, node2);
            sprite2.keepPaint = true;
            node2.renderer = sprite2;
            node2.animated = true;
            node2.animator.setAnimations(new int[]{2, 6});
            Piece piece3 = this.pieces[i];
            piece3.child = node2;
            piece3.followChild = true;
            // Only the first pooled piece starts enabled; setKind(1) enables the others as they
            // are used.
            if (i == 0) {
                piece.enabled = true;
            }
        }
        this.solver = new TileBoard(masterContext);
        reset();
    }

    private Piece findPiece(int i, int i2) {
        int i3 = 0;
        while (i3 < this.pieceCount) {
            Piece piece = this.pieces[i3];
            if (piece.getLevel() != i || piece.kind != i2) {
                i3++;
            } else {
                return piece;
            }
        }
        return null;
    }

    public final void reset() {
        this.phase = 0;
        this.pieceCount = 0;
        for (int i = 0; i < this.maxPieces; i++) {
            this.pieces[i].reset();
            this.pieces[i].renderer.reset();
        }
        resume();
        this.cooldown = 0;
    }

    /**
     * Reads a 5 by 7 grid of comma-separated cells; each row must have at least 7 fields. "---"
     * marks an empty cell.
     */
    public final void loadPack(int i, int i2) {
        this.phase = 1;
        this.rowCount = 5;
        this.colCount = 7;
        for (int i3 = 0; i3 < this.rowCount; i3++) {
            String readLevelRow = this.context.getStringResource("pack" + String.valueOf(i) + "_level" + String.valueOf(i2) + "_b" + String.valueOf(1) + "_r" + String.valueOf(i3 + 1));
            String[] split = readLevelRow.split(",");
            for (int i4 = 0; i4 < this.colCount; i4++) {
                if (split[i4].compareTo("---") != 0) {
                    // Cells longer than 3 characters repeat this step, but only the first 3
                    // characters are ever parsed.
                    for (int i5 = 0; i5 < split[i4].length(); i5 += 3) {
                        // First char of a cell selects the piece kind, the next two its number.
                        char charAt = split[i4].charAt(0);
                        // Kind 4 is the default for an unknown first character; '#' and '~' both
                        // make kind 1, where '#' places the piece and '~' places its partner.
                        int i6 = 4;
                        if (charAt == '#') {
                            i6 = 1;
                        } else if (charAt == '~') {
                            i6 = 1;
                        } else if (charAt == 'B') {
                            i6 = 3;
                        } else if (charAt == 'X') {
                            i6 = 2;
                        }
                        int intValue = Integer.valueOf(split[i4].substring(1, 3));
                        // A piece is identified by its number and kind, so the '#' and '~' cells
                        // with the same number resolve to one piece. For example, "#07" and "~07"
                        // both update piece 7.
                        Piece findPiece = findPiece(intValue, i6);
                        if (findPiece == null) {
                            findPiece = this.pieces[this.pieceCount];
                            findPiece.setLevel(intValue);
                            findPiece.setKind(i6);
                            this.pieceCount++;
                        }
                        if (i6 == 1) {
                            if (split[i4].charAt(0) == '#') {
                                int i7 = i3;
                                findPiece.setGridPos(i7, i4);
                                findPiece.moveTo(i7, i4);
                                findPiece.setPrevPos(i7, i4);
                            } else {
                                findPiece.setPartnerPos(i3, i4);
                            }
                        } else if (i6 == 3) {
                            int i8 = i3;
                            findPiece.setGridPos(i8, i4);
                            findPiece.moveTo(i8, i4);
                            findPiece.setPrevPos(i8, i4);
                        } else if (i6 == 2) {
                            int i9 = i3;
                            findPiece.setGridPos(i9, i4);
                            findPiece.moveTo(i9, i4);
                            findPiece.setPrevPos(i9, i4);
                        }
                    }
                }
            }
        }
        // Sorting by kind puts the blocking kinds 1 and 2 first. activeCount counts that leading
        // run, and only those pieces are animated or checked by anyAnimating.
        Arrays.sort(this.pieces);
        this.activeCount = 0;
        while (this.activeCount < this.pieceCount && this.pieces[this.activeCount].blocking) {
            this.activeCount++;
        }
        Registry.levelState = 3;
    }

    public final void fireDirection(int i, long j, long j2, long j3) {
        // Ignored while any piece is still animating. Only a slide that actually moves something
        // starts the offset animations.
        if (!anyAnimating() && tryPush(i, true)) {
            for (int i2 = 0; i2 < this.activeCount; i2++) {
                Piece piece = this.pieces[i2];
                if (piece.firing) {
                    DirectionalAnimation directionalAnimation = (DirectionalAnimation) piece.animator.getAnimation(4);
                    // The offset is half a cell: half of the row height for directions 1 and 2,
                    // half of the column width for the others, with the sign set by direction.
                    float f = (this.height / this.rowCount) / 2.0f;
                    float f2 = (this.width / this.colCount) / 2.0f;
                    if (i == 2) {
                        float f3 = piece.x;
                        float f4 = piece.y;
                        directionalAnimation.configure(i, j, j2, j3, f, f * 2.0f, f, piece.renderer2);
                    } else if (i == 1) {
                        float f5 = piece.x;
                        float f6 = piece.y;
                        directionalAnimation.configure(i, j, j2, j3, -1.0f * f, -1.0f * f * 2.0f, -1.0f * f, piece.renderer2);
                    } else if (i == 4) {
                        float f7 = piece.x;
                        float f8 = piece.y;
                        directionalAnimation.configure(i, j, j2, j3, f2, f2 * 2.0f, f2, piece.renderer2);
                    } else {
                        float f9 = piece.x;
                        float f10 = piece.y;
                        directionalAnimation.configure(i, j, j2, j3, -1.0f * f2, -1.0f * f2 * 2.0f, -1.0f * f2, piece.renderer2);
                    }
                    piece.renderer2.attach(this, piece, i);
                    directionalAnimation.start(Registry.frameTime);
                    piece.setPrevPos(piece.col, piece.row);
                }
            }
        }
    }

    public final void layoutPiece(Piece piece, boolean z) {
        piece.active = true;
        if (z) {
            piece.alpha = 160;
        } else {
            piece.alpha = 255;
        }
        // Cell size is the board size divided by the grid. A piece's row field sets its x position
        // and its col field sets its y position.
        float f = this.width / this.colCount;
        float f2 = this.height / this.rowCount;
        piece.setSize(f, f2);
        if (piece.child != null) {
            piece.child.setSize(f, f2);
        }
        if (piece.parent != null) {
            piece.parent.setSize(f, f2);
        }
        piece.setPosition(this.x + (piece.row * f), this.y + (piece.col * f2));
    }

    /**
     * When z is true, a snapshot is taken before sliding and dropped again if nothing moved, so
     * the undo history only holds real moves.
     */
    public final boolean tryPush(int i, boolean z) {
        boolean z2;
        if (z) {
            a_2.a("MAT", "pushed <started>");
            GameContext.moveHistory.push();
        }
        Piece[] pieceArr = this.pieces;
        int i2 = this.pieceCount;
        int i3 = this.rowCount;
        int i4 = this.colCount;
        this.state.lowerScroller.getMoves();
        if (this.solver.slideTiles(pieceArr, i2, i3, i4, i)) {
            this.state.lowerScroller.addMove();
            // Sound plays only while cooldown is zero; it is reloaded to 17 or 18 here and is
            // counted down outside this class.
            if (this.cooldown == 0) {
                switch (Registry.random.nextInt(2)) {
                    case 0:
                        Registry.soundManager.playWithVolume(R.raw.slide_first, true, 0.7f);
                        this.cooldown = 18;
                        break;
                    case 1:
                        Registry.soundManager.playWithVolume(R.raw.slide_second, true, 0.7f);
                        this.cooldown = 17;
                        break;
                    default:
                        Registry.soundManager.playWithVolume(R.raw.slide_second, true, 0.7f);
                        this.cooldown = 17;
                        break;
                }
            }
            z2 = true;
        } else {
            z2 = false;
        }
        if (z && !z2) {
            GameContext.moveHistory.ignore();
        }
        return z2;
    }

    public final boolean anyAnimating() {
        boolean z = false;
        for (int i = 0; i < this.activeCount; i++) {
            if (this.pieces[i].animator.isRunning()) {
                z = true;
                break;
            }
        }
        return z;
    }

    @Override
    public final void submit() {
        if (Registry.levelState == 9 && !anyAnimating()) {
            Registry.levelState = 4;
        }
        for (int i2 = 0; i2 < this.activeCount; i2++) {
            Piece piece = this.pieces[i2];
            if (piece != null && piece.kind == 1) {
                piece.partner.syncChildren();
                piece.partner.submit();
            }
        }
        for (int i3 = 0; i3 < this.pieceCount; i3++) {
            Piece piece2 = this.pieces[i3];
            if (piece2 != null) {
                piece2.syncChildren();
                // Layer 1 is for the first piece, 3 for the last and 2 for those in between; a
                // single piece gets 1.
                int i = i3 == 0 ? 1 : i3 < this.pieceCount - 1 ? 2 : 3;
                Registry.renderQueue.add(piece2.parent, 1, i);
            }
        }
        for (int i4 = 0; i4 < this.pieceCount; i4++) {
            Piece piece3 = this.pieces[i4];
            if (piece3 != null) {
                piece3.submit();
            }
        }
    }

    /**
     * Solved when every kind-1 piece sits on the partner cell of some kind-1 piece; with no kind-1
     * pieces it is always true.
     */
    public final boolean isSolved() {
        boolean z = true;
        Piece[] pieceArr = this.pieces;
        int i = this.pieceCount;
        for (int i2 = 0; i2 < i; i2++) {
            if (pieceArr[i2].kind == 1) {
                boolean z2 = false;
                for (int i3 = 0; i3 < i; i3++) {
                    if (pieceArr[i3].kind == 1) {
                        if (pieceArr[i2].row == pieceArr[i3].partner.row && pieceArr[i2].col == pieceArr[i3].partner.col) {
                            z2 = z;
                        }
                    }
                }
                if (!z2) {
                    return false;
                }
                z = true;
            }
        }
        return z;
    }

    public final void refreshLayout() {
        for (int i = 0; i < this.pieceCount; i++) {
            layoutPiece(this.pieces[i], false);
            if (this.pieces[i] != null && this.pieces[i].kind == 1) {
                layoutPiece(this.pieces[i].partner, true);
                if (this.pieces[i].col == this.pieces[i].partner.col && this.pieces[i].row == this.pieces[i].partner.row) {
                    this.pieces[i].child.alpha = 255;
                }
            }
        }
    }
}
