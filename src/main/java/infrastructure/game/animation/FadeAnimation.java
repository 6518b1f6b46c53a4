package infrastructure.game.animation;

import infrastructure.game.sprite.Node;

/**
 * Type 2: fades the node's alpha from what it is when the fade begins to a given alpha.
 */
public class FadeAnimation extends ObjectNode
{
	public final Timer timer = new Timer();
	private long duration;
	private int from;
	private int alpha;
	private boolean begun;

	public FadeAnimation(Node node)
	{
		super(node);
	}

	public final void setFade(long duration, int alpha)
	{
		this.duration = duration;
		this.alpha = alpha;
	}

	@Override
	public void start(long time)
	{
		super.start(time);
		begun = false;
	}

	@Override
	final void update(long now)
	{
		if (now < begin)
			return;

		// From is read at the first update at or after begin, not at start. A delayed fade
		// therefore starts from the alpha current then.
		if (!begun)
		{
			from = node.alpha;
			begun = true;
		}

		// The arithmetic is in long and truncates. A fade from 0 to 255 over 500 gives alpha 127
		// after 250 elapsed.
		if (now - begin >= duration)
		{
			node.alpha = alpha;
			running = false;
		} else
			node.alpha = from + (int) ((alpha - from) * (now - begin) / duration);
	}
}
