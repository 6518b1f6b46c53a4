/*
 * Displays a move counter as three digit columns, showing the last three decimal digits of the
 * count side by side in a box. The count is held in position, offset by 1000, and is changed
 * through setMoves, setMovesAndIndex or addMove. setLayout and setOrigin supply the box width and
 * origin, which submit reads for placement. Each submit splits position into ones, tens and
 * hundreds and queues one sprite per column, each a third of the box width apart.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.sprite.SpriteFactory;

public final class CombinationDial extends Node {
	/**
	 * Each column has its own ten nodes. When two columns show the same digit, such as the 1s in a
	 * count of 1011 (position 2011, digits 0, 1, 1), each column positions its own node, so one
	 * setPosition call does not move the other column's sprite.
	 */
	public Node[] onesDigits = new Node[10];
	public Node[] tensDigits = new Node[10];
	public Node[] hundredsDigits = new Node[10];
	
	public float boxWidth;
	public float boxHeight;
	public float originY;
	public float originX;
	int lockedIndex;
	/**
	 * Holds the move count plus 1000. This keeps the value non-negative for any count down to
	 * -1000, so the remainders taken in submit stay within 0 to 9.
	 */
	private int position;
	
	public CombinationDial(MasterContext context) {
		super(context);
		// Frames 57 to 66 fill indices 0 to 9 in order, so the array index is the digit drawn. The
		// large atlas is used when Registry.largeScreen is set.
		onesDigits[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 57);
		onesDigits[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 58);
		onesDigits[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 59);
		onesDigits[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 60);
		onesDigits[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 61);
		onesDigits[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 62);
		onesDigits[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 63);
		onesDigits[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 64);
		onesDigits[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 65);
		onesDigits[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 66);
		((Sprite) onesDigits[0].renderer).alphaBlend = false;
		((Sprite) onesDigits[1].renderer).alphaBlend = false;
		((Sprite) onesDigits[2].renderer).alphaBlend = false;
		((Sprite) onesDigits[3].renderer).alphaBlend = false;
		((Sprite) onesDigits[4].renderer).alphaBlend = false;
		((Sprite) onesDigits[5].renderer).alphaBlend = false;
		((Sprite) onesDigits[6].renderer).alphaBlend = false;
		((Sprite) onesDigits[7].renderer).alphaBlend = false;
		((Sprite) onesDigits[8].renderer).alphaBlend = false;
		((Sprite) onesDigits[9].renderer).alphaBlend = false;

		// The tens and hundreds columns repeat the same ten frames and the same blending setting
		// as the ones column.
		tensDigits[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 57);
		tensDigits[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 58);
		tensDigits[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 59);
		tensDigits[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 60);
		tensDigits[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 61);
		tensDigits[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 62);
		tensDigits[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 63);
		tensDigits[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 64);
		tensDigits[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 65);
		tensDigits[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 66);
		((Sprite) tensDigits[0].renderer).alphaBlend = false;
		((Sprite) tensDigits[1].renderer).alphaBlend = false;
		((Sprite) tensDigits[2].renderer).alphaBlend = false;
		((Sprite) tensDigits[3].renderer).alphaBlend = false;
		((Sprite) tensDigits[4].renderer).alphaBlend = false;
		((Sprite) tensDigits[5].renderer).alphaBlend = false;
		((Sprite) tensDigits[6].renderer).alphaBlend = false;
		((Sprite) tensDigits[7].renderer).alphaBlend = false;
		((Sprite) tensDigits[8].renderer).alphaBlend = false;
		((Sprite) tensDigits[9].renderer).alphaBlend = false;
		
		hundredsDigits[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 57);
		hundredsDigits[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 58);
		hundredsDigits[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 59);
		hundredsDigits[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 60);
		hundredsDigits[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 61);
		hundredsDigits[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 62);
		hundredsDigits[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 63);
		hundredsDigits[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 64);
		hundredsDigits[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 65);
		hundredsDigits[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.digitsAtlasLarge : ImageIds.digitsAtlas, 66);
		((Sprite) hundredsDigits[0].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[1].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[2].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[3].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[4].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[5].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[6].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[7].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[8].renderer).alphaBlend = false;
		((Sprite) hundredsDigits[9].renderer).alphaBlend = false;
	}
	
 	public final int getMoves() {
		// Removes the 1000 offset, so a count stored as 2234 is returned as 1234.
		return position - 1000;
	}
	
	public final void setMoves(int moves) {
		position = 1000 + moves;
		resume();
	}

	public final void setMovesAndIndex(int moves, int index) {
		this.lockedIndex = index;
		position = 1000 + moves;
		resume();
	}
	
	/**
	 * Each time the count reaches a nonzero multiple of 100 (100, 200, ...), an "unsolvable" event
	 * is tracked. The event carries the current package and level numbers, with the count as its
	 * value.
	 */
	public final void addMove() {
		position ++;
		
		int current = position - 1000;
		// The zero check only matters when the count was -1 before the increment, because 0 % 100
		// is also 0.
		if (current != 0 && current % 100 == 0)
			Registry.trackEvent("levels", "unsolvable", "PKG:" + GameContext.packageNumber + "LVL" + GameContext.levelNumber, current);
		
		resume();
	}
	
    /**
     * Reads position afresh on every call, so a change to the count shows on the next submit.
     */
    @Override public final void submit() {
    	if (!paused)
    		paused = true;
    	
		// Each column takes a remainder by 10 after repeated division by 10. For position 2234,
		// the ones digit is 4, tens is 223 % 10 = 3 and hundreds is 22 % 10 = 2. The thousands
		// digit, including the one added by the offset, is never drawn.
		Registry.renderQueue.add(onesDigits[position % 10], 1, 1);
		// Columns sit left to right at 0, 1/3 and 2/3 of boxWidth from originX, all at originY.
		// With a box 90 wide at x 10, hundreds goes at 10, tens at 40 and ones at 70.
		onesDigits[position % 10].setPosition(originX + boxWidth * 2.0f / 3.0f, originY);

		int tensPosition = position / 10;
		Registry.renderQueue.add(tensDigits[tensPosition % 10], 1, 2);
		tensDigits[tensPosition % 10].setPosition(originX + boxWidth * 1.0f / 3.0f, originY);

		// A count of 1000 or more shows only its last three digits. A negative count wraps, so -5
		// is position 995 and shows as 9 9 5. Below -1000 the remainder goes negative and is no
		// longer a valid array index.
		int hundredPosition = tensPosition / 10;
		Registry.renderQueue.add(hundredsDigits[hundredPosition % 10], 1, 3);
		hundredsDigits[hundredPosition % 10].setPosition(originX + boxWidth * 0.0f / 3.0f, originY);
    }
    
    public final void setLayout(float boxWidth, float boxHeight) {
    	// boxHeight is stored here but submit() only uses boxWidth.
    	this.boxWidth = boxWidth;
    	this.boxHeight = boxHeight;
    }
    
    /**
     * The origin is where the hundreds column is drawn; the other two columns are offset from its
     * x only.
     */
    public final void setOrigin(float oX, float oY) {
    	originX = oX;
    	originY = oY;
    }
}
