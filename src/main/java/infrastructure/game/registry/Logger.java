package infrastructure.game.registry;

import android.util.Log;

public final class Logger
{
	public static String onlyTag;

	/**
	 * Returns the value from Log.v, or 0 when nothing was written.
	 */
	public static int log (String tag, String message)
	{
		int result = 0;
		// Logs only when no exclusion tag is set or the tag matches it exactly; a null tag with
		// onlyTag set throws.
		if(onlyTag == null || tag.compareTo(onlyTag) == 0)
		{
			if(BuildConfig.debug)
			{
				if(tag != null && message != null)
				{
					result = Log.v(tag, message);
				}
			}
		}
		return result;
	}
}
