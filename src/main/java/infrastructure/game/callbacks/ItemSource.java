/*
 * Contract for a store of untyped entry lists: save them through a MasterContext with a success
 * flag, load them back, or return the current list.
 */
package infrastructure.game.callbacks;

import infrastructure.game.activities.MasterContext;

import java.util.ArrayList;

public interface ItemSource
{
	public abstract boolean saveEntries(MasterContext masterContext, ArrayList entries);
	public abstract ArrayList loadEntries(MasterContext masterContext);
	public abstract ArrayList getEntries();
 }
