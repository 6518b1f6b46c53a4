package infrastructure.game.animation;

import infrastructure.game.sprite.Node;

/**
 * A frameset that repeats its middle step; repeats counts the repeats done.
 */
public abstract class RepeatingFrameset extends Frameset
{
	/**
	 * This is public so callers can read it. DirectionalAnimation.start sets it back to 0.
	 */
	public int repeats;

	public RepeatingFrameset(Node node)
	{
		super(node);
	}
}
