/*
 * Application context that holds the game-wide static state: sound and message flags, the current
 * player, package and level, move histories, and the swipe that board binders read. init registers
 * five texture atlases, under either the normal or the large-screen image ids, with the same atlas
 * names in both cases.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;

public class GameContext 
extends MasterContext 
{
		public static boolean soundOn = false;
		public static boolean messagesOn = false;
		
	    public static String playerKey = "playerY";
	    public static int playerId = 22;
	    public static int packageNumber = 1;
		public static int levelNumber = 0;
		public static MoveHistory moveHistory = null;
		public static LevelScreen levelScreen = null;
		public static int savedHistoryPackage = 0;
		public static int savedHistoryLevel = 0;
		
		public static MoveHistory savedMoveHistory = null;
		
		/**
		 * Writes the swipe state, direction and cells together; BoardBinder reads them once per Registry.frameTime.
		 */
		public static void setSwipe( int state, int direction, int cells )
		{
			GameContext.swipeState = state;
			GameContext.swipeDirection = direction;
			GameContext.swipeCells = cells;
		}
		
		/**
		 * BoardBinder cancels a swipe with setSwipe(100, 0, 0), so state 100 never passes its
		 * check for state 1.
		 */
		public static int swipeState = 0;
		public static int swipeDirection = 0;
		public static int swipeCells = 0;
		@Override
		public final void init() 
		{
			// Each atlas name loads under a different slot id depending on screen size, and the
			// page and card classes pick the id with the same largeScreen test, so the two must
			// agree.
			if( !Registry.largeScreen )
			{
				Registry.textureManager.getOrCreateSlot( ImageIds.MENU_01, "atlas_menu_01" );
				Registry.textureManager.getOrCreateSlot( ImageIds.MENU_02, "atlas_menu_02" );
				Registry.textureManager.getOrCreateSlot( ImageIds.INGAME, "atlas_ingame" );
				Registry.textureManager.getOrCreateSlot( ImageIds.MAINMENU_01, "atlas_mainmenu_01" );
				Registry.textureManager.getOrCreateSlot( ImageIds.ADVERTISE, "advertise_gtn" );
			}
			else
			{
				Registry.textureManager.getOrCreateSlot( ImageIds.MENU_01_LARGE, "atlas_menu_01" );
				Registry.textureManager.getOrCreateSlot( ImageIds.MENU_02_LARGE, "atlas_menu_02" );
				Registry.textureManager.getOrCreateSlot( ImageIds.INGAME_LARGE, "atlas_ingame" );
				Registry.textureManager.getOrCreateSlot( ImageIds.MAINMENU_01_LARGE, "atlas_mainmenu_01" );
				Registry.textureManager.getOrCreateSlot( ImageIds.ADVERTISE_LARGE, "advertise_gtn" );
			}
		}  
}
