package cyronex.games.cryptica;

import android.view.MotionEvent;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.TouchInput;
import infrastructure.game.animation.MoveAnimation;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.ActionSprite;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.sprite.SpriteFactory;
import infrastructure.game.sprite.SpriteMath;
import infrastructure.game.sprite.TouchButton;

public final class LevelSelectScreen extends Node {

	public Node backPanel;
	public Node titleBanner;
	public LevelPage[] pageViews;
	public LevelPage overlayPage;
	Node[] plainTiles;
	Node[] greenTiles;
	Node[] blueTiles;
	Node[] redTiles;
	Node[] lockedTiles;
	Node tileTemplate;
	PartRowLayout[] levelLabels;
	public ActionSprite homeButton;
	public ActionSprite lockBanner = null;

	public boolean beyondThreeOpen = true;

	public boolean sixOpen = false;

	int[] pageCounts;

	private Node scrollLayer;

	private int levelCount;
	private Node[] packCards;
	private int previousPage;
	private float scrollX;
	float scrollVelocity;

	public TouchButton leftArrow;
	public TouchButton rightArrow;
	public int currentPage;
    Node titleLabel;
	private LevelPackData packData;

	private final int slotCount = 30;
	final int swipeDistance = 10;
	final long animDuration = 650;
	private final int visibleCards = 3;
	int cardHeight;
	int cardGap;
	int cardTop;

	int[] tileTypes;

	boolean[] lockedFlags;

	float rowSpacing;

	boolean dragStarted;

	float offsetX2;
	float offsetY2;
	float pageLeft;
	float pageTop;
	float firstCardX;

