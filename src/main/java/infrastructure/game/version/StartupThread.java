package infrastructure.game.version;

import android.content.Context;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.callbacks.Listener;

public class StartupThread 
extends Thread
{

	public int index;
	public int total;
	public MasterContext masterContext;
	public Listener screen = null;
	public StartupThread( Context context, Listener screen, int index, int total )
	{
		this.masterContext = (MasterContext)context.getApplicationContext();
		// The priority is set on the thread that calls the constructor, not on this thread, which
		// has not started yet.
		Thread.currentThread().setPriority( Thread.MAX_PRIORITY );
		this.screen = screen;
		this.index = index;
		this.total = total;
	}
	@Override
	public void run() 
	{
		try
		{
			// Waits three seconds; an interrupt only ends the wait early.
			Thread.sleep( 3000 );
		}
		catch( InterruptedException ie )
		{
			
		}
		
		if( screen != null )
			screen.onLoaded();
		
	}
}
