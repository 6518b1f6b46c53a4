package cyronex.games.cryptica;

import android.database.Cursor;
import android.net.Uri;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.AesCipher;
import infrastructure.game.callbacks.ItemSource;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Logger;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Resolution;

import java.util.ArrayList;

/**
 * Reads and writes scores, pack progress, settings and the in-progress save through
 * Registry.store, and migrates entries from the lite edition.
 */
public final class SaveManager implements ItemSource {
	public static boolean enabled = true;

	public static boolean isLevelRank(MasterContext app, int pLevelGroup, int pLevel, int rank)
	{
		// Compares only against the first field of the rank string, never the custom thresholds.
		return rank == SaveManager.getLevelRank(app, pLevelGroup, pLevel);
	}
	
	public static int getLevelRank(MasterContext app, int pLevelGroup, int pLevel)
	{
		String lvlRankStr = app.getStringResource("pack" + String.valueOf(pLevelGroup) + "_level" + String.valueOf(pLevel) + "_rank");

		String lvlRanks[] = lvlRankStr.split(",");
		
		// The rank resource is a comma list; its first field is the level's rank score, and extra
		// fields are optional thresholds.
		int lvlRank = Integer.valueOf(lvlRanks[0]);
		
	    return lvlRank;
	}
	
	public static int[] getPackagePages(MasterContext app, int p_level)
	{
		int[] result;
		
		String pages = app.getStringResource("pack" + String.valueOf(p_level) + "_pages");

		String[] ppages = pages.split(",");

		result = new int[ppages.length];
		
		for(int j = 0; j < ppages.length; j++){
			result[j] = Integer.valueOf(ppages[j]);
		}
		
		return result;
	}
	
	/**
	 * Lower scores earn more stars; the result is always 1, 2 or 3.
	 */
	public static int getStarRating(MasterContext app, int p_level, int secondaryKey, int score)
	{
		int starRating = 1;
		
		String lvlRankStr = app.getStringResource("pack" + String.valueOf(p_level) + "_level" + String.valueOf(secondaryKey) + "_rank");

		String lvlRanks[] = lvlRankStr.split(",");
		
		int lvlRank = Integer.valueOf(lvlRanks[0]);
		
		// With custom thresholds, e.g. "10,12,16": score 12 or less gives 3 stars, 13 to 16 gives
		// 2, above 16 gives 1.
		if(lvlRanks.length > 1){
			//Custom ranks from JSON
			int level1 = Integer.valueOf(lvlRanks[1]);
			int level2 = Integer.valueOf(lvlRanks[2]);
			
			if (score > level2)
	    	{
	    	    starRating = 1;
	    	}
	    	else if (score <= level1)
	    	{
	    	    starRating = 3;
	    	}
			else
			{
			    starRating = 2;
			}
			
		}else{

			//Auto generate star rating
		    	if (score > lvlRank * 2)
		    	{
		    	    starRating = 1;
		    	}
		    	else if (score <= Math.round(lvlRank * 1.33))
		    	{
		    	    starRating = 3;
		    	}
				else
				{
				    starRating = 2;
				}
		    
		}
		

	    return starRating;
	}
	
