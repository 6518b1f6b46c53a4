/*
 * Maps each texture atlas to a small and a large drawable id, then gives each pair several alias
 * names that are plain copies of those two ids, so every alias of an atlas equals its id and code
 * may use whichever name it likes. Callers pick the large or small variant themselves, as
 * LevelScreen does for the in-game sheet with Registry.largeScreen. The single pictures at the end
 * have one id each and no large variant.
 */
package cyronex.games.cryptica;

/**
 * Drawable ids of the texture atlases (small and large screen variants) and of the single pictures.
 * Several names stand for one atlas; frame names and coordinates are in res/values/atlases.xml.
 */
public final class ImageIds
{
	// atlas_menu_01: backgrounds, pack cards and pictures, start screen buttons
	public static final int MENU_01 = R.drawable.atlas_menu_01_small;
	/**
	 * MENU_01_LARGE is the id a large screen loads in place of MENU_01; the four alias pairs below
	 * copy these two.
	 */
	public static final int MENU_01_LARGE = R.drawable.atlas_menu_01_large;
	/**
	 * The aliases copy the two ids and name no new drawables, so changing MENU_01 or MENU_01_LARGE
	 * changes every alias with it.
	 */
	public static final int atlasMenu01 = MENU_01;
	public static final int atlasMenu01Large = MENU_01_LARGE;
	public static final int selectAtlas = MENU_01;
	public static final int selectAtlasLarge = MENU_01_LARGE;
	public static final int backgroundSheet = MENU_01;
	public static final int backgroundSheetLarge = MENU_01_LARGE;
	public static final int smallPackSprites = MENU_01;
	public static final int largePackSprites = MENU_01_LARGE;

	// atlas_menu_02: header, colour bands, level tiles, back and arrow buttons, menu digits
	public static final int MENU_02 = R.drawable.atlas_menu_02_small;
	/**
	 * The large counterpart of MENU_02; the five alias pairs below hold only these two values.
	 */
	public static final int MENU_02_LARGE = R.drawable.atlas_menu_02_large;
	public static final int atlasMenu02 = MENU_02;
	public static final int atlasMenu02Large = MENU_02_LARGE;
	/**
	 * Even the names that suggest different sheets, such as levelSheet and navSheet, are this same
	 * atlas, so which of them is used is immaterial.
	 */
	public static final int menuAtlas = MENU_02;
	public static final int menuAtlasLarge = MENU_02_LARGE;
	public static final int levelSheet = MENU_02;
	public static final int levelSheetLarge = MENU_02_LARGE;
	public static final int navSheet = MENU_02;
	public static final int navSheetLarge = MENU_02_LARGE;
	public static final int smallSheet = MENU_02;
	public static final int largeSheet = MENU_02_LARGE;

	// atlas_ingame: the level's board, pieces, buttons and digits
	public static final int INGAME = R.drawable.sprites_small;
	/**
	 * LevelScreen chooses sprites_large or sprites_small by Registry.largeScreen and asks both for
	 * the same frame numbers, so the two sheets must keep their frames in the same order.
	 */
	public static final int INGAME_LARGE = R.drawable.sprites_large;
	public static final int atlasIngame = INGAME;
	public static final int atlasIngameLarge = INGAME_LARGE;
	/**
	 * Three alias pairs, each equal to INGAME or INGAME_LARGE.
	 */
	public static final int digitsAtlas = INGAME;
	public static final int digitsAtlasLarge = INGAME_LARGE;
	public static final int smallLevelSheet = INGAME;
	public static final int largeLevelSheet = INGAME_LARGE;

	// atlas_mainmenu_01: start screen background, sound buttons, rank icons and badges
	public static final int MAINMENU_01 = R.drawable.atlas_mainmenu_01_small;
	/**
	 * The large counterpart of MAINMENU_01, copied by the three alias pairs below.
	 */
	public static final int MAINMENU_01_LARGE = R.drawable.atlas_mainmenu_01_large;
	public static final int atlasMainmenu01 = MAINMENU_01;
	public static final int atlasMainmenu01Large = MAINMENU_01_LARGE;
	public static final int badgeAtlas = MAINMENU_01;
	public static final int badgeAtlasLarge = MAINMENU_01_LARGE;
	public static final int smallSprites = MAINMENU_01;
	public static final int largeSprites = MAINMENU_01_LARGE;

	// advertise_gtn: the advert and its close button
	public static final int ADVERTISE = R.drawable.advertise_gtn_small;
	/**
	 * The advert atlas has a single alias pair besides its own two names.
	 */
	public static final int ADVERTISE_LARGE = R.drawable.advertise_gtn_large;
	public static final int advertiseGtn = ADVERTISE;
	public static final int advertiseGtnLarge = ADVERTISE_LARGE;

	// pictures shown by the star rank and package complete dialogs
	public static final int pack1Rank15 = R.drawable.pack1_rank15;
	public static final int pack1Rank30 = R.drawable.pack1_rank30;
	public static final int pack1Rank45 = R.drawable.pack1_rank45;
	public static final int pack1Rank60 = R.drawable.pack1_rank60;
	public static final int pack1Rank75 = R.drawable.pack1_rank75;
	public static final int pack1Rank90 = R.drawable.pack1_rank90;
	public static final int pack2Rank15 = R.drawable.pack2_rank15;
	public static final int pack2Rank30 = R.drawable.pack2_rank30;
	public static final int pack2Rank45 = R.drawable.pack2_rank45;
	public static final int pack2Rank60 = R.drawable.pack2_rank60;
	public static final int pack2Rank75 = R.drawable.pack2_rank75;
	public static final int pack2Rank90 = R.drawable.pack2_rank90;
	public static final int pack3Rank15 = R.drawable.pack3_rank15;
	public static final int pack3Rank30 = R.drawable.pack3_rank30;
	public static final int pack3Rank45 = R.drawable.pack3_rank45;
	public static final int pack3Rank60 = R.drawable.pack3_rank60;
	public static final int pack3Rank75 = R.drawable.pack3_rank75;
	public static final int pack3Rank90 = R.drawable.pack3_rank90;
	public static final int pack4Rank15 = R.drawable.pack4_rank15;
	public static final int pack4Rank30 = R.drawable.pack4_rank30;
	public static final int pack4Rank45 = R.drawable.pack4_rank45;
	public static final int pack4Rank60 = R.drawable.pack4_rank60;
	public static final int pack4Rank75 = R.drawable.pack4_rank75;
	public static final int pack4Rank90 = R.drawable.pack4_rank90;
	/**
	 * One package complete picture per pack, numbered 1 to 4 like the rank pictures.
	 */
	public static final int packageComplete1 = R.drawable.package_complete1;
	public static final int packageComplete2 = R.drawable.package_complete2;
	public static final int packageComplete3 = R.drawable.package_complete3;
	public static final int packageComplete4 = R.drawable.package_complete4;
}
