/*
 * Shows the level grid of the current pack as horizontally scrolling pages and turns touches into
 * page swipes or level picks. The constructor builds every sprite up front: 30 slots in five tile
 * variants, numbered labels, page views, indicators and arrows. loadPack must run before update,
 * submit or hitLevel, because it loads the level count, star and target arrays, lock flags and the
 * saved page. Each frame, update moves or snaps scrollLayer from touch input, and submit reads
 * scrollLayer.x into scrollX and positions every page, tile and label from it. levelAt tests
 * touches against the tile positions the last submit set.
 */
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
	/**
	 * Five parallel pools indexed by overall level order; levelStars and targetsReached pick which
	 * pool's node is drawn and hit-tested for a level.
	 */
	Node[] plainTiles;
	Node[] greenTiles;
	Node[] blueTiles;
	Node[] redTiles;
	Node[] targetTiles;
	Node tileTemplate;
	PartRowLayout[] levelLabels;
	public ActionSprite homeButton;
	public ActionSprite lockBanner = null;

	/**
	 * Cleared by loadPack for pack 1 while fewer than 3 levels are completed; levels 4 and up are
	 * then dimmed and not pickable.
	 */
	public boolean beyondThreeOpen = true;

	/**
	 * Set by loadPack for pack 2 in the lite edition; levels 7 and up are then dimmed and not
	 * pickable, and lockBanner is drawn.
	 */
	public boolean sixOpen = false;

	/**
	 * Level count of each page; its length is the page count and must not exceed the 3 page views
	 * and 3 indicators built here.
	 */
	int[] pageCounts;

	private Node scrollLayer;

	private int levelCount;
	private Node[] pageIndicators;
	private int previousPage;
	/**
	 * Snapshot of scrollLayer.x taken in submit; page snaps start their tween from it.
	 */
	private float scrollX;
	float dragOffset;

	public TouchButton leftArrow;
	public TouchButton rightArrow;
	public int currentPage;
    Node emptyPageLabel;
	private LevelPackData packData;

	/**
	 * Caps the total levels across all pages, since the tile and label pools have this many
	 * entries.
	 */
	private final int slotCount = 30;
	final int swipeDistance = 10;
	final long animDuration = 650;
	private final int visibleCards = 3;
	int cardHeight;
	int indicatorGap;
	int indicatorTop;

	/**
	 * Per level, 1 to 4 select the green, blue, red or target tile and any other value the plain
	 * tile.
	 */
	int[] levelStars;

	/**
	 * When true for a level, the target tile is shown whatever its star value.
	 */
	boolean[] targetsReached;

	/**
	 * Vertical distance from a tile's position to its number label.
	 */
	float labelOffset;

	boolean dragStarted;

	float marginLeft;
	float marginTop;
	float pageLeft;
	float pageTop;
	float firstIndicatorX;

	public LevelSelectScreen(MasterContext context) {
		super(context);
		this.labelOffset = Resolution.percentOfScreenWidth(20);
		this.cardHeight = 18;
		this.indicatorGap = 8;
		this.indicatorTop = 50;
		this.active = true;
		this.setPosition(
				Resolution.percentOfScreenWidth(GameConstants.offsetLeft),
				Resolution.percentOfScreenWidth(GameConstants.offsetTop));
		this.setSize(Resolution.percentOfScreenWidth(Resolution.designWidth),
				Resolution.percentOfScreenWidth(Resolution.designHeight));
		// The background is centred on the screen.
		this.backPanel = new Node(context);
		this.backPanel.setSprite(Registry.largeScreen ? ImageIds.backgroundSheetLarge : ImageIds.backgroundSheet, 1,
				true);
		this.backPanel.renderer = new Sprite(context, this.backPanel);
		((Sprite) this.backPanel.renderer).alphaBlend = false;
		this.backPanel.setPosition(
				(Registry.screenWidth - this.backPanel.width) / 2.0F,
				(Registry.screenHeight - this.backPanel.height) / 2.0F);
		// The title banner is placed so that it ends where the background ends vertically.
		this.titleBanner = SpriteFactory.createSprite(context,
				Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 1);
		this.titleBanner.setPosition(this.backPanel.x, this.backPanel.y
				+ this.backPanel.height - this.titleBanner.height);
		this.pageViews = new LevelPage[3];
		int page = 0;
		while (page < 3) {
			this.pageViews[page] = new LevelPage(context);
			page++;
		}
		this.overlayPage = new LevelPage(context);
		this.plainTiles = new Node[this.slotCount];
		this.greenTiles = new Node[this.slotCount];
		this.blueTiles = new Node[this.slotCount];
		this.redTiles = new Node[this.slotCount];
		this.targetTiles = new Node[this.slotCount];
		int slot = 0;
		// Every variant of every slot is built now, so drawing only repositions nodes and never
		// allocates.
		while (slot < this.slotCount) {
			this.plainTiles[slot] = new Node(context);
			this.plainTiles[slot].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 8,
					true);
			this.plainTiles[slot].renderer = new Sprite(context,
					this.plainTiles[slot]);
			this.greenTiles[slot] = new Node(context);
			this.greenTiles[slot].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 9,
					true);
			this.greenTiles[slot].renderer = new Sprite(context,
					this.greenTiles[slot]);
			this.blueTiles[slot] = new Node(context);
			this.blueTiles[slot].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 10,
					true);
			this.blueTiles[slot].renderer = new Sprite(context,
					this.blueTiles[slot]);
			this.redTiles[slot] = new Node(context);
			this.redTiles[slot].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 11,
					true);
			this.redTiles[slot].renderer = new Sprite(context, this.redTiles[slot]);
			this.targetTiles[slot] = new Node(context);
			this.targetTiles[slot].setSprite(Registry.largeScreen ? ImageIds.levelSheetLarge : ImageIds.levelSheet, 12,
					true);
			this.targetTiles[slot].renderer = new Sprite(context,
					this.targetTiles[slot]);
			slot++;
		}
		// Unrendered node used only for the tile width and height in grid layout.
		this.tileTemplate = new Node(context);
		this.tileTemplate.setSize(this.greenTiles[0].width,
				this.greenTiles[0].height);
		this.levelLabels = new PartRowLayout[this.slotCount];
		int labelNo = 1;
		// Label k (1 to 30) shows the number k and belongs to the level at index k - 1.
		while (labelNo <= this.slotCount) {
			this.levelLabels[labelNo - 1] = new PartRowLayout(context, 0);
			this.levelLabels[labelNo - 1].configure(false, false,
					Resolution.percentOfScreenWidth(10),
					Resolution.percentOfScreenWidth(40), null);
			this.levelLabels[labelNo - 1].setNumbers(labelNo, labelNo);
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
		// Page counts come from the pack selected at construction, so later loadPack calls see the
		// same page layout.
		this.pageCounts = SaveManager.getPackagePages(context, GameContext.packageNumber);
		this.scrollLayer = new Node(context);
		this.scrollLayer.animated = true;
		// Track 5 holds the tween that every page change reads back through getAnimation(5).
		this.scrollLayer.animator.setAnimations(new int[] { 5 });
		this.scrollLayer.setPosition(0.0F, 0.0F);
		this.pageIndicators = new Node[3];
		int indicatorIndex = 0;
		// Each indicator carries its highlighted variant as child; submit draws one or the other,
		// never both.
		while (indicatorIndex < 3) {
			Node indicator = new Node(context);
			indicator.renderer = new Sprite(context, indicator);
			indicator.setSprite(Registry.largeScreen ? ImageIds.backgroundSheetLarge : ImageIds.backgroundSheet,
					23, true);
			Node selectedIndicator = new Node(context);
			selectedIndicator.renderer = new Sprite(context, selectedIndicator);
			selectedIndicator.setSprite(Registry.largeScreen ? ImageIds.backgroundSheetLarge : ImageIds.backgroundSheet,
					24, true);
			indicator.child = selectedIndicator;
			this.pageIndicators[indicatorIndex] = indicator;
			indicatorIndex++;
		}
		this.leftArrow = SpriteFactory.createTouchButton(context,
				Registry.largeScreen ? ImageIds.navSheetLarge : ImageIds.navSheet, 57, 57, 0, 0);
		this.rightArrow = SpriteFactory.createTouchButton(context,
				Registry.largeScreen ? ImageIds.navSheetLarge : ImageIds.navSheet, 58, 58, 0, 0);
        emptyPageLabel = SpriteFactory.createSprite(context,
                Registry.largeScreen ? ImageIds.navSheetLarge : ImageIds.navSheet, 59);
    }


	// Returns the 1-based level under the point, or 0 if none or the level is not open.
	private int levelAt(float x, float y){
		// Tiles are indexed from 0 while levels are counted from 1; level stays 0 unless a
		// hit is accepted, which is what callers read as no level.
		int level;
		int levelNo = 1;
		Node tile;
		// Scans levels in order and stops at the first tile that contains the point, so
		// overlapping tiles resolve to the lower level.
		while (true) {
			boolean inRange = levelNo <= this.levelCount;
			level = 0;
			if (!inRange)
				break;
			int i = levelNo - 1;
			if (this.levelStars[i] == 1)
				tile = this.greenTiles[i];
			else if (this.levelStars[i] == 2)
				tile = this.blueTiles[i];
			else if (this.levelStars[i] == 3)
				tile = this.redTiles[i];
			else if (this.levelStars[i] == 4)
				tile = this.targetTiles[i];
			else
				tile = this.plainTiles[i];
			// The target flag overrides the star colour, so the hit test checks the same node that
			// submit draws for this level.
			if (this.targetsReached[i])
				tile = this.targetTiles[i];
			if (SpriteMath.overlaps(x,
					y, tile, 0.0F)) {
				// A hit on a closed level still ends the scan, so the method returns 0 instead of
				// trying later tiles.
				if ((this.beyondThreeOpen) || (levelNo <= 3))
					if ((!this.sixOpen) || (levelNo <= 6)) {
						level = levelNo;
						break;
					}
				levelNo = 0;
				break;
			}
			levelNo++;
		}
		return level;
	}

	/**
	 * Returns 0 while the scroll tween runs, because tile positions are still moving; otherwise
	 * delegates to levelAt.
	 */
	public final int hitLevel(MotionEvent motionEvent) {
		int level;
		if (this.scrollLayer.animator.isRunning()) {
			level = 0;
		} else {
			float x = motionEvent.getX();
			float y = motionEvent.getY();
			level = this.levelAt(x, y);
		}
		return level;
	}

	public final void loadPack() {
		int pack = GameContext.packageNumber;
		// The level count comes from a string resource named after the pack, for example
		// pack3_num_of_levels; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		this.levelCount = Integer.valueOf(this.context
				.getStringResource("pack" + String.valueOf(pack)
						+ "_num_of_levels"));
		this.packData = SaveManager.getPackageProgress(this.context,
				GameContext.playerId, pack, false);
		// In pack 1, levels above 3 stay closed until completedLevels reaches 3.
		if ((GameContext.packageNumber == 1) && (this.packData.completedLevels < 3))
			this.beyondThreeOpen = false;
		if ((GameContext.packageNumber == 2)
				&& (LiteEdition.isLite(this.context.getPackageName())))
			this.sixOpen = true;
		// Centred horizontally, halfway into the lower half of the screen, then raised by 25% of
		// screen width; submit reuses this formula plus scrollX.
		this.lockBanner
				.setPosition(
						(this.width - this.lockBanner.width) / 2.0F,
						this.height / 2.0F
								+ ((this.height / 2.0F - this.lockBanner.height) / 2.0F)
								- Resolution.percentOfScreenWidth(25));
		this.levelStars = this.packData.levelStars;
		this.targetsReached = this.packData.targetsReached;
		// The badge frames are picked per pack and passed on to every page view; packs other than
		// 1 to 4 get 0 for both.
		int doneBadgeFrame = 0;
		if (pack == 1)
			doneBadgeFrame = 14;
		else if (pack == 2)
			doneBadgeFrame = 15;
		else if (pack == 3)
			doneBadgeFrame = 16;
		else if (pack == 4)
			doneBadgeFrame = 17;
		int packBadgeFrame = 0;
		if (pack == 1)
			packBadgeFrame = 18;
		else if (pack == 2)
			packBadgeFrame = 19;
		else if (pack == 3)
			packBadgeFrame = 20;
		else if (pack == 4)
			packBadgeFrame = 21;
		int pageIndex = 0;
		// Only as many page views as there are pages are configured; overlayPage is set up the
		// same way.
		while (pageIndex < this.pageCounts.length) {
			this.pageViews[pageIndex].setPack(pack, doneBadgeFrame, packBadgeFrame, this.packData);
			this.pageViews[pageIndex].showBadge = true;
			this.pageViews[pageIndex].resume();
			pageIndex++;
		}
		this.overlayPage.setPack(pack, doneBadgeFrame, packBadgeFrame, this.packData);
		this.overlayPage.showBadge = true;
		this.overlayPage.resume();
		// Restores the saved page and jumps there without animation: page 2 on a 480 px wide
		// screen puts scrollLayer at -960.
		this.currentPage = SaveManager.loadLevelMenuPage();
		this.previousPage = 0;
		this.scrollLayer.x = -1 * Registry.screenWidth * this.currentPage;
	}

	public final void update() {
		TouchInput.updateDeltas();
		this.dragOffset = TouchInput.deltaX;
		// Action values compare against 0, 1, 2 and 3, the numbers MotionEvent uses for down, up,
		// move and cancel; a new press rearms the arrow fade-out.
		if (TouchInput.action == 0)
			this.dragStarted = false;
		if (TouchInput.action == 2) {
			this.scrollLayer.x = (this.scrollLayer.x + this.dragOffset);
			// Arrows fade out once per drag, after it passes 50% of screen width in total;
			// dragStarted stops a repeat on later move frames.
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
			// Snap candidates are the current page and its two neighbours clamped to valid pages;
			// with no valid page, page 0 is chosen.
			int nearestPage = 0;
			float bestDistance = Float.MAX_VALUE;
			while (page <= this.currentPage + 1) {
				if ((page >= 0) && (page < this.pageCounts.length)) {
					float centerX = this.pageViews[page].getCenterX();
					// Neighbour centres are pulled 0.75 screen widths toward the current page. On
					// a 480 px screen dragged 80 px left, the current page sits 80 px from centre
					// and the next page 280 - 240 = 40 px, so the next page wins; a drag past one
					// eighth of the width switches page.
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
			// The tween runs from the last drawn offset to -screenWidth * page.
			this.previousPage = this.currentPage;
			this.currentPage = nearestPage;
			float targetX = -1 * Registry.screenWidth * this.currentPage;
			// The duration grows with the distance left to travel, scaled so that a distance equal
			// to percentOfScreenWidth(500) takes animDuration (650 ms).
			float durationFactor = Math.abs(this.scrollX - targetX)
					/ Resolution
							.percentOfScreenWidth(500);
			MoveAnimation scroll = (MoveAnimation) this.scrollLayer.animator
					.getAnimation(5);
			scroll.setRange(this.scrollX, targetX, (long) (durationFactor * this.animDuration));
			scroll.start(Registry.frameTime);
			// Resetting the action and point consumes the release, so the next frame neither snaps
			// again nor hit-tests a stale point.
			TouchInput.action = 0;
			TouchInput.currentX = 0.0F;
			TouchInput.currentY = 0.0F;
			// If the arrows are still fading out, their fade-in is delayed 300 ms so the two
			// animations do not collide.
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
		this.marginLeft = Resolution.percentOfScreenWidth(GameConstants.offsetLeft);
		this.marginTop = Resolution.percentOfScreenWidth(GameConstants.offsetTop);
		this.pageLeft = (Registry.screenWidth - this.pageViews[0].width) / 2.0F;
		this.pageTop = Resolution.percentOfScreenWidth(76);
		float columnGap = Resolution.percentOfScreenWidth(14);
		float rowGap = Resolution.percentOfScreenWidth(4);
		// Total indicator row width is n widths plus n - 1 gaps: with 3 indicators 20 px wide and
		// 10 px gaps that is 80 px, so on a 480 px screen the row starts at 200.
		float indicatorsWidth = this.pageCounts.length * this.pageIndicators[0].width
				+ (-1 + this.pageCounts.length)
				* Resolution.percentOfScreenWidth(this.indicatorGap);
		this.firstIndicatorX = ((Registry.screenWidth - indicatorsWidth) / 2.0F);
		Registry.renderQueue.add(this.backPanel);
		Registry.renderQueue.add(this.titleBanner);
		int i = 0;
		while (i < this.pageCounts.length) {
			if (this.currentPage == i) {
				// the current page's indicator is drawn with its highlighted variant
				Node selectedIndicator = this.pageIndicators[i].child;
				// Indicators are spaced by percentOfScreenWidth(indicatorGap), as indicatorsWidth counts them.
				float indicatorX = (this.firstIndicatorX + i * this.pageIndicators[i].width + Resolution.percentOfScreenWidth(this.indicatorGap)
						* i);
				selectedIndicator.setPosition(indicatorX,
						Resolution
								.percentOfScreenWidth(this.indicatorTop));
				Registry.renderQueue.add(selectedIndicator);
			} else {
				this.pageIndicators[i].setPosition(this.firstIndicatorX
						+ i * this.pageIndicators[i].width + Resolution.percentOfScreenWidth(this.indicatorGap) * i,
						Resolution.percentOfScreenWidth(this.indicatorTop));
				Registry.renderQueue.add(this.pageIndicators[i]);
			}
			i++;
		}
		this.leftArrow.applyLayout();
		this.rightArrow.applyLayout();
		// Arrows are hidden with alpha 0 at the first and last page, so the only way past the ends
		// is a drag that snaps back.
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

		// The overlay page is placed at the fixed page position and does not move with scrollX.
		this.overlayPage.setPosition(this.pageLeft, this.pageTop);
		this.overlayPage.submit();
		// Left edge of a centred grid six tiles wide with five column gaps between them.
		float gridLeft = this.pageLeft
				+ (this.pageViews[0].width - 6.0F * this.tileTemplate.width - 5.0F * columnGap)
				/ 2.0F;
		// scrollX is read after syncChildren; every position this frame, and the next snap's
		// start, derive from it.
		this.scrollLayer.syncChildren();
		this.scrollX = this.scrollLayer.x;
		// levelIndex counts across all pages, so page 1's first level follows page 0's last in the
		// tile, label, star and target arrays.
		int levelIndex = -1;
		Node tile;
		float tileX;
		float rowY;
		float tileY;
		float labelX;
		int column;
		int row;
		LevelPage pageView;
		int page = 0;
		while (page < this.pageCounts.length) {
			int count = this.pageCounts[page];
			pageView = this.pageViews[page];
			// Page p sits one screen width per page to the right, shifted by the scroll: page 1
			// with scrollX -480 on a 480 px screen lands at pageLeft.
			float pageX = Registry.screenWidth * page + this.scrollX
					+ this.pageLeft;
			pageView.setPosition(pageX, this.pageTop);

			// An empty page shows only the centred empty page label, shifted with the scroll.
			if (count == 0) {
				labelX = Registry.screenWidth * page + this.scrollX
						+ (Registry.screenWidth - this.emptyPageLabel.width) / 2.0F;


				this.emptyPageLabel.setPosition(labelX, Resolution.percentOfScreenWidth(262));
				this.emptyPageLabel.submit();
			}
			int levelNo = 1;
			while (levelNo <= count) {
				float tileBaseX;
				++levelIndex;
				tileBaseX = Registry.screenWidth
						* page
						+ this.scrollX
						+ gridLeft + (levelNo - 1) % 6 * this.tileTemplate.width;
				// Six tiles per row: level 8 goes in column 1, row 1, offset by one tile plus one
				// gap.
				column = (levelNo - 1) % 6;
				float gapOffset = column * columnGap;
				tileX = gapOffset + tileBaseX;
				row = (levelNo - 1) / 6;
				// Rows start at 158% of screen width and step by one tile height plus one row gap,
				// so row 1 starts one tile height plus rowGap lower.
				rowY = (Resolution
						.percentOfScreenWidth(158))
						+ row
						* this.tileTemplate.height;
				tileY = row * rowGap + rowY;
				if (this.levelStars[levelIndex] == 1)
					tile = this.greenTiles[levelIndex];
				else if (this.levelStars[levelIndex] == 2)
					tile = this.blueTiles[levelIndex];
				else if (this.levelStars[levelIndex] == 3)
					tile = this.redTiles[levelIndex];
				else if (this.levelStars[levelIndex] == 4)
					tile = this.targetTiles[levelIndex];
				else
					tile = this.plainTiles[levelIndex];
				if (this.targetsReached[levelIndex])
					tile = this.targetTiles[levelIndex];
				if (tile != null) {
					tile.setPosition(tileX, tileY);
					Registry.renderQueue.add(tile);
				}

				// Labels are laid out over a span from the tile's left edge to 5% of screen width
				// past its right edge.
				this.levelLabels[levelIndex].setPosition(tileX, tileY + labelOffset);
				this.levelLabels[levelIndex].layout(tileX, tile.width + tileX
						+ Resolution.percentOfScreenWidth(5), 0.0F, 0.0F);
				// levelIndex is 0-based, so index 3 is level 4, matching the levelNo <= 3 rule in
				// levelAt; the same holds for index 6 under sixOpen.
				if (!this.beyondThreeOpen) {
					if (levelIndex >= 3) {
						tile.alpha = 100;
						this.levelLabels[levelIndex].alpha = 100;
					}
				}
				if (this.sixOpen) {
					if (levelIndex >= 6) {
						tile.alpha = 100;
						this.levelLabels[levelIndex].alpha = 100;
					}
				}

				levelNo++;
			}
			page++;
		}
		// The lock banner is shifted by scrollX so it travels with the pages instead of staying
		// fixed.
		if (this.sixOpen) {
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

	/**
	 * Advances one page if one exists, tweening from the last drawn offset; the arrows fade out
	 * and come back 400 ms later.
	 */
	public final void nextPage() {
		if (this.currentPage + 1 < this.pageCounts.length) {
			this.currentPage = (1 + this.currentPage);
			float targetX = -1 * Registry.screenWidth * this.currentPage;
			float durationFactor = Math.abs(this.scrollX - targetX)
					/ Resolution
							.percentOfScreenWidth(500);
			MoveAnimation scroll = (MoveAnimation) this.scrollLayer.animator
					.getAnimation(5);
			scroll.setRange(this.scrollX, targetX, (long) (durationFactor * this.animDuration));
			scroll.start(Registry.frameTime);
			this.leftArrow.fadeOut(Registry.frameTime);
			this.rightArrow.fadeOut(Registry.frameTime);
			this.leftArrow.fadeIn(400L + Registry.frameTime);
			this.rightArrow.fadeIn(400L + Registry.frameTime);
		}
	}

	/**
	 * Goes back one page if not at page 0, with the same tween as nextPage but a 300 ms arrow
	 * fade-in delay.
	 */
	public final void previousPage() {
		if (this.currentPage - 1 >= 0) {
			this.currentPage = (-1 + this.currentPage);
			float targetX = -1 * Registry.screenWidth * this.currentPage;
			float durationFactor = Math.abs(this.scrollX - targetX)
					/ Resolution
							.percentOfScreenWidth(500);
			MoveAnimation scroll = (MoveAnimation) this.scrollLayer.animator
					.getAnimation(5);
			scroll.setRange(this.scrollX, targetX, (long) (durationFactor * this.animDuration));
			scroll.start(Registry.frameTime);
			this.leftArrow.fadeOut(Registry.frameTime);
			this.rightArrow.fadeOut(Registry.frameTime);
			this.leftArrow.fadeIn(300L + Registry.frameTime);
			this.rightArrow.fadeIn(300L + Registry.frameTime);
		}
	}
}