    /**
     * Builds a pack summary from each level's save and may write relic and open flags back to the
     * store to match the computed progress.
     */
    public static LevelPackData getPackageProgress(MasterContext app, int playerY, int packNum, boolean extraCheck)
	{
    	LevelPackData packData = new LevelPackData();
    	
    	String numOfLevels = app.getStringResource("pack"+packNum+"_num_of_levels");
    	
    	int level_count = Integer.valueOf(numOfLevels);
    	
		int stars = 0;
		int levelCompletionCount = 0;
		int[] starRanks = new int[level_count];
		boolean[] ranksEarned = new boolean[level_count];
		packData.totalStars = 0;
		// The most stars a pack can hold, at 3 per level.
		packData.maxStars = 3 * level_count;
		
		for(int secondaryKey = 1; secondaryKey <= level_count; secondaryKey++)
		{
			ArrayList tar = SaveManager.loadLevelSave(app, playerY, packNum, secondaryKey, extraCheck);
			
			// Unplayed levels count 0 stars and are not completions.
			if(!tar.isEmpty()){
				int score = Integer.valueOf((String) tar.get(0));
				stars = SaveManager.getStarRating(app, packNum, secondaryKey, score);
				starRanks[secondaryKey - 1] = stars;
				
	            String lvlRankStr = app.getStringResource("pack" + String.valueOf(packNum) + "_level" + String.valueOf(secondaryKey) + "_rank");

	    		String lvlRanks[] = lvlRankStr.split(",");
	    		
	    		int lvlRankX = Integer.valueOf(lvlRanks[0]);
	    		// If the player earned this rank then our flag is true!
	            ranksEarned[secondaryKey - 1] = (score == lvlRankX);
	            levelCompletionCount = levelCompletionCount + 1;
			}else{
				starRanks[secondaryKey - 1] = 0;
			}
			
			packData.totalStars = packData.totalStars + starRanks[secondaryKey - 1];
		}
		
		packData.levelStars = starRanks;
		packData.targetsReached = ranksEarned;
		packData.completedLevels = levelCompletionCount;
		packData.levelCount = level_count;
		// Total stars rounded down to a multiple of 15, e.g. 37 stars give 30, in line with the
		// 15-step rank images.
		packData.rankStars = packData.totalStars / 15 * 15;
		// Integer division: 1 only when every level is completed, else 0.
		packData.completion = levelCompletionCount / level_count;
		
		
		// Flags every pack except the last one as hidden.
		if(packNum != Integer.valueOf(app.getStringResource("num_of_packages"))){
			packData.hasNextPackage = true;
		}else{
			packData.hasNextPackage = false;
		}

		
		String namePack = "pack"+packNum+"_num_of_stars_required_for_next_package";
		int num = Integer.valueOf(app.getStringResource(namePack));
		
	    // 1 or more once the star total reaches the amount needed to open the next pack.
	    packData.unlockProgress = packData.totalStars / num;
	    // A fully completed pack must own its relic, so a missing flag is rewritten here.
	    if (packData.completion >= 1)
	    {
	    	String relic = Registry.store.getString("relic_" + String.valueOf(packNum));
	    	if (relic == null || relic.compareTo("true") != 0)
	    	{
				Logger.log("Data Corruption", "Fixing relic for " + String.valueOf(packNum));
	    	    
	    	    SaveManager.setRelic(packNum);
	    	}
	    }
	    String relic = Registry.store.getString("relic_" + String.valueOf(packNum));
	    
	    if (relic != null && relic.compareTo("true") == 0)
	    {
	    	packData.packDone = true;
	    }
	    else
	    {
	    	packData.packDone = false;
	    }
	    
	    relic = Registry.store.getString("open_" + String.valueOf(packNum));
	    
	    if (relic != null && relic.compareTo("true") == 0)
	    {
	    	packData.packOpen = true;
	    }
	    else
	    {
	    	packData.packOpen = false;
	    }
	    
	    // Likewise, enough stars must leave the next pack open, so its flag is rewritten when
	    // absent.
	    if (packData.unlockProgress >= 1)
	    {
	        relic = Registry.store.getString("open_" + String.valueOf(packNum + 1));
	        if (relic == null || relic.compareTo("true") != 0)
	        {
		    	Logger.log("Data Corruption", "Fixing open package for " + String.valueOf(packNum + 1));
		        // Open the next package
		        Registry.store.putString("open_" + String.valueOf(packNum + 1), "true");
	        }
	    }
	    // Flag whether the next package is open
	    relic = Registry.store.getString("open_" + String.valueOf(packNum + 1));
	    if (relic != null && relic.compareTo("true") == 0)
	    {
	    	packData.nextOpen = true;
			Logger.log("X", String.valueOf(packNum) + " NEXT=true");
	    }
	    else
	    {
	    	packData.nextOpen = false;
			Logger.log("X", String.valueOf(packNum) + " NEXT=false");
	    }
    
		return packData;
	}

