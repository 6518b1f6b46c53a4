package infrastructure.game.sprite;

import infrastructure.game.activities.MasterContext;

/**
 * A class holding a reference to the {@link MasterContext}
 */
public class ContextHolder {
	// injected context
	protected MasterContext context;
	
	/**
	 * Injects a {@link MasterContext} to this <code>ContextHolder</code>.
	 * The context can be accessed from the {@link #context} field from
	 * subclasses.
	 * 
	 * @param cntxt {@link MasterContext} to be injected
	 */
	public ContextHolder(MasterContext cntxt) {
		// The context is stored as given, and a null context is kept as null.
		context = null;
		context = cntxt;
	}//ContextHolder	
}//ContextHolder
