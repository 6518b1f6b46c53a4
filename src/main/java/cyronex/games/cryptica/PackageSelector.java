package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.TouchInput;
import infrastructure.game.animation.FadeAnimation;
import infrastructure.game.animation.MoveAnimation;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.ActionSprite;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.sprite.SpriteFactory;
import infrastructure.game.sprite.SpriteMath;

/**
 * Horizontal carousel of package cards with a row of indicators and a per-package highlight that
 * fades in under the selected card.
 */
public final class PackageSelector extends Node {
	private PackageCard[] packages;
	/**
	 * One indicator per package; its child badge is drawn in place of it while that package is
	 * selected.
	 */
	private Node[] indicators;
	private Node[] highlights;
	public Node background;
	public Node header;
	public ActionSprite backButton;

	private int packageCount;
	
	private int selectedIndex;
	private int previousIndex;
	
   private int rowY;
   private int slotSpacing;
   private int slideSpeed;
   private int dragLimit;
   final int highlightSize = 80;
   final int swipeThreshold = 45;
   /**
    * The slide time in milliseconds for a trip of slideSpeed pixels.
    */
   final long animationDuration = 1000;
   
   /**
    * Used to add padding between package slots
    */
   int gap = 8;
   
   float startX;
   float marginLeft;
   float marginTop;
   
   float dragOffset;
   
   /**
    * Used to position the row near the top of the screen
    */
   int topY = 50;

	public PackageSelector(MasterContext context) {
		super(context);

		background = new Node(context);
		background.setSprite(Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 1, true);
		background.renderer = new Sprite(context, background);
		((Sprite) background.renderer).alphaBlend = false;
		background.setPosition((Registry.screenWidth - background.width) / 2.0f, (Registry.screenHeight - background.height) / 2.0f);

		header = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 1);
		header.setPosition(background.x, background.y + background.height - header.height);
		
		// The package count comes from a string resource and must parse as an integer, or
		// construction fails.
		packageCount = Integer.valueOf(context.getStringResource("num_of_packages"));
		packages = new PackageCard[packageCount];
		indicators = new Node[packageCount];
		highlights = new Node[packageCount];
		
