/*
 * Reads level tuning from string resources and keeps player progress, settings and an in-progress
 * game in the registry store. Rank strings of the form "pack<P>_level<L>_rank" drive star ratings
 * and the clamping of stored scores. getPackageProgress folds these per level into a LevelPackData
 * summary while repairing relic and open flags. Scores live as string lists under
 * "u<player>_p<pack>_l<suffix>" keys, where the suffix is either the level number or the level's
 * storage name. As an ItemSource it also gathers, imports and vets entries for migration from the
 * lite edition.
 */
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

public final class SaveManager implements ItemSource {
	public static boolean enabled = true;

	/**
	 * True only when the score equals the first number of the level's rank string exactly.
	 */
	public static boolean isLevelRank(MasterContext app, int packageNumber, int levelNumber, int score)
	{
		return score == SaveManager.getLevelRank(app, packageNumber, levelNumber);
	}
	
	/**
	 * Takes the first comma-separated field, so "10,12,18" and "10" both give 10; a non-numeric
	 * first field throws NumberFormatException.
	 */
	public static int getLevelRank(MasterContext app, int packageNumber, int levelNumber)
	{
		String rankText = app.getStringResource("pack" + String.valueOf(packageNumber) + "_level" + String.valueOf(levelNumber) + "_rank");

		String ranks[] = rankText.split(",");
		
		int rank = Integer.valueOf(ranks[0]);
		
	    return rank;
	}
	
	/**
	 * Parses a comma-separated resource such as "8,7" into {8, 7}, with one array entry per field.
	 */
	public static int[] getPackagePages(MasterContext app, int packageNumber)
	{
		int[] result;
		
		String pages = app.getStringResource("pack" + String.valueOf(packageNumber) + "_pages");

		String[] counts = pages.split(",");

		result = new int[counts.length];
		
		for(int j = 0; j < counts.length; j++){
			result[j] = Integer.valueOf(counts[j]);
		}
		
		return result;
	}
	