    /**
     * Returns a flat name, value, name, value list of the keys to carry over in a migration; empty
     * values are skipped.
     */
    @Override
    public final ArrayList getEntries()
    {
    	ArrayList items = new ArrayList();
    	
    	Logger.log("%%%", "%%%%%%%%%% MIGRATION RETRIEVE BEGIN %%%%%%%%%%");
	    String str = Registry.store.getString("PN_ver" + String.valueOf(Registry.versionCode));
	    if((str != null) && (str.length() != 0)){
    		items.add("PN_ver" + String.valueOf(Registry.versionCode));
    		items.add(str);
	    }
	    str = Registry.store.getString("LN_ver" + String.valueOf(Registry.versionCode));
	    if((str != null) && (str.length() != 0)){
    		items.add("LN_ver" + String.valueOf(Registry.versionCode));
    		items.add(str);
	    }
	    str = Registry.store.getString("SN");
	    if((str != null) && (str.length() != 0)){
    		items.add("SN");
    		items.add(str);
	    }
	    
	    // Covers packs 1 to 4 and levels 1 to 15, keyed by level number for the current player.
	    for (int pack = 0; pack < 4; pack++)
	    {
	    	int packNum = pack + 1;
			str = Registry.store.getString("relic_" + String.valueOf(packNum));
		    if((str != null) && (str.length() != 0)){
	    		items.add("relic_" + String.valueOf(packNum));
	    		items.add(str);
		    }
		    str = Registry.store.getString("open_" + String.valueOf(packNum));
		    if((str != null) && (str.length() != 0)){
	    		items.add("open_" + String.valueOf(packNum));
	    		items.add(str);
		    }
	    	
		    for (int i = 0; i < 15; i++)
	    	{
	    		String pn = "u" + String.valueOf(GameContext.playerId) + "_p" + String.valueOf(packNum) + "_l" + String.valueOf(i+1);
				ArrayList data = Registry.store.getList(pn);
				if(data != null && data.size() > 0){
					String temp = (String)data.get(0);
					if((temp != null) && (temp.length() != 0)){
			    		items.add(pn);
			    		items.add(temp);
					}
				}
	    		
	    	}
	    }
	    Logger.log("%%%", "%%%%%%%%%% MIGRATION RETRIEVE END %%%%%%%%%%");
		
		return items;
    }	
    
    @Override
    public final ArrayList loadEntries(MasterContext pContext)
    {
		ArrayList items = null;
		
		//Only the full version migrates scores from the lite version
		if(LiteEdition.containsLite(pContext.getPackageName()) == true){
			return items;
		}

		items = new ArrayList();
    	
        String url = "content://cyronex.games.cryptica.lite.data/db";

        Cursor c = null;
		
        try
        {
	        Uri data = Uri.parse(url);
	        c = pContext.getContentResolver().query(data, null, null, null, null);
	 
	        // The cursor is not checked for null, so a missing provider throws and the catch below
	        // returns null.
	        c.moveToFirst();
	    	
	    	new AesCipher();
	        
			while (!c.isAfterLast())
            {
            	String name = c.getString(0);
            	String payload = "";
            	String encrypted = c.getString(1);
            	try{
                	payload = AesCipher.decrypt(encrypted);
            	}catch(Exception ix){
            		// values that fail to decrypt are migrated as empty strings
            	}
            	
    			// Save-game and settings keys are skipped, so only per-level and flag keys are
    			// taken from the lite copy.
    			if((name.contains("save_game")) || (name.compareTo("PN") == 0) || (name.compareTo("LN") == 0) || (name.compareTo("SN") == 0) || (name.contains("PN_ver")) || (name.contains("LN_ver"))){
    				c.moveToNext();
    				continue;
    			}
    			items.add(name);
    			items.add(payload);
                c.moveToNext();
            }
			
	        if(c != null && !c.isClosed()){
	        	c.close();
	        }
	        
        }catch(Exception e){
	        if(c != null && !c.isClosed()){
	        	c.close();
	        }
        	// Any failure while reading returns null, discarding rows already gathered.
        	items = null;
        }finally{
	        if(c != null && !c.isClosed()){
	        	c.close();
	        }
        }
		
        if(items != null){
        	//Track the migration; tracking may throw
        	if(items.size() > 0){
        		try{
        			Registry.trackEvent("versions", "migrate-from-lite", "migrate", 1);
        		}catch(Exception x){
        			
        		}
        	}        		
        }
        
		return items;
    }
    
