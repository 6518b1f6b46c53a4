/*
 * Base loop holder: refresh just calls update, which does nothing here, so overriding update
 * changes what refresh does.
 */
package infrastructure.game.version;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;

public class GameLoop 
extends ContextHolder 
{

	public GameLoop(MasterContext context) {
		super(context);
	}
	
	public void refresh()
	{
		update();
	}
	
	public void update()
	{
		
	}

}
