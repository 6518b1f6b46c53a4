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
	public LevelBoard[] boards;
	public CombinationDial moveCounter;
	public Node navBar;
	Node background;
	// In-level menu: level menu, restart, sound, help, the badge toggle and its store link.
	public TouchButton levelMenuButton;
	public TouchButton restartButton;
	public TouchButton soundButton;
	public TouchButton helpButton;
	public Node badgeButton;
	public Node storeButton;
	public TouchButton undoButton;
	public TouchButton menuButton;
	// The package summary before this level and after it.
	public LevelPackData statsBefore;
	public LevelPackData statsAfter;
	boolean menuVisible;
	private final int sheet;

	/**
	 * Builds and lays out every sprite once. Positions come from Registry.screenWidth and
	 * screenHeight at construction, so a later size change is not followed.
	 */
	public LevelScreen(MasterContext context)
	{
		super(context);
		// ResultDialogController reads statsBefore and statsAfter through GameContext.levelScreen,
		// so the newest LevelScreen replaces the earlier one there.
		GameContext.levelScreen = this;
		sheet = Registry.largeScreen ? R.drawable.sprites_large : R.drawable.sprites_small;
		background = SpriteFactory.createSprite(context, sheet, 1);
		background.setPosition((Registry.screenWidth - background.width) / 2.0f, (Registry.screenHeight - background.height) / 2.0f);
		navBar = SpriteFactory.createSprite(context, sheet, 7);
		navBar.animated = true;
		// Type 2 is the fade that submit fetches with getAnimation(2) once the level is solved.
		// Without it, that lookup returns null.
		navBar.animator.setAnimations(new int[] { 2 });
		navBar.setPosition((Registry.screenWidth - navBar.width) / 2.0f, Resolution.percentOfScreenWidth(GameConstants.offsetTop));
		menuButton = SpriteFactory.createTouchButton(context, sheet, 3, 4, 0, 0);
		menuButton.setPosition(Resolution.percentOfScreenWidth(GameConstants.offsetLeft), navBar.y + (navBar.height - menuButton.height) / 2.0f);
		undoButton = SpriteFactory.createTouchButton(context, sheet, 5, 6, 0, 0);
		// This mirrors the menu button. Its right edge is inset by offsetRight, and it is centred
		// vertically in the nav bar.
		undoButton.setPosition(Registry.screenWidth - undoButton.width - Resolution.percentOfScreenWidth(GameConstants.offsetRight), navBar.y + (navBar.height - undoButton.height) / 2.0f);
		// The counter's three columns sit a third of its width apart, centred in the nav bar.
		moveCounter = new CombinationDial(context);
		// The layout uses the first ones digit's size. For example, with a 20-wide digit the
		// counter spans 60 and starts at (screenWidth - 60) / 2.
		float digitWidth = moveCounter.onesDigits[0].width;
		float digitHeight = moveCounter.onesDigits[0].height;
		moveCounter.setLayout(3.0f * digitWidth, digitHeight);
		moveCounter.setOrigin((Registry.screenWidth - 3.0f * digitWidth) / 2.0f, navBar.y + (navBar.height - digitHeight) / 2.0f);
		// The board is 7 cells of a seventh of 560 units across and 5 down, the cell size
		// GameplayScreen measures swipes in, below the nav bar.
		boards = new LevelBoard[] { new LevelBoard(context, this) };
		boards[0].renderer = new Sprite(context, boards[0]);
		boards[0].setSprite(sheet, 2, false);
		// Here 560 / 7 gives cells of 80 units, and 5 rows of 80 make exactly 400.
		boards[0].setSize(Resolution.percentOfScreenWidth(560), Resolution.percentOfScreenWidth(400));
		boards[0].setPosition((Registry.screenWidth - boards[0].width) / 2.0f, navBar.y + navBar.height + Resolution.percentOfScreenWidth(GameConstants.offsetTop));
		levelMenuButton = SpriteFactory.createTouchButton(context, sheet, 8, 53, 0, 0);
		restartButton = SpriteFactory.createTouchButton(context, sheet, 9, 53, 0, 0);
		soundButton = SpriteFactory.createTouchButton(context, sheet, 24, 53, 0, 0);
		helpButton = SpriteFactory.createTouchButton(context, sheet, 10, 53, 0, 0);
		badgeButton = SpriteFactory.createSprite(context, sheet, 26);
		storeButton = SpriteFactory.createSprite(context, sheet, 52);
		// The menu is one centred column over the board.
		Node[] menu = { levelMenuButton, restartButton, soundButton, helpButton, badgeButton, storeButton };
		float menuY = boards[0].y;
		// The column starts at the board's top, so the board must be positioned first. Each row
		// goes below the previous one plus an offsetTop gap.
		for (int i = 0; i < menu.length; i++)
		{
			menu[i].setPosition((Registry.screenWidth - menu[i].width) / 2.0f, menuY);
			menuY += menu[i].height + Resolution.percentOfScreenWidth(GameConstants.offsetTop);
		}
	}

	/**
	 * This only toggles drawing; closeMenu also releases the pressed buttons.
	 */
	public final void setMenuVisible(boolean visible)
	{
		menuVisible = visible;
	}

	/**
	 * Shows the badge toggle on or off; the store link is drawn only while it is on.
	 */
	public final void updateBadge()
	{
		badgeButton.setSprite(sheet, GameContext.messagesOn ? 27 : 26, true);
		badgeButton.renderer.reset();
	}

	public final void updateSoundButton()
	{
		soundButton.setSprite(sheet, GameContext.soundOn ? 24 : 25, true);
		soundButton.renderer.reset();
	}

	/**
	 * Releases the pressed menu buttons and closes the menu.
	 */
	public final void closeMenu()
	{
		// badgeButton and storeButton are plain Nodes, so they are neither released nor hidden
		// here.
		TouchButton[] buttons = { levelMenuButton, restartButton, soundButton, helpButton };
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].pressed = false;
			buttons[i].hide();
		}
		menuVisible = false;
	}

	/**
	 * Empties the board, the counter and the undo history.
	 */
	public final void resetLevel()
	{
		boards[0].reset();
		moveCounter.setMoves(0);
		// A fresh history keeps undo from reaching moves of an earlier attempt.
		GameContext.moveHistory = new MoveHistory();
	}

	/**
	 * Loads the current level onto the board and takes the package summary before it is played.
	 */
	public final void prepareLevel()
	{
		boards[0].loadLevel(GameContext.packageNumber, GameContext.levelNumber);
		boards[0].refreshLayout();
		// This is taken before play, so ResultDialogController can compare rankStars before and
		// after the score is stored.
		statsBefore = SaveManager.getPackageProgress(context, GameContext.playerId, GameContext.packageNumber, false);
		updateBadge();
		updateSoundButton();
	}

	/**
	 * Takes the package summary after the stored score.
	 */
	public final void refreshStats()
	{
		statsAfter = SaveManager.getPackageProgress(context, GameContext.playerId, GameContext.packageNumber, false);
	}

	/**
	 * Queues this frame's drawing, starts pending slides and moves the level from state 4 to 7.
	 */
	@Override
	public final void submit()
	{
		// A swipe target starts a slide; BoardBinder continues it a cell at a time while the swipe
		// asks for more and then ends the swipe. A slide that moves nothing ends it here.
		if ((GameContext.swipeState == 1) && (Registry.levelState == 3))
		{
			boards[0].fireDirection(GameContext.swipeDirection, 150L, 150L, 150L);
			if (!boards[0].anyAnimating())
			{
				GameContext.setSwipe(100, 0, 0);
			}
		}
		background.submit();
		// The board turns state 9 into 4 once the last slide has stopped.
		Registry.renderQueue.add(boards[0]);
		boards[0].submit();
		// This branch runs once per solve, because the state becomes 7 in the same frame.
		if (Registry.levelState == 4)
		{
			// The lowest score stays; the nav bar fades out while the last glyph lights up.
			SaveManager.saveBestScore(context, GameContext.playerId, GameContext.packageNumber, GameContext.levelNumber, moveCounter.getMoves());
			FadeAnimation fade = (FadeAnimation) navBar.animator.getAnimation(2);
			// With highlightFadeTime at 300, the first argument is 600.
			fade.setFade(2 * GameConstants.highlightFadeTime, 0);
			fade.start(Registry.frameTime);
			Registry.levelState = 7;
		}
		navBar.syncChildren();
		navBar.submit();
		moveCounter.submit();
		menuButton.submit();
		undoButton.submit();
		if (menuVisible)
		{
			levelMenuButton.submit();
			restartButton.submit();
			soundButton.submit();
			helpButton.submit();
			badgeButton.submit();
			if (GameContext.messagesOn)
			{
				storeButton.submit();
			}
		}
	}
}