    @Override
    public final boolean saveEntries(MasterContext pContext, ArrayList pEntries)
    {
		//Only the full version migrates scores from the lite version
		if(LiteEdition.containsLite(pContext.getPackageName()) == true){
			return false;
		}

    	boolean completeMigration = true;
    	// Walks names only, at even positions; a key containing "u22_p1_l" reports the migration
    	// as incomplete.
    	for(int i = 0; i < pEntries.size(); i += 2){
    		String name = (String)pEntries.get(i);
    		if(name.contains("u22_p1_l")){
    			completeMigration = false;
    		}			
    	}
    	
    	return completeMigration;
    }
    
    public static void saveLevelMenuPage(int p_count)
    {
	    Registry.store.putString("PNLVLS_" + String.valueOf(GameContext.packageNumber) + "_ver" + String.valueOf(Registry.versionCode), String.valueOf(p_count));
	    Logger.log("Stored - PNLVLS_" + String.valueOf(GameContext.packageNumber) + "_ver" + String.valueOf(Registry.versionCode), String.valueOf(p_count));

    	return;
    }

    public static int loadLevelMenuPage()
    {
	    String count = Registry.store.getString("PNLVLS_" + String.valueOf(GameContext.packageNumber) + "_ver" + String.valueOf(Registry.versionCode));
	    // An absent or empty value reads as 0.
	    int result = (count != null) && (count.length() > 0) ? Integer.valueOf(count).intValue() : 0;
	    Logger.log("Restored - PNLVLS_" + String.valueOf(GameContext.packageNumber) + "_ver" + String.valueOf(Registry.versionCode), count);

    	return result;
    }

    /**
     * Keeps the lowest score, since lower is better; keys use the level's storage name, not its
     * number.
     */
    public static void saveLevelRank(MasterContext app, int playerY, int p_packNum, int secondaryKey, int score)
    {
		String lvlStr = app.getStringResource("pack"+p_packNum+"_level"+String.valueOf(secondaryKey)+"_storage");
		String k = "u" + String.valueOf(playerY) + "_p" + String.valueOf(p_packNum) + "_l" + lvlStr;
	    
	    ArrayList db = loadLevelSave(app, playerY, p_packNum, secondaryKey, false);
	    
	    // Store the score if there is none yet or it is lower than the stored one
	    if ((db == null) || (db.size() == 0))
	    {
	        Registry.store.pushRecent(k, String.valueOf(score));
	    }
	    else if (Integer.valueOf((String) db.get(0)).intValue() > score)
	    {
	    	Registry.store.pushRecent(k, String.valueOf(score));
	    }
	    return;
    }
    
    public static ArrayList loadLevelSave(MasterContext app, int p_playerY, int packageNumber, int p_level, boolean old)
    {
    	String lvlStr = app.getStringResource("pack"+packageNumber+"_level"+String.valueOf(p_level)+"_storage");
    	
    	String db = "u" + String.valueOf(p_playerY) + "_p" + String.valueOf(packageNumber) + "_l" + lvlStr;
    	// Two key forms exist: by storage name, and by level number when old is true.
    	String dbx = "u" + String.valueOf(p_playerY) + "_p" + String.valueOf(packageNumber) + "_l" + String.valueOf(p_level);
    	
	    ArrayList db_map = null;
	    //Pick the key by level number or by storage name
	    if(old)
	    {
		    db_map = Registry.store.getList(dbx);
	    }else{
		    db_map = Registry.store.getList(db);    	
	    }
	    
	    int rank = SaveManager.getLevelRank(app, packageNumber, p_level);
	    if ((db_map != null) && (db_map.size() > 0))
	    {
		    // A stored score below the rank is raised to the rank in the returned list.
		    if (Integer.valueOf((String) db_map.get(0)).intValue() < rank) {
		      db_map.remove(0);
		      db_map.add(String.valueOf(rank));
		    }
	    }
	    return db_map;
    }
    
    public static void setRelic(int pi_packCount)
    {
    	String db = "relic_" + String.valueOf(pi_packCount);
    	
    	Registry.store.putString(db, "true");
    	
    	return;
    }
    
