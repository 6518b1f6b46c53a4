package infrastructure.game.animation;

import infrastructure.game.sprite.Node;

/**
 * Type 6: hides the node until its start time, then fades it in to the alpha it had.
 */
public final class DelayedAnimation extends FadeAnimation
{
	private boolean toFull;

	public DelayedAnimation(Node node)
	{
		super(node);
	}

	/**
	 * Stops it; the next start fades the node in to full alpha.
	 */
	public final void reset()
	{
		running = false;
		toFull = true;
	}

	@Override
	public final void start(long time)
	{
		// The first start after reset fades to 255. Later starts fade back to the alpha the node
		// had, which is read here before the next line zeroes it.
		setFade(500, toFull ? 255 : node.alpha);
		toFull = false;
		node.alpha = 0;
		super.start(time);
	}
}
