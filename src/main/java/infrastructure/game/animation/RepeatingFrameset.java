package infrastructure.game.animation;

import infrastructure.game.sprite.Node;

/**
 * A frameset that repeats its middle step; timer counts the repeats done.
 */
public abstract class RepeatingFrameset extends Frameset
{
	public int timer;

	public RepeatingFrameset(Node node)
	{
		super(node);
	}
}
