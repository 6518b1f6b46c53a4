/*
 * Moves a node's x in a straight line between two values over a set time, counted from its start
 * on the frame clock.
 */
package infrastructure.game.animation;

import infrastructure.game.sprite.Node;

/**
 * Type 5: moves the node's x from one value to another.
 */
public final class MoveAnimation extends ObjectNode
{
	private float from;
	private float to;
	private long duration;

	public MoveAnimation(Node node)
	{
		super(node);
	}

	public final void setRange(float from, float to, long duration)
	{
		this.from = from;
		this.to = to;
		this.duration = duration;
	}

	@Override
	final void update(long now)
	{
		if (now < begin)
			return;

		// A zero duration lands straight on to, with no division by zero.
		if (now - begin >= duration)
		{
			node.x = to;
			running = false;
		} else
			node.x = from + (to - from) * (now - begin) / duration;
	}
}
