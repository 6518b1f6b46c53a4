package infrastructure.game.animation;

import infrastructure.game.sprite.Node;

/**
 * One animation of a node, run by the node's AnimationController on the frame clock
 * (Registry.frameTime).
 */
public abstract class ObjectNode
{
	protected final Node node;
	protected boolean running;
	/**
	 * This is the frame time the animation starts at. Updates before it change nothing, and
	 * Timer.reset moves it.
	 */
	protected long begin;

	public ObjectNode(Node node)
	{
		this.node = node;
	}

	/**
	 * Runs the animation from the given frame time; a later time delays it.
	 */
	public void start(long time)
	{
		begin = time;
		running = true;
	}

	/**
	 * Brings the node to its state at the given time; clears running at the end.
	 */
	abstract void update(long now);

	/**
	 * Restarts the animation's clock.
	 */
	public final class Timer
	{
		public final void reset(long time)
		{
			// Only begin moves here; running keeps its value.
			begin = time;
		}
	}
}
