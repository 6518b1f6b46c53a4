package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.animation.FadeAnimation;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.sprite.SpriteFactory;
import infrastructure.game.sprite.TouchButton;

/**
 * The level being played: the board, the move counter, the nav bar with the menu and undo
 * buttons, and the in-level menu shown in state 6. Registry.levelState is 3 while playing, 9
 * and then 4 once the board is solved, and 7 when the score is stored and LevelEndChecker may open
 * the end dialogs.
 */
public final class LevelScreen extends Node
{
	public LevelBoard[] panels;
	public CombinationDial lowerScroller;
	public Node navBar;
	Node background;
	// In-level menu: level menu, restart, sound, help, the badge toggle and its store link.
	public TouchButton slotOne;
	public TouchButton slotTwo;
	public TouchButton slotThree;
	public TouchButton slotFour;
	public Node sideButton;
	public Node mainButton;
	public TouchButton controlsPanel;
	public TouchButton hudPanel;
	// The package summary before this level and after it.
	public LevelPackData currentStats;
	public LevelPackData targetStats;
	boolean buttonsVisible;
	private final int sheet;

	public LevelScreen(MasterContext context)
	{
		super(context);
		GameContext.levelScreen = this;
		sheet = Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small;
		background = SpriteFactory.createSprite(context, sheet, 1);
		background.setPosition((Registry.screenWidth - background.width) / 2.0f, (Registry.screenHeight - background.height) / 2.0f);
		navBar = SpriteFactory.createSprite(context, sheet, 7);
		navBar.animated = true;
		navBar.animator.setAnimations(new int[] { 2 });
		navBar.setPosition((Registry.screenWidth - navBar.width) / 2.0f, Resolution.percentOfScreenWidth(GameConstants.offsetTop));
		hudPanel = SpriteFactory.createTouchButton(context, sheet, 3, 4, 0, 0);
		hudPanel.setPosition(Resolution.percentOfScreenWidth(GameConstants.offsetLeft), navBar.y + (navBar.height - hudPanel.height) / 2.0f);
		controlsPanel = SpriteFactory.createTouchButton(context, sheet, 5, 6, 0, 0);
		controlsPanel.setPosition(Registry.screenWidth - controlsPanel.width - Resolution.percentOfScreenWidth(GameConstants.offsetRight), navBar.y + (navBar.height - controlsPanel.height) / 2.0f);
		// The counter's three columns sit a third of its width apart, centred in the nav bar.
		lowerScroller = new CombinationDial(context);
		float digitWidth = lowerScroller.onesDigits[0].width;
		float digitHeight = lowerScroller.onesDigits[0].height;
		lowerScroller.setLayout(3.0f * digitWidth, digitHeight);
		lowerScroller.setOrigin((Registry.screenWidth - 3.0f * digitWidth) / 2.0f, navBar.y + (navBar.height - digitHeight) / 2.0f);
		// The board is 7 cells of a seventh of 560 units across and 5 down, the cell size
		// GameplayScreen measures swipes in, below the nav bar.
		panels = new LevelBoard[] { new LevelBoard(context, this) };
		panels[0].renderer = new Sprite(context, panels[0]);
		panels[0].setSprite(sheet, 2, false);
		panels[0].setSize(Resolution.percentOfScreenWidth(560), Resolution.percentOfScreenWidth(400));
		panels[0].setPosition((Registry.screenWidth - panels[0].width) / 2.0f, navBar.y + navBar.height + Resolution.percentOfScreenWidth(GameConstants.offsetTop));
		slotOne = SpriteFactory.createTouchButton(context, sheet, 8, 53, 0, 0);
		slotTwo = SpriteFactory.createTouchButton(context, sheet, 9, 53, 0, 0);
		slotThree = SpriteFactory.createTouchButton(context, sheet, 24, 53, 0, 0);
		slotFour = SpriteFactory.createTouchButton(context, sheet, 10, 53, 0, 0);
		sideButton = SpriteFactory.createSprite(context, sheet, 26);
		mainButton = SpriteFactory.createSprite(context, sheet, 52);
		// The menu is one centred column over the board.
		Node[] menu = { slotOne, slotTwo, slotThree, slotFour, sideButton, mainButton };
		float menuY = panels[0].y;
		for (int i = 0; i < menu.length; i++)
		{
			menu[i].setPosition((Registry.screenWidth - menu[i].width) / 2.0f, menuY);
			menuY += menu[i].height + Resolution.percentOfScreenWidth(GameConstants.offsetTop);
		}
	}

