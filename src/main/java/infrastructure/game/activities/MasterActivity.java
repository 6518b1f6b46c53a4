package infrastructure.game.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the engine's activities: holds the MasterContext application and the activity itself.
 */
public class MasterActivity extends Activity
{
	public MasterContext masterContext;
	public MasterActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the manifest's application class is a
		// MasterContext.
		masterContext = (MasterContext) getApplication();
		activity = this;
	}
}
