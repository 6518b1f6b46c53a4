package cyronex.games.cryptica;

/**
 * Screen names given to GameScreen, layout offsets in the units of Resolution.percentOfScreenWidth
 * and the duration of a glyph's highlight fade in milliseconds.
 */
public final class GameConstants
{
	public static final String screenStart = "Start";
	public static final String screenPackageMenu = "PackageMenu";
	public static final String screenLevelMenu = "LevelMenu";
	public static final String screenLevel = "Level";

	// Margins from the screen edges, the same 8 units the corner buttons keep elsewhere.
	public static final int offsetLeft = 8;
	/**
	 * offsetTop also spaces the in-level menu rows and the gap between the nav bar and the board.
	 */
	public static final int offsetTop = 8;
	public static final int offsetRight = 8;

	/**
	 * LevelScreen fades the nav bar out over twice this, 600 ms.
	 */
	public static final int highlightFadeTime = 300;
}
