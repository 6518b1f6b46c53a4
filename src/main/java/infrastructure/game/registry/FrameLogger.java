/*
 * Parses the frame_logger_duration string resource into the static duration, so each new instance
 * overwrites the value shared by all; non-numeric text throws NumberFormatException.
 */
package infrastructure.game.registry;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;

public final class FrameLogger extends ContextHolder
{
	private static int frameCount = 0;
	private static int duration = 0;

	public FrameLogger (MasterContext context)
	{
		super(context);
		String strDuration = context.getStringResource("frame_logger_duration");
		duration = Integer.valueOf(strDuration);
	}

	
}
