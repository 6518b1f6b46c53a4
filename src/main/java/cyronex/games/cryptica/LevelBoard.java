/*
 * Runs one 5 by 7 puzzle board. It fills a fixed pool of pieces from level string resources,
 * slides them in a direction, animates and draws them, and checks for a win. reset must run before
 * loadLevel, which appends from pieceCount and then sorts the pool. fireDirection asks tryPush to
 * slide through TileBoard and record an undo snapshot in the shared GameContext.moveHistory before
 * starting the slide animations. MoveHistory also reads pieces and pieceCount through boards[0],
 * and Registry.levelState is set here to pass control on.
 */
package cyronex.games.cryptica;

import com.android.vending.licensing.a_2;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.animation.DirectionalAnimation;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Sprite;

import java.util.Arrays;

public final class LevelBoard extends Node {
    /**
     * Length of the leading run of movable pieces after loadLevel's sort; fireDirection,
     * anyAnimating and the partner pass of submit walk only this many.
     */
    private int movableCount;
    private int colCount;
    int slideSound = 0;
    private final int maxPieces;
    public Piece[] pieces;
    private int phase;
    public int pieceCount;
    private int rowCount;
    private LevelScreen levelScreen;
    private TileBoard tileBoard;

    public LevelBoard(MasterContext masterContext, LevelScreen levelScreen) {
        super(masterContext);
        this.levelScreen = levelScreen;
        // The size of the piece pool comes from a string resource, and a non-numeric value throws
        // here. loadLevel never adds more pieces than this pool holds.
        this.maxPieces = Integer.valueOf(masterContext.getString(R.string.max_pieces));
        this.pieces = new Piece[this.maxPieces];
        for (int i = 0; i < this.maxPieces; i++) {
            // Each pooled piece gets a shadow node as its parent and a highlight node as its
            // child, and follows both; Piece.setKind, submit and updateHighlight use that child.
            Piece piece = new Piece(masterContext);
            piece.renderer = new Sprite(masterContext, piece);
            this.pieces[i] = piece;
            Node shadow = new Node(masterContext);
            Sprite shadowSprite = new Sprite(masterContext, shadow);
            shadowSprite.keepPaint = true;
            shadow.renderer = shadowSprite;
            // The shadow uses a fixed frame from whichever sprite sheet matches the screen size.
            shadow.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 19, true);
            piece.parent = shadow;
            piece.followParent = true;
            Node highlight = new Node(masterContext);
            Sprite highlightSprite = new Sprite(masterContext, highlight);
            highlightSprite.keepPaint = true;
            highlight.renderer = highlightSprite;
            highlight.animated = true;
            // Animations 2 and 6 are the ones Piece looks up as a FadeAnimation in updateHighlight
            // and as a DelayedAnimation in submit.
            highlight.animator.setAnimations(new int[]{2, 6});
            piece.child = highlight;
            piece.followChild = true;
            if (i == 0) {
                piece.enabled = true;
            }
        }
        this.tileBoard = new TileBoard(masterContext);
        reset();
    }

    /**
     * Linear search over the loaded pieces for one with the same number and kind, so a '#' cell
     * and a '~' cell with the same number resolve to one piece; returns null when nothing matches.
     */
    private Piece findPiece(int number, int kind) {
        int index = 0;
        while (index < this.pieceCount) {
            Piece piece = this.pieces[index];
            if (piece.getNumber() != number || piece.kind != kind) {
                index++;
            } else {
                return piece;
            }
        }
        return null;
    }

    /**
     * Returns every pooled piece to the unused kind 4 state and empties the board, so the next
     * loadLevel appends from index 0.
     */
    public final void reset() {
        this.phase = 0;
        this.pieceCount = 0;
        for (int i = 0; i < this.maxPieces; i++) {
            this.pieces[i].reset();
            this.pieces[i].renderer.reset();
        }
        resume();
        this.slideSound = 0;
    }

    /**
     * Each row comes from a resource named from pack, level and row; pack 2, level 7, row index 2
     * reads pack2_level7_b1_r3. A row that splits into fewer than 7 comma-separated cells throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void loadLevel(int packageNumber, int levelNumber) {
        this.phase = 1;
        this.rowCount = 5;
        this.colCount = 7;
        for (int row = 0; row < this.rowCount; row++) {
            String rowText = this.context.getStringResource("pack" + String.valueOf(packageNumber) + "_level" + String.valueOf(levelNumber) + "_b" + String.valueOf(1) + "_r" + String.valueOf(row + 1));
            String[] cells = rowText.split(",");
            for (int col = 0; col < this.colCount; col++) {
                // A cell of "---" is empty and is skipped.
                if (cells[col].compareTo("---") != 0) {
                    for (int part = 0; part < cells[col].length(); part += 3) {
                        // First char of a cell selects the piece kind, the next two its number.
                        char kindChar = cells[col].charAt(0);
                        // '#' and '~' both give kind 1, 'B' gives kind 3 and 'X' gives kind 2; any
                        // other character leaves kind 4, which gets no position below.
                        int kind = 4;
                        if (kindChar == '#') {
                            kind = 1;
                        } else if (kindChar == '~') {
                            kind = 1;
                        } else if (kindChar == 'B') {
                            kind = 3;
                        } else if (kindChar == 'X') {
                            kind = 2;
                        }
                        // Example: "#03" gives kind 1 and number 3; a non-numeric number part
                        // throws NumberFormatException.
                        int number = Integer.valueOf(cells[col].substring(1, 3));
                        Piece piece = findPiece(number, kind);
                        // A piece is taken from the pool only when no loaded piece matches.
                        // setNumber must come before setKind, because setKind picks kind 1 sprites
                        // by number.
                        if (piece == null) {
                            piece = this.pieces[this.pieceCount];
                            piece.setNumber(number);
                            piece.setKind(kind);
                            this.pieceCount++;
                        }
                        // '#' places the kind 1 piece itself and '~' places its partner; with
                        // "#02" and "~02" in a level, both cells share one Piece and the partner
                        // takes the '~' cell.
                        if (kind == 1) {
                            if (cells[col].charAt(0) == '#') {
                                piece.setGridPos(row, col);
                                piece.moveTo(row, col);
                                piece.setPrevPos(row, col);
                            } else {
                                piece.setPartnerPos(row, col);
                            }
                        } else if (kind == 3) {
                            piece.setGridPos(row, col);
                            piece.moveTo(row, col);
                            piece.setPrevPos(row, col);
                        } else if (kind == 2) {
                            piece.setGridPos(row, col);
                            piece.moveTo(row, col);
                            piece.setPrevPos(row, col);
                        }
                    }
                }
            }
        }
        // Sorting by kind puts the movable kinds 1 and 2 first. movableCount counts that leading
        // run, and only those pieces are animated or checked by anyAnimating.
        Arrays.sort(this.pieces);
        this.movableCount = 0;
        while (this.movableCount < this.pieceCount && this.pieces[this.movableCount].movable) {
            this.movableCount++;
        }
        Registry.levelState = 3;
    }

    /**
     * Starts a move only when nothing is still sliding and tryPush reports a change. Each piece
     * with moved set then has its animation 4 configured and started at Registry.frameTime.
     */
    public final void fireDirection(int direction, long startDuration, long stepDuration, long endDuration) {
        if (!anyAnimating() && tryPush(direction, true)) {
            for (int index = 0; index < this.movableCount; index++) {
                Piece piece = this.pieces[index];
                if (piece.moved) {
                    DirectionalAnimation slide = (DirectionalAnimation) piece.animator.getAnimation(4);
                    // Offsets are half a cell, a full cell and half a cell, signed by direction.
                    // With height 500 and 5 rows, direction 2 gives 50, 100, 50 and direction 1
                    // gives -50, -100, -50; direction 4 uses the width, and any other value takes
                    // the negative width branch.
                    float halfCellHeight = (this.height / this.rowCount) / 2.0f;
                    float halfCellWidth = (this.width / this.colCount) / 2.0f;
                    if (direction == 2) {
                        slide.configure(direction, startDuration, stepDuration, endDuration, halfCellHeight, halfCellHeight * 2.0f, halfCellHeight, piece.binder);
                    } else if (direction == 1) {
                        slide.configure(direction, startDuration, stepDuration, endDuration, -1.0f * halfCellHeight, -1.0f * halfCellHeight * 2.0f, -1.0f * halfCellHeight, piece.binder);
                    } else if (direction == 4) {
                        slide.configure(direction, startDuration, stepDuration, endDuration, halfCellWidth, halfCellWidth * 2.0f, halfCellWidth, piece.binder);
                    } else {
                        slide.configure(direction, startDuration, stepDuration, endDuration, -1.0f * halfCellWidth, -1.0f * halfCellWidth * 2.0f, -1.0f * halfCellWidth, piece.binder);
                    }
                    piece.binder.attach(this, piece, direction);
                    slide.start(Registry.frameTime);
                    // Once the slide has started, the piece's current row and column become its
                    // previous position.
                    piece.setPrevPos(piece.row, piece.col);
                }
            }
        }
    }

    /**
     * Sizes the piece, its highlight child and its shadow parent to one cell; dimmed draws at
     * alpha 160 instead of 255, which refreshLayout uses for partners.
     */
    public final void layoutPiece(Piece piece, boolean dimmed) {
        piece.active = true;
        if (dimmed) {
            piece.alpha = 160;
        } else {
            piece.alpha = 255;
        }
        // Cell size is the board size divided by the grid. A piece's column sets its x position
        // and its row sets its y position.
        float cellWidth = this.width / this.colCount;
        float cellHeight = this.height / this.rowCount;
        piece.setSize(cellWidth, cellHeight);
        if (piece.child != null) {
            piece.child.setSize(cellWidth, cellHeight);
        }
        if (piece.parent != null) {
            piece.parent.setSize(cellWidth, cellHeight);
        }
        // Example: width 700 and 7 columns give cellWidth 100, so a piece in column 3 sits at x +
        // 300.
        piece.setPosition(this.x + (piece.col * cellWidth), this.y + (piece.row * cellHeight));
    }

    /**
     * When recordHistory is true, a snapshot is taken before sliding and dropped again if nothing moved, so
     * the undo history only holds real moves.
     */
    public final boolean tryPush(int direction, boolean recordHistory) {
        boolean moved;
        if (recordHistory) {
            a_2.a("MAT", "pushed <started>");
            GameContext.moveHistory.push();
        }
        this.levelScreen.moveCounter.getMoves();
        // TileBoard moves pieces within the rowCount by colCount grid and reports whether any
        // moved; a move is counted only then.
        if (this.tileBoard.slideTiles(this.pieces, this.pieceCount, this.rowCount, this.colCount, direction)) {
            this.levelScreen.moveCounter.addMove();
            // Sound plays only while slideSound is zero; it records 18 or 17 here for the sound
            // that plays, which BoardBinder stops at the end of the slide.
            if (this.slideSound == 0) {
                switch (Registry.random.nextInt(2)) {
                    case 0:
                        Registry.soundManager.playWithVolume(R.raw.slide_first, true, 0.7f);
                        this.slideSound = 18;
                        break;
                    case 1:
                        Registry.soundManager.playWithVolume(R.raw.slide_second, true, 0.7f);
                        this.slideSound = 17;
                        break;
                    default:
                        Registry.soundManager.playWithVolume(R.raw.slide_second, true, 0.7f);
                        this.slideSound = 17;
                        break;
                }
            }
            moved = true;
        } else {
            moved = false;
        }
        if (recordHistory && !moved) {
            GameContext.moveHistory.discardLast();
        }
        return moved;
    }

    /**
     * Only the leading movableCount pieces are checked, so walls and unused pool entries are never
     * waited on.
     */
    public final boolean anyAnimating() {
        boolean animating = false;
        for (int i = 0; i < this.movableCount; i++) {
            if (this.pieces[i].animator.isRunning()) {
                animating = true;
                break;
            }
        }
        return animating;
    }

    /**
     * When the level state is 9 and every slide has ended, the state becomes 4. Kind 1 partners
     * are submitted first, then each piece's shadow parent is queued with a layer, and then the
     * pieces themselves are submitted.
     */
    @Override
    public final void submit() {
        if (Registry.levelState == 9 && !anyAnimating()) {
            Registry.levelState = 4;
        }
        for (int i = 0; i < this.movableCount; i++) {
            Piece piece = this.pieces[i];
            if (piece != null && piece.kind == 1) {
                piece.partner.syncChildren();
                piece.partner.submit();
            }
        }
        for (int i = 0; i < this.pieceCount; i++) {
            Piece piece = this.pieces[i];
            if (piece != null) {
                piece.syncChildren();
                // The first piece gets layer 1, the last gets 3 and every piece between gets 2;
                // with 4 pieces the layers are 1, 2, 2, 3, and a single piece gets 1.
                int layer = i == 0 ? 1 : i < this.pieceCount - 1 ? 2 : 3;
                Registry.renderQueue.add(piece.parent, 1, layer);
            }
        }
        for (int i = 0; i < this.pieceCount; i++) {
            Piece piece = this.pieces[i];
            if (piece != null) {
                piece.submit();
            }
        }
    }

    /**
     * The board is solved when every kind 1 piece stands on the partner cell of some kind 1 piece,
     * not necessarily its own; a board with no kind 1 pieces counts as solved. Example: pieces at
     * (1,2) and (3,4) with partners at (3,4) and (1,2) return true.
     */
    public final boolean isSolved() {
        boolean solved = true;
        Piece[] pieceArr = this.pieces;
        int count = this.pieceCount;
        for (int i = 0; i < count; i++) {
            if (pieceArr[i].kind == 1) {
                boolean onTarget = false;
                for (int j = 0; j < count; j++) {
                    if (pieceArr[j].kind == 1) {
                        if (pieceArr[i].col == pieceArr[j].partner.col && pieceArr[i].row == pieceArr[j].partner.row) {
                            onTarget = solved;
                        }
                    }
                }
                if (!onTarget) {
                    return false;
                }
                solved = true;
            }
        }
        return solved;
    }

    /**
     * Lays out every loaded piece at full alpha and each kind 1 partner dimmed, and shows a
     * piece's highlight at full alpha when the piece sits on its own partner.
     */
    public final void refreshLayout() {
        for (int i = 0; i < this.pieceCount; i++) {
            layoutPiece(this.pieces[i], false);
            if (this.pieces[i] != null && this.pieces[i].kind == 1) {
                layoutPiece(this.pieces[i].partner, true);
                if (this.pieces[i].row == this.pieces[i].partner.row && this.pieces[i].col == this.pieces[i].partner.col) {
                    this.pieces[i].child.alpha = 255;
                }
            }
        }
    }
}
