/*
 * Main game activity. It chooses the first screen by whether a save header can be restored. When
 * saving is enabled, both onCreate and onResume build a new SaveManager, use it as the item source
 * and start the database with it, so after a resume the newest instance is the one in use. On
 * resume it also starts a background version check and may show one banner dialog, which onPause
 * cancels if it is still showing.
 */
package cyronex.games.cryptica;

import android.os.Bundle;
import android.os.Handler;

import infrastructure.game.activities.GameScreen;
import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.assets.PrefEntry;
import infrastructure.game.registry.Registry;
import infrastructure.game.version.VersionChecker;

import java.util.ArrayList;

public class GameActivity
extends MasterGameActivity 
{

	SaveManager saveManager = null;
	private boolean started = false;
	
	@Override
	public final GameScreen createStartScreen()
	{
		// A restorable header sets screenState to 4 and opens gameplay at the level screen;
		// otherwise an ExtrasScreen opens at the start screen constant.
		if( SaveManager.restoreSaveHeader() )
		{
			Registry.screenState = 4;
			return new GameplayScreen( masterContext, this, GameConstants.screenLevel );
		}
		else
			return new ExtrasScreen( masterContext, this, GameConstants.screenStart );
	}
	
	private com.android.vending.licensing.LicenseChecker licenseChecker;
	private Handler handler;
	
	private BannerDialog bannerDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	handler = new Handler();
    	
    	if( SaveManager.enabled )
    	{
	    	saveManager = new SaveManager();
	    	// The same SaveManager instance serves as item source and is passed to the database.
	    	itemSource = saveManager;
    	}
    	
    	// Runs on every create, whether or not saving is enabled.
    	SaveManager.saveRelicsFirstTime( masterContext );
    	
    	if( SaveManager.enabled )
       		Registry.startDatabase( masterContext, saveManager );
    }
    
	@Override
	protected void onDestroy() {
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		if( bannerDialog != null && bannerDialog.isShowing() )
			bannerDialog.cancel();
		super.onPause();
	}


	@Override
	protected void onResume()
	{
		// Done before super.onResume, so a fresh SaveManager is in place before the base class
		// resumes.
		if( SaveManager.enabled )
		{
	    	saveManager = new SaveManager();
	    	
	    	itemSource = saveManager;
	    	
	    	Registry.startDatabase( masterContext, saveManager );
		}
		
		super.onResume();
		
		String packageName = masterContext.getPackageName();
		// Dots become underscores, so a package a.b.c checks the channel test_a_b_c.
		String applicationIdString = packageName.replace('.', '_');
		
		String channel = "test_"+applicationIdString;
		
		// The check runs on its own thread, so the banner test below reads whatever an earlier
		// check stored, not this one's result.
		new VersionChecker( channel ).start();
		
		// The store names a banner as the file of its cached picture, then the package it opens;
		// each banner is shown until it has been seen once.
		ArrayList banners = Registry.store.getList( "banners" );
		if( banners != null && banners.size() > 1 && Registry.store.getString( "banner_" + banners.get( 0 ) + "_watch" ) == null )
		{
			PrefEntry banner = new PrefEntry();
			banner.key = (String) banners.get( 0 );
			banner.value = (String) banners.get( 1 );
			bannerDialog = new BannerDialog( this, banner );
			bannerDialog.show();
		}
	}

}