    public static void saveRelicsFirstTime(MasterContext app)
    {
    	try
    	{
    		// Runs once; the marker is written in finally, so a failure part-way still stops it
    		// from running again.
    		if (Registry.store.getString("save_relics_first_time") != null)
    		{
    			return;
    		}
    		Logger.log("*********************", "*********************");
    		int packCount = Integer.valueOf(app.getStringResource("num_of_packages"));
    		for (int pack = 0; pack < packCount; pack++)
    		{
    			int packNum = pack + 1;
    			// Fifteen or more completed levels earn the relic and open the next pack; fewer
    			// write false for both.
    			if (SaveManager.getPackageProgress(app, GameContext.playerId, packNum, true).completedLevels >= 15)
    			{
    				Logger.log("saveRelicsFirstTime", String.valueOf(packNum) + " has relic");
    				Registry.store.putString("relic_" + String.valueOf(packNum), "true");
    				// The last pack has no following pack to open.
    				if (pack < packCount - 1)
    				{
    					Registry.store.putString("open_" + String.valueOf(packNum + 1), "true");
    					Logger.log("saveRelicsFirstTime", String.valueOf(packNum + 1) + " package open");
    				}
    			}
    			else
    			{
    				Logger.log("saveRelicsFirstTime", String.valueOf(packNum) + " no relic");
    				Registry.store.putString("relic_" + String.valueOf(packNum), "false");
    				if (pack < packCount - 1)
    				{
    					Registry.store.putString("open_" + String.valueOf(packNum + 1), "false");
    					Logger.log("saveRelicsFirstTime", String.valueOf(packNum + 1) + " package closed");
    				}
    			}
    		}
    	}
    	catch (Exception x) {}
    	finally
    	{
    		Registry.store.putString("save_relics_first_time", "true");
    	}
    }
    
    public static void saveSettings()
    {
	    Registry.store.putString("PN_ver" + String.valueOf(Registry.versionCode), String.valueOf(GameContext.packageNumber));
	    Registry.store.putString("LN_ver" + String.valueOf(Registry.versionCode), String.valueOf(GameContext.levelNumber));
    	Registry.store.putString("SN", String.valueOf(GameContext.soundOn?"True":"False"));
    	
    	Registry.store.putString("MSG", String.valueOf(GameContext.messagesOn?"True":"False"));

    	
    	Logger.log("Stored - SOUND", String.valueOf(GameContext.soundOn?"True":"False"));

    }
    
    public static boolean restoreSaveHeader()
    {

		// Only restores level and pack numbers; pieces are placed by restoreGame.
		boolean isThere = false;
		ArrayList savegame;

    	savegame = Registry.store.getList("save_game_ver" + String.valueOf(Registry.versionCode));
    	
		if ((savegame != null) && (savegame.size() != 0)){
    		int lvl = Integer.valueOf((String) savegame.get(0));
    		int pknum = Integer.valueOf((String) savegame.get(1));
    		GameContext.packageNumber = lvl;
    		GameContext.levelNumber = pknum;
    		
    		isThere = true;
		}
    	
		return isThere;
    }
        
