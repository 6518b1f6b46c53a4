/*
 * Application base class that looks up resources by name in the app's own package; subclasses
 * supply init(). Lookups go through Resources.getIdentifier, which returns 0 for an unknown name.
 */
package infrastructure.game.activities;

import android.app.Application;
import android.content.res.Resources;

import infrastructure.game.registry.Logger;

public abstract class MasterContext extends Application
{
	public final int getResourceId(final String name, final String resType)
	{
		return this.getResources().getIdentifier(name, resType, this.getPackageName());
	}

	public abstract void init();

	public final String getStringResource(final String resName)
	{
		String result = null;

		try
		{
			Resources res = this.getResources();

			int id = this.getResources().getIdentifier(resName, "string", this.getPackageName());

			// An unknown name gives id 0, getString then throws, and the catch logs the name and
			// leaves result null.
			result = res.getString(id);
		} catch (Exception ex)
		{
			Logger.log("Error", "Unable to find resource: " + resName);
		}
		// Callers get null for a missing string and must check for it.
		return result;
	}

}