	/**
	 * Lower scores earn more stars, and every path assigns 1, 2 or 3, so the result is never 0.
	 */
	public static int getStarRating(MasterContext app, int packageNumber, int levelNumber, int score)
	{
		int starRating = 1;
		
		String rankText = app.getStringResource("pack" + String.valueOf(packageNumber) + "_level" + String.valueOf(levelNumber) + "_rank");

		String ranks[] = rankText.split(",");
		
		int rank = Integer.valueOf(ranks[0]);
		
		// With custom limits the string holds rank, three-star limit and two-star limit: for
		// "10,12,18" a score up to 12 gives 3 stars, 13 to 18 gives 2, and above 18 gives 1.
		if(ranks.length > 1){
			//Custom ranks from the rank string
			int threeStarLimit = Integer.valueOf(ranks[1]);
			int twoStarLimit = Integer.valueOf(ranks[2]);
			
			if (score > twoStarLimit)
	    	{
	    	    starRating = 1;
	    	}
	    	else if (score <= threeStarLimit)
	    	{
	    	    starRating = 3;
	    	}
			else
			{
			    starRating = 2;
			}
			
		}else{

			//Auto generate star rating
		    	if (score > rank * 2)
		    	{
		    	    // Auto bands for rank 10: above 20 gives 1 star here, up to Math.round(13.3) =
		    	    // 13 gives 3, and 14 to 20 gives 2.
		    	    starRating = 1;
		    	}
		    	else if (score <= Math.round(rank * 1.33))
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
     * Builds per-level stars, target flags and totals for one pack; byLevelNumber decides which
     * stored key loadLevelSave reads. It also writes to the store: it sets the relic flag when
     * every level has a score, and opens the next pack once enough stars are reached.
     */
    public static LevelPackData getPackageProgress(MasterContext app, int playerId, int packageNumber, boolean byLevelNumber)
	{
    	LevelPackData packData = new LevelPackData();
    	
    	// Levels are numbered from 1, so level L is kept at array index L - 1.
    	int levelCount = Integer.valueOf(app.getStringResource("pack"+packageNumber+"_num_of_levels"));
    	
		int stars = 0;
		int levelCompletionCount = 0;
		int[] levelStars = new int[levelCount];
		boolean[] targetsReached = new boolean[levelCount];
		packData.totalStars = 0;
		packData.maxStars = 3 * levelCount;
		
		for(int level = 1; level <= levelCount; level++)
		{
			ArrayList scores = SaveManager.loadLevelSave(app, playerId, packageNumber, level, byLevelNumber);
			
			// A level with an empty score list counts as 0 stars and is not completed.
			if(!scores.isEmpty()){
				int score = Integer.valueOf((String) scores.get(0));
				stars = SaveManager.getStarRating(app, packageNumber, level, score);
				levelStars[level - 1] = stars;
				
	            String rankText = app.getStringResource("pack" + String.valueOf(packageNumber) + "_level" + String.valueOf(level) + "_rank");

	    		String ranks[] = rankText.split(",");
	    		
	    		// loadLevelSave has already lifted a first score that was under the rank up to the
	    		// rank, so equality here marks the target as met.
	    		int rank = Integer.valueOf(ranks[0]);
	    		// If the player earned this rank then our flag is true!
	            targetsReached[level - 1] = (score == rank);
	            levelCompletionCount = levelCompletionCount + 1;
			}else{
				levelStars[level - 1] = 0;
			}
			
			packData.totalStars = packData.totalStars + levelStars[level - 1];
		}
		
		packData.levelStars = levelStars;
		packData.targetsReached = targetsReached;
		packData.completedLevels = levelCompletionCount;
		packData.levelCount = levelCount;
		// Rounds the total down to a multiple of 15: 44 stars give 30, and 45 give 45.
		packData.rankStars = packData.totalStars / 15 * 15;
		// Integer division: completion is 1 only when every level has a score and 0 otherwise, so
		// 14 of 15 gives 0.
		packData.completion = levelCompletionCount / levelCount;
		
		
		// Flags every pack except the last one as having a next package.
		if(packageNumber != Integer.valueOf(app.getStringResource("num_of_packages"))){
			packData.hasNextPackage = true;
		}else{
			packData.hasNextPackage = false;
		}

		
		// Integer division again: unlockProgress becomes 1 once totalStars reaches the required
		// count, so 20 of 20 gives 1 and 19 gives 0.
		int starsForNext = Integer.valueOf(app.getStringResource("pack"+packageNumber+"_num_of_stars_required_for_next_package"));
		
	    packData.unlockProgress = packData.totalStars / starsForNext;
	    // The repair runs before the flag is read back below, so packDone already reflects it in
	    // the same call.
	    if (packData.completion >= 1)
	    {
	    	String flag = Registry.store.getString("relic_" + String.valueOf(packageNumber));
	    	if (flag == null || flag.compareTo("true") != 0)
	    	{
				Logger.log("Data Corruption", "Fixing relic for " + String.valueOf(packageNumber));
	    	    
	    	    SaveManager.setRelic(packageNumber);
	    	}
	    }
	    // Only the exact string "true" counts; null or any other value leaves packDone false.
	    String flag = Registry.store.getString("relic_" + String.valueOf(packageNumber));
	    
	    if (flag != null && flag.compareTo("true") == 0)
	    {
	    	packData.packDone = true;
	    }
	    else
	    {
	    	packData.packDone = false;
	    }
	    
	    flag = Registry.store.getString("open_" + String.valueOf(packageNumber));
	    
	    if (flag != null && flag.compareTo("true") == 0)
	    {
	    	packData.packOpen = true;
	    }
	    else
	    {
	    	packData.packOpen = false;
	    }
	    
	    // Runs before nextOpen is read below, so a flag written here is seen in the same call.
	    if (packData.unlockProgress >= 1)
	    {
	        flag = Registry.store.getString("open_" + String.valueOf(packageNumber + 1));
	        if (flag == null || flag.compareTo("true") != 0)
	        {
		    	Logger.log("Data Corruption", "Fixing open package for " + String.valueOf(packageNumber + 1));
		        // Open the next package
		        Registry.store.putString("open_" + String.valueOf(packageNumber + 1), "true");
	        }
	    }
	    // Flag whether the next package is open
	    flag = Registry.store.getString("open_" + String.valueOf(packageNumber + 1));
	    if (flag != null && flag.compareTo("true") == 0)
	    {
	    	packData.nextOpen = true;
			Logger.log("X", String.valueOf(packageNumber) + " NEXT=true");
	    }
	    else
	    {
	    	packData.nextOpen = false;
			Logger.log("X", String.valueOf(packageNumber) + " NEXT=false");
	    }
    
		return packData;
	}

    /**
     * Gathers stored values into a flat list of alternating key and value strings, skipping any
     * key whose value is null or empty. It covers the versioned package and level keys and the
     * sound flag. For packs 1 to 4 it also covers the relic and open flags and the first score of
     * levels 1 to 15 for the current player.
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
	    
	    // Pack and level counts are fixed at 4 and 15 here rather than read from resources; score
	    // keys use the level number, not the storage name.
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
	    		String key = "u" + String.valueOf(GameContext.playerId) + "_p" + String.valueOf(packNum) + "_l" + String.valueOf(i+1);
				ArrayList scores = Registry.store.getList(key);
				// Only the first element of each score list is exported.
				if(scores != null && scores.size() > 0){
					String score = (String)scores.get(0);
					if((score != null) && (score.length() != 0)){
			    		items.add(key);
			    		items.add(score);
					}
				}
	    		
	    	}
	    }
	    Logger.log("%%%", "%%%%%%%%%% MIGRATION RETRIEVE END %%%%%%%%%%");
		
		return items;
    }	
    
    /**
     * Reads the lite edition's data through a content provider and returns alternating name and
     * decrypted value strings. It returns null when running as the lite edition, or when the query
     * or the row iteration throws. It returns an empty list when no rows are usable.
     */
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

        Cursor cursor = null;
		
        try
        {
	        Uri data = Uri.parse(url);
	        cursor = pContext.getContentResolver().query(data, null, null, null, null);
	 
	        // On an empty cursor moveToFirst leaves the position after the last row, so the loop
	        // does not run.
	        cursor.moveToFirst();
	    	
	    	new AesCipher();
	        
			while (!cursor.isAfterLast())
            {
            	String name = cursor.getString(0);
            	// Stays empty when decryption throws, so that row is still migrated with an empty
            	// value.
            	String payload = "";
            	String encrypted = cursor.getString(1);
            	try{
                	payload = AesCipher.decrypt(encrypted);
            	}catch(Exception ix){
            		// values that fail to decrypt are migrated as empty strings
            	}
            	
    			// Saved games and the plain or versioned package, level and sound keys are not
    			// imported. The cursor must advance before continue, or the loop would read the
    			// same row again.
    			if((name.contains("save_game")) || (name.compareTo("PN") == 0) || (name.compareTo("LN") == 0) || (name.compareTo("SN") == 0) || (name.contains("PN_ver")) || (name.contains("LN_ver"))){
    				cursor.moveToNext();
    				continue;
    			}
    			items.add(name);
    			items.add(payload);
                cursor.moveToNext();
            }
			
	        // The cursor is closed in the normal path, the catch and the finally; each check skips
	        // a cursor that is already closed.
	        if(cursor != null && !cursor.isClosed()){
	        	cursor.close();
	        }
	        
        }catch(Exception e){
	        if(cursor != null && !cursor.isClosed()){
	        	cursor.close();
	        }
        	// Any failure discards the partial results, so the caller gets null rather than a
        	// half-read list.
        	items = null;
        }finally{
	        if(cursor != null && !cursor.isClosed()){
	        	cursor.close();
	        }
        }
		
        if(items != null){
        	//Track the migration; tracking may throw
        	if(items.size() > 0){
        		// Only a non-empty import is tracked, and a tracking failure is swallowed so it
        		// cannot change the returned list.
        		try{
        			Registry.trackEvent("versions", "migrate-from-lite", "migrate", 1);
        		}catch(Exception x){
        			
        		}
        	}        		
        }
        
		return items;
    }
    
    /**
     * Writes nothing itself and only judges the entries. It returns false in the lite edition, and
     * also when any name contains "u22_p1_l"; otherwise it returns true.
     */
    @Override
    public final boolean saveEntries(MasterContext pContext, ArrayList pEntries)
    {
		//Only the full version migrates scores from the lite version
		if(LiteEdition.containsLite(pContext.getPackageName()) == true){
			return false;
		}

    	boolean completeMigration = true;
    	// Steps by 2 because entries alternate name and value, so only even indices hold names.
    	for(int i = 0; i < pEntries.size(); i += 2){
    		String name = (String)pEntries.get(i);
    		if(name.contains("u22_p1_l")){
    			completeMigration = false;
    		}			
    	}
    	
    	return completeMigration;
    }
    
    /**
     * The key includes both the current package and the version code, so each package and app
     * version keeps its own page.
     */
    public static void saveLevelMenuPage(int page)
    {
	    Registry.store.putString("PNLVLS_" + String.valueOf(GameContext.packageNumber) + "_ver" + String.valueOf(Registry.versionCode), String.valueOf(page));
	    Logger.log("Stored - PNLVLS_" + String.valueOf(GameContext.packageNumber) + "_ver" + String.valueOf(Registry.versionCode), String.valueOf(page));

    	return;
    }

    public static int loadLevelMenuPage()
    {
	    String stored = Registry.store.getString("PNLVLS_" + String.valueOf(GameContext.packageNumber) + "_ver" + String.valueOf(Registry.versionCode));
	    // A missing or empty value yields page 0; a non-numeric stored value throws
	    // NumberFormatException.
	    int result = (stored != null) && (stored.length() > 0) ? Integer.valueOf(stored).intValue() : 0;
	    Logger.log("Restored - PNLVLS_" + String.valueOf(GameContext.packageNumber) + "_ver" + String.valueOf(Registry.versionCode), stored);

    	return result;
    }

    /**
     * The key uses the level's storage name, which matches loadLevelSave with byLevelNumber false.
     * The comparison sees the score after the rank clamp: with rank 10 and a stored 8, the stored
     * score reads as 10, so a new 9 is written.
     */
    public static void saveBestScore(MasterContext app, int playerId, int packageNumber, int levelNumber, int score)
    {
		String storageName = app.getStringResource("pack"+packageNumber+"_level"+String.valueOf(levelNumber)+"_storage");
		String key = "u" + String.valueOf(playerId) + "_p" + String.valueOf(packageNumber) + "_l" + storageName;
	    
	    ArrayList scores = loadLevelSave(app, playerId, packageNumber, levelNumber, false);
	    
	    // Store the score if there is none yet or it is lower than the stored one
	    if ((scores == null) || (scores.size() == 0))
	    {
	        Registry.store.pushRecent(key, String.valueOf(score));
	    }
	    else if (Integer.valueOf((String) scores.get(0)).intValue() > score)
	    {
	    	Registry.store.pushRecent(key, String.valueOf(score));
	    }
	    return;
    }
    
    /**
     * Both keys are built and byLevelNumber picks one. If the first stored score is below the
     * level's rank, it is removed and the rank is appended, so a stored 8 with rank 10 reads back
     * as 10. A null or empty list from the store is returned unchanged.
     */
    public static ArrayList loadLevelSave(MasterContext app, int playerId, int packageNumber, int levelNumber, boolean byLevelNumber)
    {
    	String storageName = app.getStringResource("pack"+packageNumber+"_level"+String.valueOf(levelNumber)+"_storage");
    	
    	String storageKey = "u" + String.valueOf(playerId) + "_p" + String.valueOf(packageNumber) + "_l" + storageName;
    	String numberKey = "u" + String.valueOf(playerId) + "_p" + String.valueOf(packageNumber) + "_l" + String.valueOf(levelNumber);
    	
	    ArrayList scores = null;
	    //Pick the key by level number or by storage name
	    if(byLevelNumber)
	    {
		    scores = Registry.store.getList(numberKey);
	    }else{
		    scores = Registry.store.getList(storageKey);    	
	    }
	    
	    int rank = SaveManager.getLevelRank(app, packageNumber, levelNumber);
	    if ((scores != null) && (scores.size() > 0))
	    {
		    if (Integer.valueOf((String) scores.get(0)).intValue() < rank) {
		      scores.remove(0);
		      scores.add(String.valueOf(rank));
		    }
	    }
	    return scores;
    }
    
    /**
     * Writes the exact string "true", which is what getPackageProgress checks for.
     */
    public static void setRelic(int packageNumber)
    {
    	Registry.store.putString("relic_" + String.valueOf(packageNumber), "true");
    	
    	return;
    }
    
    /**
     * One-time pass guarded by the "save_relics_first_time" key, where any non-null value returns
     * at once. For each pack with at least 15 completed levels, read by level-number keys, it sets
     * the relic and opens the next pack; otherwise it writes "false" to both. The last pack writes
     * no open flag for a following pack.
     */
    public static void saveRelicsFirstTime(MasterContext app)
    {
    	try
    	{
    		if (Registry.store.getString("save_relics_first_time") != null)
    		{
    			return;
    		}
    		Logger.log("*********************", "*********************");
    		int packCount = Integer.valueOf(app.getStringResource("num_of_packages"));
    		for (int pack = 0; pack < packCount; pack++)
    		{
    			int packNum = pack + 1;
    			// getPackageProgress can itself write relic and open flags; the writes below come
    			// after it and take precedence.
    			if (SaveManager.getPackageProgress(app, GameContext.playerId, packNum, true).completedLevels >= 15)
    			{
    				Logger.log("saveRelicsFirstTime", String.valueOf(packNum) + " has relic");
    				Registry.store.putString("relic_" + String.valueOf(packNum), "true");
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
    		// In finally, so the guard is set even when an exception aborts the loop, and the pass
    		// never runs again.
    		Registry.store.putString("save_relics_first_time", "true");
    	}
    }
    
    /**
     * Sound and messages are stored as "True" or "False"; package and level use version-specific
     * keys that loadSettings reads back.
     */
    public static void saveSettings()
    {
	    Registry.store.putString("PN_ver" + String.valueOf(Registry.versionCode), String.valueOf(GameContext.packageNumber));
	    Registry.store.putString("LN_ver" + String.valueOf(Registry.versionCode), String.valueOf(GameContext.levelNumber));
    	Registry.store.putString("SN", String.valueOf(GameContext.soundOn?"True":"False"));
    	
    	Registry.store.putString("MSG", String.valueOf(GameContext.messagesOn?"True":"False"));

    	
    	Logger.log("Stored - SOUND", String.valueOf(GameContext.soundOn?"True":"False"));

    }
    
    /**
     * Unlike restoreGame, this leaves the saved list in the store. It has no catch, so a
     * non-numeric field throws out of the method.
     */
    public static boolean restoreSaveHeader()
    {

		// Only restores package and level numbers; pieces are placed by restoreGame.
		boolean found = false;
		ArrayList savegame;

    	savegame = Registry.store.getList("save_game_ver" + String.valueOf(Registry.versionCode));
    	
		if ((savegame != null) && (savegame.size() != 0)){
    		int packageNumber = Integer.valueOf((String) savegame.get(0));
    		int levelNumber = Integer.valueOf((String) savegame.get(1));
    		GameContext.packageNumber = packageNumber;
    		GameContext.levelNumber = levelNumber;
    		
    		found = true;
		}
    	
		return found;
    }
        
    /**
     * Returns true only when every step completed. The finally removes the save key whether the
     * restore succeeds, fails or finds no save, so a save is restored at most once.
     */
    public static boolean restoreGame(LevelScreen pLevelScreen)
    {

		boolean isSuccess = false;
		ArrayList savegame;

		try{
    	savegame = Registry.store.getList("save_game_ver" + String.valueOf(Registry.versionCode));
    	
		if ((savegame != null) && (savegame.size() != 0)){
    		int packageNumber = Integer.valueOf((String) savegame.get(0));
    		int levelNumber = Integer.valueOf((String) savegame.get(1));
    		GameContext.packageNumber = packageNumber;
    		GameContext.levelNumber = levelNumber;
    		
    		//First we have to reset the level so that everything is in the correct location for placement
    		pLevelScreen.resetLevel();
    		//Then we prepare the level for finishing up
    		pLevelScreen.prepareLevel();
    		//Our final step is to set up the location of the Pieces
    		
    		//Now we grab the move counter
    		int moves = Integer.valueOf((String) savegame.get(2));
 
    		//Set the saved move count
    		pLevelScreen.moveCounter.setMovesAndIndex(moves, Resolution.percentOfScreenWidth(26));
    		
    		// Only the first board is restored, matching saveGame, which writes only boards[0].
    		LevelBoard board = pLevelScreen.boards[0];
    		Piece[] pieces = board.pieces;
    		int pieceCount = board.pieceCount;
    		
    		// Layout is package, level, moves, then a row,col pair for each movable piece in slot order,
    		// as saveGame writes them.
    		int index = 3;
    		// Example: with pieceCount 4 and slots 1 and 3 movable, slot 1 reads indices 3 and 4
    		// and slot 3 reads 5 and 6; null or fixed slots read nothing.
    		for (int n = 0; n < pieceCount; n++)
            {
            	if ((pieces[n] != null) && (pieces[n].movable)){
            		int row = Integer.valueOf((String) savegame.get(index++));
            		int col = Integer.valueOf((String) savegame.get(index++));
            		pieces[n].moveTo(row, col);
            	}
            }
    		
			board.refreshLayout();
			
    		isSuccess = true;
    		
    		// The backed-up move history is reused only when it was taken for this same package and level.
    		if((GameContext.savedHistoryPackage == packageNumber) && (GameContext.savedHistoryLevel == levelNumber) && (GameContext.savedMoveHistory != null)){
    			GameContext.moveHistory = GameContext.savedMoveHistory;
    		}
    		
		}
		}catch(Exception row){
			// Clearing the backup makes the history check above fail on any later restore, so a
			// half-restored level never reuses it.
			GameContext.savedMoveHistory = null;
			Logger.log("Restoring Level Failed", row.getMessage());
		}finally{
	    	Registry.store.removeKey("save_game_ver" + String.valueOf(Registry.versionCode));
		}
    	
		return isSuccess;
    }
 
    /**
     * Writes package, level, move count and movable piece cells, then backs up the move history; any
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
          ArrayList values = new ArrayList();
          values.add(String.valueOf(GameContext.packageNumber));
          values.add(String.valueOf(GameContext.levelNumber));
          values.add(String.valueOf(pLevelScreen.moveCounter.getMoves()));
          LevelBoard board = pLevelScreen.boards[0];
          Piece[] pieces = board.pieces;
          int pieceCount = board.pieceCount;
          
          // Appends row then column for each movable piece in slot order; restoreGame reads
          // exactly this order, so both must change together.
          for (int n = 0; n < pieceCount; n++)
          {
        	  if ((pieces[n] != null) && (pieces[n].movable))
              {
            	  values.add(String.valueOf(pieces[n].row));
            	  values.add(String.valueOf(pieces[n].col));
              }
          }
          Registry.store.putList("save_game_ver" + String.valueOf(Registry.versionCode), values);
          
          /* Keep a backup of the current move history */
          GameContext.savedHistoryPackage = GameContext.packageNumber;
          // Package and level are recorded with the backup so that restoreGame reuses it only for
          // the same level.
          GameContext.savedHistoryLevel = GameContext.levelNumber;
          GameContext.savedMoveHistory = GameContext.moveHistory.copy();
         
        }
        catch (Exception localException) {}
      return;
    }
    
    /**
     * Package and level are applied only when both versioned keys exist. Sound and messages
     * default to on and are turned off only by the exact value "False", so a missing, empty or
     * "True" value leaves them on. The music and sound managers are then set to match the sound
     * flag.
     */
    public static void loadSettings()
    {
	    String value;
	    value = Registry.store.getString("PN_ver" + String.valueOf(Registry.versionCode));
	    String levelValue = Registry.store.getString("LN_ver" + String.valueOf(Registry.versionCode));
	    if((value != null) && (levelValue != null)){
	    	GameContext.packageNumber = Integer.valueOf(value).intValue();
	    	GameContext.levelNumber = Integer.valueOf(levelValue).intValue();
		    Logger.log("Restored - PACKAGE", value);
		    Logger.log("Restored - Level", levelValue);    
	    }

	    value = Registry.store.getString("SN");
	    if((value != null) && (value.length() != 0) && (value.compareTo("False") == 0)){
	    	GameContext.soundOn = false;
		    Logger.log("Restored - SOUND", value);    	
	    }else{
	    	GameContext.soundOn = true;
	    }

	    value = Registry.store.getString("MSG");
	    if((value != null) && (value.length() != 0) && (value.compareTo("False") == 0)){
	    	GameContext.messagesOn = false;
		    Logger.log("Restored - Messages", value);    	
	    }else{
	    	GameContext.messagesOn = true;
	    }

	    Registry.musicManager.setEnabled(GameContext.soundOn);
	    Registry.soundManager.setEnabled(GameContext.soundOn);
    }
}
