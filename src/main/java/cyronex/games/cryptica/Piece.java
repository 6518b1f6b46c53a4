package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.animation.DelayedAnimation;
import infrastructure.game.animation.FadeAnimation;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;

/**
 * Pieces sort by kind alone, so pieces of the same kind have no fixed order.
 */
public final class Piece extends Node implements Comparable {
    public boolean blocking;
    public int col;
    public int gridX;
    public int gridY;
    public boolean firing;
    public int kind;
    private int level;
    public int prevCol;
    public int prevRow;
    public int row;
    float spacing;
    public BoardBinder renderer2;
    public Piece partner;

    public Piece(MasterContext masterContext) {
        super(masterContext);
        this.renderer2 = new BoardBinder(masterContext);
        // Pieces are offset left and down by 10 percent of the screen width.
        this.spacing = Resolution.percentOfScreenWidth(10);
        this.offsetX = -this.spacing;
        this.offsetY = this.spacing;
    }

    public final void reset() {
        this.level = 0;
        moveTo(0, 0);
        setGridPos(0, 0);
        setPrevPos(0, 0);
        this.firing = false;
        this.partner = null;
        this.alpha = 255;
        this.blocking = false;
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
     * Only kind 3 is non-blocking; kinds 1, 2 and 4 block and get animation 4 registered. Kind 1
     * creates a new partner on each call.
     */
    public final void setKind(int i) {
        this.kind = i;
        if (i == 1) {
            this.partner = new Piece(this.context);
            this.partner.renderer = new Sprite(this.context, this.partner);
            this.partner.renderer.keepPaint = true;
            this.partner.alpha = 191;
            this.partner.animator.setAnimations(new int[]{6});
            this.partner.animated = true;
            this.enabled = true;
        }
        if (this.kind == 3) {
            this.blocking = false;
        } else {
            this.blocking = true;
        }
        if (this.blocking) {
            this.animated = true;
            this.animator.setAnimations(new int[]{4});
        }
        if (this.kind == 3) {
            setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, PaletteIndex.paletteIndexLow(1, 1), true);
        } else if (this.kind == 2) {
            setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, PaletteIndex.paletteIndexHigh(1, 1), true);
        } else if (this.kind == 1) {
            // Set the level before the kind; the sprite choice reads level here, and levels above
            // 3 use the fourth set of sprites.
            if (this.level == 1) {
                setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 11, true);
                this.child.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 15, true);
                this.partner.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 20, true);
            } else if (this.level == 2) {
                setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 12, true);
                this.child.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 16, true);
                this.partner.setSprite(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small, 21, true);
            } else if (this.level == 3) {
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
     * Arguments come as column then row. The previous position is saved before the overwrite so
     * the last move can be seen.
     */
    public final void moveTo(int i, int i2) {
        setPrevPos(this.col, this.row);
        this.row = i2;
        this.col = i;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int i) {
        this.level = i;
    }

    public final void updateHighlight(int i, int i2) {
        if (this.kind == 1) {
            if (i != this.partner.col || i2 != this.partner.row) {
                FadeAnimation fadeAnimation;
                // The fade-out runs only when the piece leaves a cell that matched its partner,
                // and it restarts a fade that is already running instead of adding another.
                if ((i != this.partner.col || i2 != this.partner.row) && this.col == this.partner.col && this.row == this.partner.row) {
                    FadeAnimation fadeAnimation2 = (FadeAnimation) this.child.animator.getAnimation(2);
                    if (fadeAnimation2 == null) {
                        fadeAnimation = (FadeAnimation) this.child.animator.getAnimation(2);
                    } else {
                        fadeAnimation2.timer.reset(Registry.frameTime);
                        fadeAnimation = fadeAnimation2;
                    }
                    fadeAnimation.setFade(GameConstants.bestTimeGold, 0);
                    fadeAnimation.start(Registry.frameTime);
                }
            } else {
                FadeAnimation fadeAnimation3 = (FadeAnimation) this.child.animator.getAnimation(2);
                fadeAnimation3.setFade(GameConstants.bestTimeGold, 255);
                // The fade-in starts after a delay of the same length as the fade, rather than
                // right away.
                fadeAnimation3.start(Registry.frameTime + GameConstants.bestTimeGold);
            }
        }
    }

    @Override
    public final void submit() {
        // The sprite region and delayed animations are set up once per resume; paused stays true
        // until resume is called again.
        if (!this.paused) {
            if (this.kind == 3) {
                ((Sprite) this.renderer).setRegion(Registry.textureManager.findSlot(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small).findImageByIndex(PaletteIndex.paletteIndexLow(this.gridX, this.gridY)));
            } else if (this.kind == 2) {
                ((Sprite) this.renderer).setRegion(Registry.textureManager.findSlot(Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small).findImageByIndex(PaletteIndex.paletteIndexHigh(this.gridX, this.gridY)));
            } else if (this.kind == 1) {
                DelayedAnimation delayedAnimation = (DelayedAnimation) this.child.animator.getAnimation(6);
                if (delayedAnimation != null) {
                    delayedAnimation.start(Registry.frameTime + 300L);
                }
                DelayedAnimation delayedAnimation2 = (DelayedAnimation) this.partner.animator.getAnimation(6);
                if (delayedAnimation2 != null) {
                    delayedAnimation2.start(Registry.frameTime + 300L);
                }
            }
            this.paused = true;
        }
        if (this.kind == 1) {
            Registry.renderQueue.add(this);
            this.child.syncChildren();
            // An overlay at zero alpha is not queued, so hidden overlays cost no draw.
            if (this.child.alpha != 0) {
                Registry.renderQueue.add(this.child);
                return;
            }
            return;
        }
        Registry.renderQueue.add(this);
    }

    public final void setGridPos(int i, int i2) {
        this.gridY = i2;
        this.gridX = i;
    }

    public final void setPrevPos(int i, int i2) {
        this.prevRow = i2;
        this.prevCol = i;
    }

    public final void setPartnerPos(int i, int i2) {
        this.partner.moveTo(i, i2);
    }

    @Override
    public final int compareTo(Object obj) {
        // A difference of small kind values from 1 to 4 cannot overflow.
        return this.kind - ((Piece) obj).kind;
    }
}