    public static boolean restoreGame(LevelScreen pLevelScreen)
    {

		boolean isSuccess = false;
		ArrayList savegame;

		// The save is removed in finally, so a failed restore is not retried on the next launch.
		try{
    	savegame = Registry.store.getList("save_game_ver" + String.valueOf(Registry.versionCode));
    	
		if ((savegame != null) && (savegame.size() != 0)){
    		int lvl = Integer.valueOf((String) savegame.get(0));
    		int pknum = Integer.valueOf((String) savegame.get(1));
    		GameContext.packageNumber = lvl;
    		GameContext.levelNumber = pknum;
    		
    		//First we have to reset the level so that everything is in the correct location for placement
    		pLevelScreen.resetLevel();
    		//Then we prepare the level for finishing up
    		pLevelScreen.prepareLevel();
    		//Our final step is to set up the location of the Pieces
    		
    		//Now we grab the move counter
    		int gp = Integer.valueOf((String) savegame.get(2));
 
    		//Scroll back to the saved position
    		pLevelScreen.moveCounter.setMovesAndIndex(gp, Resolution.percentOfScreenWidth(26));
    		
    		LevelBoard board = pLevelScreen.boards[0];
    		Piece[] boardSlots = board.pieces;
    		int limit = board.pieceCount;
    		
    		// Layout is level, pack, scroll, then an x,y pair for each movable piece in slot order,
    		// as saveGame writes them.
    		int pair = 3;
    		for (int n = 0; n < limit; n++)
            {
            	if ((boardSlots[n] != null) && (boardSlots[n].movable)){
            		int x = Integer.valueOf((String) savegame.get(pair++));
            		int y = Integer.valueOf((String) savegame.get(pair++));
            		boardSlots[n].moveTo(x, y);
            	}
            }
    		
			board.refreshLayout();
			
    		isSuccess = true;
    		
    		// The backed-up batch is reused only when it was taken for this same level and pack.
    		if((GameContext.savedHistoryPackage == lvl) && (GameContext.savedHistoryLevel == pknum) && (GameContext.savedMoveHistory != null)){
    			GameContext.moveHistory = GameContext.savedMoveHistory;
    		}
    		
		}
		}catch(Exception x){
			GameContext.savedMoveHistory = null;
			Logger.log("Restoring Level Failed", x.getMessage());
		}finally{
	    	Registry.store.removeKey("save_game_ver" + String.valueOf(Registry.versionCode));
		}
    	
		return isSuccess;
    }
 
    /**
     * Writes level, pack, scroll position and movable piece cells, then backs up the batch; any
     * failure is silently dropped.
     */
    public static void saveGame(LevelScreen pLevelScreen)
    {
        try
        {
          if (pLevelScreen == null)
          {
            return;
          }
          ArrayList gm = new ArrayList();
          gm.add(String.valueOf(GameContext.packageNumber));
          gm.add(String.valueOf(GameContext.levelNumber));
          gm.add(String.valueOf(pLevelScreen.moveCounter.getMoves()));
          LevelBoard board = pLevelScreen.boards[0];
          Piece[] boardSlots = board.pieces;
          int limit = board.pieceCount;
          
          for (int n = 0; n < limit; n++)
          {
        	  if ((boardSlots[n] != null) && (boardSlots[n].movable))
              {
            	  gm.add(String.valueOf(boardSlots[n].row));
            	  gm.add(String.valueOf(boardSlots[n].col));
              }
          }
          Registry.store.putList("save_game_ver" + String.valueOf(Registry.versionCode), gm);
          
          /* Keep a backup of the current batch */
          GameContext.savedHistoryPackage = GameContext.packageNumber;
          GameContext.savedHistoryLevel = GameContext.levelNumber;
          GameContext.savedMoveHistory = GameContext.moveHistory.copy();
         
        }
        catch (Exception localException) {}
      return;
    }
    
    public static void loadSettings()
    {
	    String gm;
	    gm = Registry.store.getString("PN_ver" + String.valueOf(Registry.versionCode));
	    String levelName = Registry.store.getString("LN_ver" + String.valueOf(Registry.versionCode));
	    if((gm != null) && (levelName != null)){
	    	GameContext.packageNumber = Integer.valueOf(gm).intValue();
	    	GameContext.levelNumber = Integer.valueOf(levelName).intValue();
		    Logger.log("Restored - PACKAGE", gm);
		    Logger.log("Restored - Level", levelName);    
	    }

	    gm = Registry.store.getString("SN");
	    // Only a stored "False" clears these flags; absent or other values leave them true.
	    if((gm != null) && (gm.length() != 0) && (gm.compareTo("False") == 0)){
	    	GameContext.soundOn = false;
		    Logger.log("Restored - SOUND", gm);    	
	    }else{
	    	GameContext.soundOn = true;
	    }

	    gm = Registry.store.getString("MSG");
	    if((gm != null) && (gm.length() != 0) && (gm.compareTo("False") == 0)){
	    	GameContext.messagesOn = false;
		    Logger.log("Restored - Messages", gm);    	
	    }else{
	    	GameContext.messagesOn = true;
	    }

	    Registry.musicManager.setEnabled(GameContext.soundOn);
	    Registry.soundManager.setEnabled(GameContext.soundOn);
    }
}
