package infrastructure.game.animation;

import infrastructure.game.sprite.Node;

/**
 * An animation run in steps: play() during a step's end lets it go on, stop() lets it finish.
 */
public abstract class Frameset extends ObjectNode
{
	/**
	 * Subclasses clear this before asking whether to go on, and play() sets it again.
	 */
	protected boolean playing;

	public Frameset(Node node)
	{
		super(node);
	}

	public final void play()
	{
		playing = true;
	}

	public final void stop()
	{
		playing = false;
	}
}
