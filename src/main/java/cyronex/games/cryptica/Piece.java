/*
 * Models one board occupant whose kind decides whether it can slide, which sprite it shows and
 * whether it owns a partner piece marking a target cell. LevelBoard gives each piece a shadow node
 * as parent and a highlight node as child, then sets number before kind so setKind can pick kind 1
 * sprites by number. row and col hold the current cell, prevRow and prevCol the one before, and
 * gridRow and gridCol the cell read from the level, which submit uses to choose wall and stone
 * frames. compareTo orders pieces by kind for LevelBoard's sort.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.animation.DelayedAnimation;
import infrastructure.game.animation.FadeAnimation;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;

public final class Piece extends Node implements Comparable {
    public boolean movable;
    public int row;
    public int gridRow;
    public int gridCol;
    public boolean moved;
    public int kind;
    private int number;
    public int prevRow;
    public int prevCol;
    public int col;
    /**
     * Ten percent of screen width; the constructor offsets x by minus and y by plus this amount.
     */
    float shadowOffset;
    public BoardBinder binder;
    public Piece partner;

    public Piece(MasterContext masterContext) {
        super(masterContext);
        this.binder = new BoardBinder(masterContext);
        this.shadowOffset = Resolution.percentOfScreenWidth(10);
        this.offsetX = -this.shadowOffset;
        this.offsetY = this.shadowOffset;
    }

    /**
     * Returns the piece to unused kind 4 at cell (0,0) with full alpha and no partner; the shadow
     * parent goes to alpha 160 and the highlight child is hidden at alpha 0.
     */
    public final void reset() {
        this.number = 0;
        moveTo(0, 0);
        setGridPos(0, 0);
        setPrevPos(0, 0);
        this.moved = false;
        this.partner = null;
        this.alpha = 255;
        this.movable = false;
        // partner is cleared first, and setKind(4) creates none, so an unused piece has a null
        // partner.
        setKind(4);
        if (this.parent != null) {
            this.parent.active = true;
            this.parent.alpha = 160;
        }
        if (this.child != null) {
            this.child.active = true;
            this.child.alpha = 0;
            this.child.renderer.reset();
        }
        resume();
        this.renderer.reset();
    }

    /**
     * Only kind 3 (a wall) is not movable; kinds 1, 2 and 4 are and get animation 4 registered. Kind 1
     * creates a new partner on each call.
     */
    public final void setKind(int kind) {
        this.kind = kind;
        if (kind == 1) {
            this.partner = new Piece(this.context);
            this.partner.renderer = new Sprite(this.context, this.partner);
            this.partner.renderer.keepPaint = true;
            this.partner.alpha = 191;
            this.partner.animator.setAnimations(new int[]{6});
            this.partner.animated = true;
            this.enabled = true;
        }
        if (this.kind == 3) {
            this.movable = false;
        } else {
            this.movable = true;
        }
        // Animation 4 is the slide that LevelBoard.fireDirection configures and starts.
        if (this.movable) {
            this.animated = true;
            this.animator.setAnimations(new int[]{4});
        }
        if (this.kind == 3) {
            // Walls and stones start on the (1,1) frame; submit later switches them to the frame
            // for their grid cell.
            setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, PaletteIndex.wallFrame(1, 1), true);
        } else if (this.kind == 2) {
            setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, PaletteIndex.stoneFrame(1, 1), true);
        } else if (this.kind == 1) {
            // Numbers 1, 2 and 3 each get their own frames for piece, highlight and partner, and
            // any other number shares a fourth set. This needs child to be set already.
            if (this.number == 1) {
                setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 11, true);
                this.child.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 15, true);
                this.partner.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 20, true);
            } else if (this.number == 2) {
                setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 12, true);
                this.child.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 16, true);
                this.partner.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 21, true);
            } else if (this.number == 3) {
                setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 13, true);
                this.child.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 17, true);
                this.partner.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 22, true);
            } else {
                setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 14, true);
                this.child.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 18, true);
                this.partner.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 23, true);
            }
        }
    }

    /**
     * Arguments come as row then column. The previous position is saved before the overwrite so
     * the last move can be seen.
     */
    public final void moveTo(int row, int col) {
        setPrevPos(this.row, this.col);
        this.col = col;
        this.row = row;
    }

    public final int getNumber() {
        return this.number;
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    /**
     * Fades the highlight of a kind 1 piece that is about to move to (newRow,newCol). Leaving its
     * own partner cell fades it to 0 at once; landing on that cell fades it to 255 after a delay
     * of one GameConstants.highlightFadeTime. A move between two cells that are not the partner
     * does nothing.
     */
    public final void updateHighlight(int newRow, int newCol) {
        if (this.kind == 1) {
            if (newRow != this.partner.row || newCol != this.partner.col) {
                FadeAnimation fadeOut;
                if ((newRow != this.partner.row || newCol != this.partner.col) && this.row == this.partner.row && this.col == this.partner.col) {
                    FadeAnimation runningFade = (FadeAnimation) this.child.animator.getAnimation(2);
                    if (runningFade == null) {
                        fadeOut = (FadeAnimation) this.child.animator.getAnimation(2);
                    } else {
                        // The fade's timer is reset to the current frame time before the fade-out
                        // is set up.
                        runningFade.timer.reset(Registry.frameTime);
                        fadeOut = runningFade;
                    }
                    fadeOut.setFade(GameConstants.highlightFadeTime, 0);
                    fadeOut.start(Registry.frameTime);
                }
            } else {
                FadeAnimation fadeIn = (FadeAnimation) this.child.animator.getAnimation(2);
                fadeIn.setFade(GameConstants.highlightFadeTime, 255);
                fadeIn.start(Registry.frameTime + GameConstants.highlightFadeTime);
            }
        }
    }

    @Override
    public final void submit() {
        // This block runs only while paused is false and then sets it, so it runs once until
        // paused is cleared. It sets the sprite region for walls and stones from their grid cell,
        // and for kind 1 schedules the highlight and partner delayed animations 300 ms ahead.
        if (!this.paused) {
            if (this.kind == 3) {
                ((Sprite) this.renderer).setRegion(Registry.textureManager.findSlot(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small).findImageByIndex(PaletteIndex.wallFrame(this.gridRow, this.gridCol)));
            } else if (this.kind == 2) {
                ((Sprite) this.renderer).setRegion(Registry.textureManager.findSlot(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small).findImageByIndex(PaletteIndex.stoneFrame(this.gridRow, this.gridCol)));
            } else if (this.kind == 1) {
                DelayedAnimation highlightFadeIn = (DelayedAnimation) this.child.animator.getAnimation(6);
                if (highlightFadeIn != null) {
                    highlightFadeIn.start(Registry.frameTime + 300L);
                }
                DelayedAnimation targetFadeIn = (DelayedAnimation) this.partner.animator.getAnimation(6);
                if (targetFadeIn != null) {
                    targetFadeIn.start(Registry.frameTime + 300L);
                }
            }
            this.paused = true;
        }
        // Kind 1 pieces also queue their highlight child, but only while its alpha is not 0.
        if (this.kind == 1) {
            Registry.renderQueue.add(this);
            this.child.syncChildren();
            if (this.child.alpha != 0) {
                Registry.renderQueue.add(this.child);
                return;
            }
            return;
        }
        Registry.renderQueue.add(this);
    }

    public final void setGridPos(int row, int col) {
        this.gridCol = col;
        this.gridRow = row;
    }

    public final void setPrevPos(int row, int col) {
        this.prevCol = col;
        this.prevRow = row;
    }

    /**
     * Requires a partner, which only setKind(1) creates.
     */
    public final void setPartnerPos(int row, int col) {
        this.partner.moveTo(row, col);
    }

    /**
     * Negative when this kind is lower: kind 1 against kind 3 gives -2, so kind 1 sorts first.
     */
    @Override
    public final int compareTo(Object obj) {
        return this.kind - ((Piece) obj).kind;
    }
}
