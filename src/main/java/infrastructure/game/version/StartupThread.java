/*
 * Background thread that waits three seconds and then calls the listener's onLoaded, if one was
 * given. It also stores the application context and the screen size it was handed.
 */
package infrastructure.game.version;

import android.content.Context;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.callbacks.Listener;

public class StartupThread 
extends Thread
{

	public int screenWidth;
	public int screenHeight;
	public MasterContext masterContext;
	public Listener listener = null;
	public StartupThread( Context context, Listener listener, int screenWidth, int screenHeight )
	{
		this.masterContext = (MasterContext)context.getApplicationContext();
		// Thread.currentThread() here is the thread running the constructor, so that caller's
		// priority is raised, not this new thread's.
		Thread.currentThread().setPriority( Thread.MAX_PRIORITY );
		this.listener = listener;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
	@Override
	public void run() 
	{
		try
		{
			// An interrupt only cuts the wait short; onLoaded still runs afterwards.
			Thread.sleep( 3000 );
		}
		catch( InterruptedException ie )
		{
			
		}
		
		if( listener != null )
			listener.onLoaded();
		
	}
}