	public final void setButtonsVisible(boolean visible)
	{
		buttonsVisible = visible;
	}

	/**
	 * Shows the badge toggle on or off; the store link is drawn only while it is on.
	 */
	public final void updateBadge()
	{
		sideButton.setSprite(sheet, GameContext.messagesOn ? 27 : 26, true);
		sideButton.renderer.reset();
	}

	public final void updateSlotImage()
	{
		slotThree.setSprite(sheet, GameContext.soundOn ? 24 : 25, true);
		slotThree.renderer.reset();
	}

	/**
	 * Releases the pressed menu buttons and closes the menu.
	 */
	public final void resetSlots()
	{
		TouchButton[] slots = { slotOne, slotTwo, slotThree, slotFour };
		for (int i = 0; i < slots.length; i++)
		{
			slots[i].pressed = false;
			slots[i].hide();
		}
		buttonsVisible = false;
	}

	/**
	 * Empties the board, the counter and the undo history.
	 */
	public final void resetLevel()
	{
		panels[0].reset();
		lowerScroller.setMoves(0);
		GameContext.moveHistory = new MoveHistory();
	}

	/**
	 * Loads the current level onto the board and takes the package summary before it is played.
	 */
	public final void prepareLevel()
	{
		panels[0].loadPack(GameContext.packageNumber, GameContext.levelNumber);
		panels[0].refreshLayout();
		currentStats = SaveManager.getPackageProgress(context, GameContext.playerId, GameContext.packageNumber, false);
		updateBadge();
		updateSlotImage();
	}

	/**
	 * Takes the package summary after the stored score.
	 */
	public final void refreshStats()
	{
		targetStats = SaveManager.getPackageProgress(context, GameContext.playerId, GameContext.packageNumber, false);
	}

	@Override
	public final void submit()
	{
		// A swipe target starts a slide; BoardBinder continues it a cell at a time while the swipe
		// asks for more and then ends the swipe. A slide that moves nothing ends it here.
		if ((GameContext.swipeState == 1) && (Registry.levelState == 3))
		{
			panels[0].fireDirection(GameContext.swipeDirection, 150L, 150L, 150L);
			if (!panels[0].anyAnimating())
			{
				GameContext.setSwipe(100, 0, 0);
			}
		}
		background.submit();
		// The board turns state 9 into 4 once the last slide has stopped.
		Registry.renderQueue.add(panels[0]);
		panels[0].submit();
		if (Registry.levelState == 4)
		{
			// The lowest score stays; the nav bar fades out while the last glyph lights up.
			SaveManager.saveLevelRank(context, GameContext.playerId, GameContext.packageNumber, GameContext.levelNumber, lowerScroller.getMoves());
			FadeAnimation fade = (FadeAnimation) navBar.animator.getAnimation(2);
			fade.setFade(2 * GameConstants.bestTimeGold, 0);
			fade.start(Registry.frameTime);
			Registry.levelState = 7;
		}
		navBar.syncChildren();
		navBar.submit();
		lowerScroller.submit();
		hudPanel.submit();
		controlsPanel.submit();
		if (buttonsVisible)
		{
			slotOne.submit();
			slotTwo.submit();
			slotThree.submit();
			slotFour.submit();
			sideButton.submit();
			if (GameContext.messagesOn)
			{
				mainButton.submit();
			}
		}
	}
}
