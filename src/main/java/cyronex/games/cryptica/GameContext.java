package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;

public class GameContext 
extends MasterContext 
{
		public static boolean sawIntro = false;
		public static boolean flagged = false;
		
	    public static String playerKey = "playerY";
	    public static int playerY = 22;
	    public static int level = 1;
		public static int packCount = 0;
		public static MoveHistory pendingBatch = null;
		public static LevelScreen pendingScreen = null;
		public static int countA = 0;
		public static int countB = 0;
		
		public static MoveHistory batchB = null;
		
		/**
		 * Writes all three targets together; BoardBinder reads them once per Registry.startTime.
		 */
		public static void setTargets( int targetX, int targetY, int targetZ )
		{
			GameContext.targetX = targetX;
			GameContext.targetY = targetY;
			GameContext.targetZ = targetZ;
		}
		
		public static int targetX = 0;
		public static int targetY = 0;
		public static int targetZ = 0;
		@Override
		public final void init() 
		{
			// Each branch loads the same asset names but under different ids, so sprites must use
			// the id set that matches Registry.largeScreen.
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