		for (int i = 0; i < packageCount; i ++) {
			packages[i] = new PackageCard(context);
			
			// Set up the package indicator
			Node indicator = new Node(context);
			indicator.renderer = new Sprite(context, indicator);
			indicator.setSprite(Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 23, true);
			
			// Variant drawn instead of the indicator while its package is selected
			Node selectedIndicator = new Node(context);
			selectedIndicator.renderer = new Sprite(context, selectedIndicator);
			selectedIndicator.setSprite(Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 24, true);
			indicator.child = selectedIndicator;
			indicators[i] = indicator;
			
			// Set up the highlight under the card, faded in while it is selected
			if (i == 0)
				highlights[i] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 42);
			else if (i == 1)
				highlights[i] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 41);
			else if (i == 2)
				highlights[i] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 40);
			else 
				highlights[i] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 39);
			highlights[i].animated = true;
			highlights[i].renderer.keepPaint = true;
			// Animation id 2 is the fade that setHighlight looks up, so the two must agree.
			highlights[i].animator.setAnimations(new int[] { 2 });
			// Highlights start fully transparent and only show once setHighlight fades them in.
			highlights[i].alpha = 0;
		}
		
		backButton = SpriteFactory.createActionSprite(context, Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 18, 18, ButtonStyles.back);
		backButton.setPosition(Resolution.percentOfScreenWidth(8), Registry.screenHeight - backButton.height - Resolution.percentOfScreenWidth(8));
	}
	
	private void setHighlight(int slot, boolean fadeIn) {
		FadeAnimation highlightAnim = (FadeAnimation) highlights[slot].animator.getAnimation(2);
		if (fadeIn) {
			// Fade-in waits 300 ms so the fade-out of the previous slot, started at once, can
			// finish first.
			highlightAnim.setFade(300, 255);
			highlightAnim.start(Registry.frameTime + 300);
		}
		else {
			highlightAnim.setFade(300, 0);
			highlightAnim.start(Registry.frameTime);
		}
	}

	/**
	 * Update GUI components to reflect game data
	 */
	public final void layout() {
		// Select the active package in the carousel
		selectedIndex = GameContext.packageNumber - 1;
		previousIndex = selectedIndex;
		
		for (int i = 0; i < packageCount; i ++) {
			int packageId = i + 1;
				
			// Position the package cover
			PackageCard card = packages[i];
			card.setPackIndex(packageId);
			// Cards are centred on screen and laid out one slotSpacing apart relative to the
			// selected card, matching the targets onSwipe animates to.
			card.setPosition((Registry.screenWidth - card.width) / 2.0f + (i - selectedIndex) * Resolution.percentOfScreenWidth(421), Resolution.percentOfScreenWidth(98));
			
			// Set the cover contents
			LevelPackData packData = SaveManager.getPackageProgress(context, GameContext.playerId, packageId, false);
			card.packInfo = packData;
			// packOpen holds the pack's open_N flag, so the lock shows on a pack that is not open,
			// except pack 1; hitTest and onSwipe read this field as written.
			card.locked = !packData.packOpen && card.packIndex != 1;
			card.partRow.setNumbers(packData.totalStars, packData.maxStars);
			if (packData.rankStars > 0) {
				int badgeFrame = LevelIndex.rankFrame(card.packIndex, packData.rankStars, true);
				card.rankBadge.setSprite(Registry.largeScreen ? ImageIds.badgeAtlasLarge : ImageIds.badgeAtlas, badgeFrame, true);
			}
			
			// Switch to the closed highlight sprite when the pack is not open
			if (!packData.packOpen) {
				if (packageId == 2) {
					highlights[i].setSprite(Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 73, true);
				}
				else if (packageId == 3) {
					highlights[i].setSprite(Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 74, true);
				}
				else if (packageId == 4) {
					highlights[i].setSprite(Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 75, true);
				}
			}
			// The highlight is re-centred after any sprite swap, because the new sprite may differ in
			// width.
			highlights[i].setPosition((Registry.screenWidth - highlights[i].width) / 2.0f, Resolution.percentOfScreenWidth(358));
		}
		
		// These must be set before onSwipe runs, since it divides by slideSpeed and uses rowY
		// and slotSpacing.
		rowY = Resolution.percentOfScreenWidth(98);
		slotSpacing = Resolution.percentOfScreenWidth(421);
		slideSpeed = Resolution.percentOfScreenWidth(500);
		dragLimit = Resolution.percentOfScreenWidth(250);
	}
	
	public final PackageCard getSelected() {
		return packages[selectedIndex];
	}
	
	@Override
    public final void submit() {
		// paused doubles as a "measured once" flag; these values are computed on the first submit
		// only.
		if (!paused) {
			marginLeft = Resolution.percentOfScreenWidth(GameConstants.offsetLeft);
			marginTop = Resolution.percentOfScreenWidth(GameConstants.offsetTop);
			
			float indicatorWidth = indicators[0].width;
			float totalWidth = indicatorWidth * packageCount + (packageCount - 1) * Resolution.percentOfScreenWidth(gap);
			startX = (Registry.screenWidth - totalWidth) / 2.0f;
			// gap and topY are overwritten with pixel values, so this block must run only once or
			// they would be scaled twice.
			gap = Resolution.percentOfScreenWidth(gap);
			topY = Resolution.percentOfScreenWidth(topY);
			paused = true;
		}
		
		Registry.renderQueue.add(background);
		for(int i = 0; i < packageCount; i++) {
			packages[i].submit();
		}
		
		for(int i = 0; i < packageCount; i++) {
			if(selectedIndex == i) {
				indicators[i].child.setPosition(startX + (indicators[i].width * i) + (gap * i), topY);
				Registry.renderQueue.add(indicators[i].child);
			}
			else {
				indicators[i].setPosition(startX + (indicators[i].width * i) + (gap * i), topY);
				Registry.renderQueue.add(indicators[i]);
			}
		}
		
		Registry.renderQueue.add(header);
		backButton.submit();
		
		// Exactly four highlights are submitted, so this assumes packageCount is at least
		// four.
		highlights[0].syncChildren();
		highlights[0].submit();
		highlights[1].syncChildren();
		highlights[1].submit();
		highlights[2].syncChildren();
		highlights[2].submit();
		highlights[3].syncChildren();
		highlights[3].submit();
	}
	
	/**
	 * Returns the 1-based package number on a tap on the selected card, or 0 otherwise; a move
	 * beyond swipeThreshold counts as a swipe, not a tap.
	 */
	public final int hitTest() {
		if (TouchInput.action == 1 || TouchInput.action == 3) {
			// In the lite edition a tap is accepted whatever the locked flag says.
			boolean lite = LiteEdition.isLite(context.getPackageName());
			if (!lite && !packages[selectedIndex].locked && Math.abs(TouchInput.totalDx) < Resolution.percentOfScreenWidth(swipeThreshold) && SpriteMath.overlaps(TouchInput.currentX, TouchInput.currentY, packages[selectedIndex], 0))
				return selectedIndex + 1;
			else if (lite && Math.abs(TouchInput.totalDx) < Resolution.percentOfScreenWidth(swipeThreshold)&& SpriteMath.overlaps(TouchInput.currentX, TouchInput.currentY, packages[selectedIndex], 0))
				return selectedIndex + 1;
		}
		
		return 0;
	}

	public final void highlightSelected() {
		setHighlight(selectedIndex, true);
	}

	public final void onSwipe() {
		// Dragging moves cards only horizontally, at the row's y.
		int cardY = rowY;
		
	   TouchInput.updateDeltas();
	   dragOffset = TouchInput.deltaX;

	   // DRAG: Move the entire row smoothly
	   if (TouchInput.action == 2) {
			for (int i = 0; i < packageCount; i ++) {
				PackageCard card = packages[i];
				card.setPosition(card.x + dragOffset, cardY);
			}
	   }
      
	   // SWIPE: Update target packages and center
	   else if (TouchInput.action == 1 || TouchInput.action == 3) {
			// A tap on the selected unlocked package is handled by hitTest
			if (!packages[selectedIndex].locked && Math.abs(TouchInput.totalDx) < Resolution.percentOfScreenWidth(swipeThreshold) && SpriteMath.overlaps(TouchInput.currentX, TouchInput.currentY, packages[selectedIndex], 0))
	      	return;
			
		   float minDistance = Float.MAX_VALUE;
		   int nearestPackage = 0;
		   // Only the selected card and its two neighbours can become the new selection, so one
		   // swipe moves at most one slot.
		   for (int i = selectedIndex - 1; i <= selectedIndex + 1; i ++) {
		    	if (i < 0 || i >= packageCount) continue;
		    	
		    	float targetX = packages[i].getCenterX();
		    	// Neighbours are shifted a quarter screen toward their side, so a neighbour wins
		    	// only once dragged at least that far past centre.
		    	int shift = (int) (Registry.screenWidth * 0.25f);
		    	if (i < selectedIndex)
		    		targetX += shift;
		    	else if (i > selectedIndex)
		    		targetX -= shift;
				float distance = SpriteMath.distanceSquared(Registry.screenWidth / 2, Registry.screenHeight / 2, targetX, packages[i].getCenterY());
				if (distance < minDistance) {
					minDistance = distance;
					nearestPackage = i;
				}
		   }
		
		   // Select the nearest package
		   previousIndex = selectedIndex;
		   selectedIndex = nearestPackage;
		   setHighlight(previousIndex, false);
		   setHighlight(selectedIndex, true);
		   for (int i = 0; i < packageCount; i ++) {
		      Node card = packages[i];
				
				float centredX = (Registry.screenWidth - card.width) / 2.0f;
				float targetX = centredX + (i - selectedIndex) * slotSpacing;
				float distance = Math.abs(card.x - targetX);
		      // Slide time scales with distance: with slideSpeed 500, a 250 px trip takes 0.5,
		      // which becomes 500 ms.
		      float ms = (distance / slideSpeed);

				// Set up animation params
				MoveAnimation anim = (MoveAnimation) card.animator.getAnimation(5);
				anim.setRange(card.x, targetX, (long) (animationDuration * ms));
				anim.start(Registry.frameTime);
			}
	   }
   }
}