	public LevelSelectScreen(MasterContext context) {
		super(context);
		this.rowSpacing = Resolution.percentOfScreenWidth(20);
		this.cardHeight = 18;
		this.cardGap = 8;
		this.cardTop = 50;
		this.active = true;
		this.setPosition(
				Resolution.percentOfScreenWidth(GameConstants.offsetLeft),
				Resolution.percentOfScreenWidth(GameConstants.offsetTop));
		int i = Resolution.designWidth;
		int j = Resolution.designHeight;
		this.setSize(Resolution.percentOfScreenWidth(i),
				Resolution.percentOfScreenWidth(j));
		this.backPanel = new Node(context);
		this.backPanel.setSprite(Registry.largeScreen ? ImageIds.backgroundSheetLarge : ImageIds.backgroundSheet, 1,
				true);
		this.backPanel.renderer = new Sprite(context, this.backPanel);
		((Sprite) this.backPanel.renderer).alphaBlend = false;
		this.backPanel.setPosition(
				(Registry.screenWidth - this.backPanel.width) / 2.0F,
				(Registry.screenHeight - this.backPanel.height) / 2.0F);
		this.titleBanner = SpriteFactory.createSprite(context,
				Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 1);
		this.titleBanner.setPosition(this.backPanel.x, this.backPanel.y
				+ this.backPanel.height - this.titleBanner.height);
		this.pageViews = new LevelPage[3];
		int k = 0;
		while (k < 3) {
			this.pageViews[k] = new LevelPage(context);
			k++;
		}
		this.overlayPage = new LevelPage(context);
		// Every tile style gets one node per slot, 30 in all, so a pack must have no more than 30
		// levels across its pages.
		this.plainTiles = new Node[this.slotCount];
		this.greenTiles = new Node[this.slotCount];
		this.blueTiles = new Node[this.slotCount];
		this.redTiles = new Node[this.slotCount];
		this.lockedTiles = new Node[this.slotCount];
		int m = 0;
		while (m < this.slotCount) {
			this.plainTiles[m] = new Node(context);
			this.plainTiles[m].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 8,
					true);
			this.plainTiles[m].renderer = new Sprite(context,
					this.plainTiles[m]);
			this.greenTiles[m] = new Node(context);
			this.greenTiles[m].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 9,
					true);
			this.greenTiles[m].renderer = new Sprite(context,
					this.greenTiles[m]);
			this.blueTiles[m] = new Node(context);
			this.blueTiles[m].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 10,
					true);
			this.blueTiles[m].renderer = new Sprite(context,
					this.blueTiles[m]);
			this.redTiles[m] = new Node(context);
			this.redTiles[m].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 11,
					true);
			this.redTiles[m].renderer = new Sprite(context, this.redTiles[m]);
			this.lockedTiles[m] = new Node(context);
			this.lockedTiles[m].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 12,
					true);
			this.lockedTiles[m].renderer = new Sprite(context,
					this.lockedTiles[m]);
			m++;
		}
		this.tileTemplate = new Node(context);
		this.tileTemplate.setSize(this.greenTiles[0].width,
				this.greenTiles[0].height);
		this.levelLabels = new PartRowLayout[this.slotCount];
		// Labels are numbered from 1 while the array is indexed from 0, so label n is stored at n
		// - 1.
		int labelNo = 1;
		while (labelNo <= this.slotCount) {
			this.levelLabels[labelNo - 1] = new PartRowLayout(context, 0);
			this.levelLabels[labelNo - 1].configure(false, false,
					Resolution.percentOfScreenWidth(10),
					Resolution.percentOfScreenWidth(40), null);
			this.levelLabels[labelNo - 1].setPartCodes(labelNo, labelNo);
			labelNo++;
		}
		this.homeButton = SpriteFactory.createActionSprite(context,
				Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 18, 18,
				ButtonStyles.standard);
		this.homeButton
				.setPosition(
						Resolution.percentOfScreenWidth(8),
						Registry.screenHeight - this.homeButton.height
								- Resolution.percentOfScreenWidth(8));
		this.lockBanner = SpriteFactory.createActionSprite(context,
				Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 6, 6,
				ButtonStyles.standard);
		this.lockBanner.deactivate();
		this.pageCounts = SaveManager.getPackagePages(context, GameContext.packageNumber);
		this.scrollLayer = new Node(context);
		this.scrollLayer.animated = true;
		// Track 5 holds the tween that every page change reads back through getAnimation(5).
		this.scrollLayer.animator.setAnimations(new int[] { 5 });
		this.scrollLayer.setPosition(0.0F, 0.0F);
		this.packCards = new Node[3];
		int cardIndex = 0;
		while (cardIndex < 3) {
			Node card = new Node(context);
			card.renderer = new Sprite(context, card);
			card.setSprite(Registry.largeScreen ? ImageIds.backgroundSheetLarge : ImageIds.backgroundSheet,
					23, true);
			Node childNode = new Node(context);
			childNode.renderer = new Sprite(context, childNode);
			childNode.setSprite(Registry.largeScreen ? ImageIds.backgroundSheetLarge : ImageIds.backgroundSheet,
					24, true);
			card.child = childNode;
			this.packCards[cardIndex] = card;
			cardIndex++;
		}
		this.leftArrow = SpriteFactory.createTouchButton(context,
				Registry.largeScreen ? ImageIds.navSheetLarge : ImageIds.navSheet, 57, 57, 0, 0);
		this.rightArrow = SpriteFactory.createTouchButton(context,
				Registry.largeScreen ? ImageIds.navSheetLarge : ImageIds.navSheet, 58, 58, 0, 0);
        titleLabel = SpriteFactory.createSprite(context,
                Registry.largeScreen ? ImageIds.navSheetLarge : ImageIds.navSheet, 59);
    }


	// Returns the 1-based level under the point, or 0 if none or the level is not open.
	private int levelAt(float x, float y){
		// Tiles are indexed from 0 while levels are counted from 1; levelIndex stays 0 unless a
		// hit is accepted, which is what callers read as no level.
		int levelIndex;
		int levelNo = 1;
		Node tile;
		while (true) {
			boolean inRange = levelNo <= this.levelCount;
			levelIndex = 0;
			if (!inRange)
				break;
			int i = levelNo - 1;
			if (this.tileTypes[i] == 1)
				tile = this.greenTiles[i];
			else if (this.tileTypes[i] == 2)
				tile = this.blueTiles[i];
			else if (this.tileTypes[i] == 3)
				tile = this.redTiles[i];
			else if (this.tileTypes[i] == 4)
				tile = this.lockedTiles[i];
			else
				tile = this.plainTiles[i];
			// The locked flag overrides the colour type, so the hit test checks the same node that
			// submit draws for this level.
			if (this.lockedFlags[i])
				tile = this.lockedTiles[i];
			if (SpriteMath.overlaps(x,
					y, tile, 0.0F)) {
				// Both gates must pass: levels above 3 need beyondThreeOpen, and when sixOpen is
				// set only levels 1 to 6 are accepted, so sixOpen closes levels rather than
				// opening them.
				if ((this.beyondThreeOpen) || (levelNo <= 3))
					if ((!this.sixOpen) || (levelNo <= 6)) {
						levelIndex = levelNo;
						break;
					}
				// A hit on a level that the lock flags keep closed ends the search with no result,
				// so a tile under a locked one can never be chosen.
				levelNo = 0;
				break;
			}
			levelNo++;
		}
		return levelIndex;
	}

	public final int hitLevel(MotionEvent motionEvent) {
		int k;
		// Touches are ignored while the page scroll tween is running, because tile positions are
		// still moving and a hit would land on the wrong level.
		if (this.scrollLayer.animator.isRunning()) {
			k = 0;
		} else {
			float x = motionEvent.getX();
			float y = motionEvent.getY();
			k = this.levelAt(x, y);
		}
		return k;
	}

	public final void loadPack() {
		int pack = GameContext.packageNumber;
		this.levelCount = Integer.valueOf(this.context
				.getStringResource("pack" + String.valueOf(pack)
						+ "_num_of_levels"));
		this.packData = SaveManager.getPackageProgress(this.context,
				GameContext.playerId, pack, false);
		// In pack 1, levels above 3 stay closed until completedLevels reaches 3.
		if ((GameContext.packageNumber == 1) && (this.packData.completedLevels < 3))
			this.beyondThreeOpen = false;
		// In the lite edition, pack 2 is limited to its first six levels.
		if ((GameContext.packageNumber == 2)
				&& (LiteEdition.isLite(this.context.getPackageName())))
			this.sixOpen = true;
		this.lockBanner
				.setPosition(
						(this.width - this.lockBanner.width) / 2.0F,
						this.height / 2.0F
								+ ((this.height / 2.0F - this.lockBanner.height) / 2.0F)
								- Resolution.percentOfScreenWidth(25));
		this.tileTypes = this.packData.levelStars;
		this.lockedFlags = this.packData.targetsReached;
		// extra1 and extra2 are picked per pack and passed on to every page view; packs other than
		// 1 to 4 get 0 for both.
		int extra1 = 0;
		if (pack == 1)
			extra1 = 14;
		else if (pack == 2)
			extra1 = 15;
		else if (pack == 3)
			extra1 = 16;
		else if (pack == 4)
			extra1 = 17;
		int extra2 = 0;
		if (pack == 1)
			extra2 = 18;
		else if (pack == 2)
			extra2 = 19;
		else if (pack == 3)
			extra2 = 20;
		else if (pack == 4)
			extra2 = 21;
		int pageIndex = 0;
		// Only the first pageCounts.length views are set up, so pageCounts must have at most 3
		// entries, the size of pageViews.
		while (pageIndex < this.pageCounts.length) {
			this.pageViews[pageIndex].setPack(pack, extra1, extra2, this.packData);
			this.pageViews[pageIndex].showExtra = true;
			this.pageViews[pageIndex].resume();
			pageIndex++;
		}
		this.overlayPage.setPack(pack, extra1, extra2, this.packData);
		this.overlayPage.showExtra = true;
		this.overlayPage.resume();
		this.currentPage = SaveManager.loadPackageLevelCount();
		this.previousPage = 0;
		// Each page is one screen width wide, so the scroll layer starts at minus width times the
		// saved page. Page 2 on a 1000 px screen gives x = -2000.
		this.scrollLayer.x = -1 * Registry.screenWidth * this.currentPage;
	}

	public final void update() {
		TouchInput.updateDeltas();
		this.scrollVelocity = TouchInput.deltaX;
		if (TouchInput.action == 0)
			this.dragStarted = false;
		if (TouchInput.action == 2) {
			this.scrollLayer.x = (this.scrollLayer.x + this.scrollVelocity);
			if ((!this.dragStarted)
					&& (Math.abs(TouchInput.totalDx) > Resolution.percentOfScreenWidth(10) * 5)) {
				this.leftArrow.fadeOut(Registry.frameTime);
				this.rightArrow.fadeOut(Registry.frameTime);
				this.dragStarted = true;
			}
		} else if (((TouchInput.action == 1) || (TouchInput.action == 3))
				&& (!(Math.abs(TouchInput.totalDx) < Resolution.percentOfScreenWidth(10))
						|| (this.levelAt(TouchInput.currentX,
								TouchInput.currentY) <= 0))) {
			// On release that is not a tap on a level, snap to the page nearest the screen centre.
			int page = this.currentPage - 1;
			int nearestPage = 0;
			float bestDistance = Float.MAX_VALUE;
			while (page <= this.currentPage + 1) {
				if ((page >= 0) && (page < this.pageCounts.length)) {
					float centerX = this.pageViews[page].getCenterX();
					// Neighbouring centres are pulled a quarter screen toward the middle, so a
					// neighbour wins once it is dragged about a quarter of the way in. On a 1000
					// px screen a page one step left counts as 750 px closer.
					int shift = (int) (0.75F * Registry.screenWidth);
					if (page < this.currentPage)
						centerX += shift;
					else if (page > this.currentPage)
						centerX -= shift;
					float distance = SpriteMath.distanceSquared(
							Registry.screenWidth / 2, Registry.screenHeight / 2, centerX,
							this.pageViews[page].getCenterY());
					if (distance < bestDistance) {
						bestDistance = distance;
						nearestPage = page;
					}
				}
				page++;
			}
			this.previousPage = this.currentPage;
			this.currentPage = nearestPage;
			float targetX = -1 * Registry.screenWidth * this.currentPage;
			// Duration grows with the distance left to travel: 650 ms for every 500 percent of
			// screen width. A drop one full screen (100 percent) from the target gives about 130
			// ms.
			float durationFactor = Math.abs(this.scrollX - targetX)
					/ Resolution
							.percentOfScreenWidth(500);
			MoveAnimation transitionNade = (MoveAnimation) this.scrollLayer.animator
					.getAnimation(5);
			transitionNade.setRange(this.scrollX, targetX, (long) (durationFactor * 650.0F));
			transitionNade.start(Registry.frameTime);
			// Touch state is reset here so the same release is not handled again on the next
			// update.
			TouchInput.action = 0;
			TouchInput.currentX = 0.0F;
			TouchInput.currentY = 0.0F;
			// If the arrows are still fading out, their fade-in starts 300 ms later so the two
			// fades do not overlap.
			if (this.leftArrow.animator.isRunning()) {
				this.leftArrow.fadeIn(300L + Registry.frameTime);
				this.rightArrow.fadeIn(300L + Registry.frameTime);
				return;
			}
			this.leftArrow.fadeIn(Registry.frameTime);
			this.rightArrow.fadeIn(Registry.frameTime);
			return;
		}
	}

	@Override
	public final void submit() {
		this.offsetX2 = Resolution.percentOfScreenWidth(GameConstants.offsetLeft);
		this.offsetY2 = Resolution.percentOfScreenWidth(GameConstants.offsetTop);
		this.pageLeft = (Registry.screenWidth - this.pageViews[0].width) / 2.0F;
		this.pageTop = Resolution.percentOfScreenWidth(76);
		float w = Resolution.percentOfScreenWidth(14);
		float h = Resolution.percentOfScreenWidth(4);
		float cardsWidth = this.pageCounts.length * this.packCards[0].width
				+ (-1 + this.pageCounts.length)
				* Resolution.percentOfScreenWidth(this.cardGap);
		this.firstCardX = ((Registry.screenWidth - cardsWidth) / 2.0F);
		Registry.renderQueue.add(this.backPanel);
		Registry.renderQueue.add(this.titleBanner);
		int i = 0;
		while (i < this.pageCounts.length) {
			if (this.currentPage == i) {
				// the current page's card is drawn with its highlighted variant
				Node childNode = this.packCards[i].child;
				// Cards are spaced by percentOfScreenWidth(cardGap), as cardsWidth counts them.
				float cardX = (this.firstCardX + i * this.packCards[i].width + Resolution.percentOfScreenWidth(this.cardGap)
						* i);
				childNode.setPosition(cardX,
						Resolution
								.percentOfScreenWidth(this.cardTop));
				Registry.renderQueue.add(childNode);
			} else {
				this.packCards[i].setPosition(this.firstCardX
						+ i * this.packCards[i].width + Resolution.percentOfScreenWidth(this.cardGap) * i,
						Resolution.percentOfScreenWidth(this.cardTop));
				Registry.renderQueue.add(this.packCards[i]);
			}
			i++;
		}
		this.leftArrow.applyLayout();
		this.rightArrow.applyLayout();
		if (this.currentPage > 0) {
			this.leftArrow.setPosition(Resolution.percentOfScreenWidth(8),
					Resolution.percentOfScreenWidth(262));
			this.leftArrow.submitAll();
		} else
			this.leftArrow.alpha = 0;
		if (this.currentPage < -1 + this.pageCounts.length) {
			this.rightArrow.setPosition(Registry.screenWidth
					- this.rightArrow.width - Resolution.percentOfScreenWidth(8),
					Resolution.percentOfScreenWidth(262));
			this.rightArrow.submitAll();
		} else {
			this.rightArrow.alpha = 0;
		}

		this.overlayPage.setPosition(this.pageLeft, this.pageTop);
		this.overlayPage.submit();
		// Left edge of a centred grid six tiles wide with five gaps of w between them.
		float checker1 = this.pageLeft
				+ (this.pageViews[0].width - 6.0F * this.tileTemplate.width - 5.0F * w)
				/ 2.0F;
		// scrollX is read again after the children sync, so tiles and tweens use the layer's
		// current position this frame.
		this.scrollLayer.syncChildren();
		this.scrollX = this.scrollLayer.x;
		// levelIndex runs on across pages, so tile and label arrays are shared by all pages in
		// order; page 1 starts where page 0's count ended.
		int levelIndex = -1;
		Node levelNode;
		float tileX;
		float rowY;
		float tileY;
		float labelX;
		int column;
		int row;
		int n;
		LevelPage pageHolder;
		int page = 0;
		while (page < this.pageCounts.length) {
			int count = this.pageCounts[page];
			pageHolder = this.pageViews[page];
			float pageX = Registry.screenWidth * page + this.scrollX
					+ this.pageLeft;
			pageHolder.setPosition(pageX, this.pageTop);

			// An empty page shows only the centred title label, shifted with the scroll.
			if (count == 0) {
				n = Registry.screenWidth;
				labelX = Registry.screenWidth * page + this.scrollX
						+ (n - this.titleLabel.width) / 2.0F;


				this.titleLabel.setPosition(labelX, Resolution.percentOfScreenWidth(262));
				this.titleLabel.submit();
			}
			int levelNo = 1;
			while (levelNo <= count) {
				float tileBaseX;
				++levelIndex;
				tileBaseX = Registry.screenWidth
						* page
						+ this.scrollX
						+ checker1 + (levelNo - 1) % 6 * this.tileTemplate.width;
				// Six tiles per row: level 8 goes in column 1, row 1, offset by one tile plus one
				// gap w.
				column = (levelNo - 1) % 6;
				float gapOffset = column * w;
				tileX = gapOffset + tileBaseX;
				row = (levelNo - 1) / 6;
				rowY = (Resolution
						.percentOfScreenWidth(158))
						+ row
						* this.tileTemplate.height;
				tileY = row * h + rowY;
				if (this.tileTypes[levelIndex] == 1)
					levelNode = this.greenTiles[levelIndex];
				else if (this.tileTypes[levelIndex] == 2)
					levelNode = this.blueTiles[levelIndex];
				else if (this.tileTypes[levelIndex] == 3)
					levelNode = this.redTiles[levelIndex];
				else if (this.tileTypes[levelIndex] == 4)
					levelNode = this.lockedTiles[levelIndex];
				else
					levelNode = this.plainTiles[levelIndex];
				if (this.lockedFlags[levelIndex])
					levelNode = this.lockedTiles[levelIndex];
				if (levelNode != null) {
					levelNode.setPosition(tileX, tileY);
					Registry.renderQueue.add(levelNode);
				}

				this.levelLabels[levelIndex].setPosition(tileX, tileY + rowSpacing);
				this.levelLabels[levelIndex].layout(tileX, levelNode.width + tileX
						+ Resolution.percentOfScreenWidth(5), 0.0F, 0.0F);
				// Closed levels are still drawn, but faded to alpha 100; the checks use the
				// 0-based index, so index 3 is level 4 of the pack.
				if (!this.beyondThreeOpen) {
					if (levelIndex >= 3) {
						levelNode.alpha = 100;
						this.levelLabels[levelIndex].alpha = 100;
					}
				}
				if (this.sixOpen) {
					if (levelIndex >= 6) {
						levelNode.alpha = 100;
						this.levelLabels[levelIndex].alpha = 100;
					}
				}

				levelNo++;
			}
			page++;
		}
		if (this.sixOpen) {
			// The banner follows scrollX so it moves with the pages.
			this.lockBanner
					.setPosition(this.scrollX
							+ (this.width - this.lockBanner.width) / 2.0F,
							this.height
									/ 2.0F
									+ (this.height / 2.0F - this.lockBanner.height)
											/ 2.0F - Resolution
											.percentOfScreenWidth(25));
			this.lockBanner.submit();
		}
		this.homeButton.submit();
	}

	public final void nextPage() {
		if (this.currentPage + 1 < this.pageCounts.length) {
			this.currentPage = (1 + this.currentPage);
			float targetX = -1 * Registry.screenWidth * this.currentPage;
			float durationFactor = Math.abs(this.scrollX - targetX)
					/ Resolution
							.percentOfScreenWidth(500);
			MoveAnimation transitionNade = (MoveAnimation) this.scrollLayer.animator
					.getAnimation(5);
			transitionNade.setRange(this.scrollX, targetX, (long) (durationFactor * 650.0F));
			transitionNade.start(Registry.frameTime);
			this.leftArrow.fadeOut(Registry.frameTime);
			this.rightArrow.fadeOut(Registry.frameTime);
			// Both fades start at the same time; the fade-in is scheduled 400 ms later so the
			// arrows come back after the scroll starts.
			this.leftArrow.fadeIn(400L + Registry.frameTime);
			this.rightArrow.fadeIn(400L + Registry.frameTime);
		}
	}

	public final void previousPage() {
		if (this.currentPage - 1 >= 0) {
			this.currentPage = (-1 + this.currentPage);
			float targetX = -1 * Registry.screenWidth * this.currentPage;
			float durationFactor = Math.abs(this.scrollX - targetX)
					/ Resolution
							.percentOfScreenWidth(500);
			MoveAnimation transitionNade = (MoveAnimation) this.scrollLayer.animator
					.getAnimation(5);
			transitionNade.setRange(this.scrollX, targetX, (long) (durationFactor * 650.0F));
			transitionNade.start(Registry.frameTime);
			this.leftArrow.fadeOut(Registry.frameTime);
			this.rightArrow.fadeOut(Registry.frameTime);
			this.leftArrow.fadeIn(300L + Registry.frameTime);
			this.rightArrow.fadeIn(300L + Registry.frameTime);
		}
	}
}
