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
	/**
	 * **CONSTRUCT** GUI components
	 */
	private PackageCard[] packages;
	/**
	 * One indicator per package; its child badge is drawn in place of it while that package is
	 * selected.
	 */
	private Node[] frontHandles;
	private Node[] bottomHandles;
	public Node background;
	public Node header;
	public ActionSprite backButton;

	/**
	 * **CONFIGURATION** parameters
	 */
	private int packageCount;
	
	/**
	 * **INDEXES** used to track package layout
	 */
	private int selectedIndex;
	private int previousIndex;
	
	/**
	 * **LAYOUT** data
	 */
   private int rowY;
   private int slotSpacing;
   private int slideDuration;
   private int dragLimit;
   final int highlightSize = 80;
   final int swipeThreshold = 45;
   /**
    * Kept in the screen-percentage units passed to Resolution.percentOfScreenWidth, as are the
    * other layout values here.
    */
   final long animationDuration = 1000;
   
   /**
    * Used to add padding between package slots
    */
   int gap = 8;
   
   /**
    * **POSTIONING** data
    */
   float startX;
   float marginLeft;
   float marginTop;
   
   /**
 * **DRAG** handling
 */
float dragOffset;
   
   /**
    * Used to position the row near the top of the screen
    */
   int topY = 50;

	public PackageSelector(MasterContext context) {
		super(context);
		
		/**
		 * Build the package selection GUI
		 */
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
		frontHandles = new Node[packageCount];
		bottomHandles = new Node[packageCount];
		
		for (int i = 0; i < packageCount; i ++) {
			packages[i] = new PackageCard(context);
			
			// Set up the package indicator
			Node card = new Node(context);
			card.renderer = new Sprite(context, card);
			card.setSprite(Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 23, true);
			
			// Variant drawn instead of the indicator while its package is selected
			Node badge = new Node(context);
			badge.renderer = new Sprite(context, badge);
			badge.setSprite(Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 24, true);
			card.child = badge;
			frontHandles[i] = card;
			
			// Set up the highlight fade animation handle
			if (i == 0)
				bottomHandles[i] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 42);
			else if (i == 1)
				bottomHandles[i] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 41);
			else if (i == 2)
				bottomHandles[i] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 40);
			else 
				bottomHandles[i] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.selectAtlasLarge : ImageIds.selectAtlas, 39);
			bottomHandles[i].animated = true;
			bottomHandles[i].renderer.keepPaint = true;
			// Animation id 2 is the fade that setHighlight looks up, so the two must agree.
			bottomHandles[i].animator.setAnimations(new int[] { 2 });
			// Highlights start fully transparent and only show once setHighlight fades them in.
			bottomHandles[i].alpha = 0;
		}
		
		backButton = SpriteFactory.createActionSprite(context, Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 18, 18, ButtonStyles.back);
		backButton.setPosition(Resolution.percentOfScreenWidth(8), Registry.screenHeight - backButton.height - Resolution.percentOfScreenWidth(8));
	}
	
	private void setHighlight(int slot, boolean fadeIn) {
		FadeAnimation highlightAnim = (FadeAnimation) bottomHandles[slot].animator.getAnimation(2);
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
			PackageCard playSlot = packages[i];
			playSlot.setPackIndex(packageId);
			// Cards are centred on screen and laid out one slotSpacing apart relative to the
			// selected card, matching the targets onSwipe animates to.
			playSlot.setPosition((Registry.screenWidth - playSlot.width) / 2.0f + (i - selectedIndex) * Resolution.percentOfScreenWidth(421), Resolution.percentOfScreenWidth(98));
			
			// Set the cover contents
			LevelPackData packData = SaveManager.getPackageProgress(context, GameContext.playerId, packageId, false);
			playSlot.packInfo = packData;
			// packOpen holds the pack's open_N flag, so the lock shows on a pack that is not open,
			// except pack 1; hitTest and onSwipe read this field as written.
			playSlot.showAddon = !packData.packOpen && playSlot.packIndex != 1;
			playSlot.partRow.setPartCodes(packData.totalStars, packData.maxStars);
			if (packData.rankStars > 0) {
				int level = LevelIndex.rankFrame(playSlot.packIndex, packData.rankStars, true);
				playSlot.extraIcon.setSprite(Registry.largeScreen ? ImageIds.badgeAtlasLarge : ImageIds.badgeAtlas, level, true);
			}
			
			// Switch to the active handle sprite when the pack is not locked
			if (!packData.packOpen) {
				if (packageId == 2) {
					bottomHandles[i].setSprite(Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 73, true);
				}
				else if (packageId == 3) {
					bottomHandles[i].setSprite(Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 74, true);
				}
				else if (packageId == 4) {
					bottomHandles[i].setSprite(Registry.largeScreen ? ImageIds.menuAtlasLarge : ImageIds.menuAtlas, 75, true);
				}
			}
			// The handle is re-centred after any sprite swap, because the new sprite may differ in
			// width.
			bottomHandles[i].setPosition((Registry.screenWidth - bottomHandles[i].width) / 2.0f, Resolution.percentOfScreenWidth(358));
		}
		
		// These must be set before onSwipe runs, since it divides by slideDuration and uses rowY
		// and slotSpacing.
		rowY = Resolution.percentOfScreenWidth(98);
		slotSpacing = Resolution.percentOfScreenWidth(421);
		slideDuration = Resolution.percentOfScreenWidth(500);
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
			
			float packageWidth = frontHandles[0].width;
			float totalWidth = packageWidth * packageCount + (packageCount - 1) * Resolution.percentOfScreenWidth(gap);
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
				frontHandles[i].child.setPosition(startX + (frontHandles[i].width * i) + (gap * i), topY);
				Registry.renderQueue.add(frontHandles[i].child);
			}
			else {
				frontHandles[i].setPosition(startX + (frontHandles[i].width * i) + (gap * i), topY);
				Registry.renderQueue.add(frontHandles[i]);
			}
		}
		
		Registry.renderQueue.add(header);
		backButton.submit();
		
		// Exactly four highlight handles are submitted, so this assumes packageCount is at least
		// four.
		bottomHandles[0].syncChildren();
		bottomHandles[0].submit();
		bottomHandles[1].syncChildren();
		bottomHandles[1].submit();
		bottomHandles[2].syncChildren();
		bottomHandles[2].submit();
		bottomHandles[3].syncChildren();
		bottomHandles[3].submit();
	}
	
	/**
	 * Returns the 1-based package number on a tap on the selected card, or 0 otherwise; a move
	 * beyond swipeThreshold counts as a swipe, not a tap.
	 */
	public final int hitTest() {
		if (TouchInput.action == 1 || TouchInput.action == 3) {
			// In the lite edition a tap is accepted whatever the locked flag says.
			boolean lite = LiteEdition.isLite(context.getPackageName());
			if (!lite && !packages[selectedIndex].showAddon && Math.abs(TouchInput.totalDx) < Resolution.percentOfScreenWidth(swipeThreshold) && SpriteMath.overlaps(TouchInput.currentX, TouchInput.currentY, packages[selectedIndex], 0))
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
		// Despite its name this holds the row's y coordinate; dragging moves cards only
		// horizontally.
		int currentX = rowY;
		
	   TouchInput.updateDeltas();
	   dragOffset = TouchInput.deltaX;

	   // DRAG: Move the entire row smoothly
	   if (TouchInput.action == 2) {
			for (int i = 0; i < packageCount; i ++) {
				PackageCard playSlot = packages[i];
				playSlot.setPosition(playSlot.x + dragOffset, currentX);
			}
	   }
      
	   // SWIPE: Update target packages and center
	   else if (TouchInput.action == 1 || TouchInput.action == 3) {
			// A tap on the selected unlocked package is handled by hitTest
			if (!packages[selectedIndex].showAddon && Math.abs(TouchInput.totalDx) < Resolution.percentOfScreenWidth(swipeThreshold) && SpriteMath.overlaps(TouchInput.currentX, TouchInput.currentY, packages[selectedIndex], 0))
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
		    	int direction = (int) (Registry.screenWidth * 0.25f);
		    	if (i < selectedIndex)
		    		targetX += direction;
		    	else if (i > selectedIndex)
		    		targetX -= direction;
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
		      Node pack = packages[i];
				
		      float totalLength = pack.width;
				float centerX = (Registry.screenWidth - totalLength) / 2.0f;
				float targetX = centerX + (i - selectedIndex) * slotSpacing;
				float distance = Math.abs(pack.x - targetX);
		      // Slide time scales with distance: with slideDuration 500, a 250 px trip takes 0.5,
		      // which becomes 500 ms.
		      float ms = (distance / slideDuration);

				// Set up animation params
				MoveAnimation anim = (MoveAnimation) pack.animator.getAnimation(5);
				anim.setRange(pack.x, targetX, (long) (1000 * ms));
				anim.start(Registry.frameTime);
			}
	   }
   }
}
