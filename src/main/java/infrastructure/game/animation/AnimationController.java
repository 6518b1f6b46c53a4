package infrastructure.game.animation;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;
import infrastructure.game.sprite.Node;

/**
 * Runs the animations of one node, each made from a type code: 2 fade, 4 slide, 5 move along x,
 * 6 delayed fade-in; other codes make none.
 */
public final class AnimationController extends ContextHolder
{
	private final Node node;
	private int[] types = new int[0];
	private ObjectNode[] animations = new ObjectNode[0];

	public AnimationController(MasterContext context, Node node)
	{
		super(context);
		this.node = node;
	}

	/**
	 * Replaces the node's animations with one of each given type.
	 */
	public final void setAnimations(int[] types)
	{
		// An unknown code leaves a null slot. update and isRunning skip it, and getAnimation
		// returns null for it.
		ObjectNode[] made = new ObjectNode[types.length];

		for (int i = 0; i < types.length; i++)
		{
			if (types[i] == 2)
				made[i] = new FadeAnimation(node);
			else if (types[i] == 4)
				made[i] = new DirectionalAnimation(node);
			else if (types[i] == 5)
				made[i] = new MoveAnimation(node);
			else if (types[i] == 6)
				made[i] = new DelayedAnimation(node);
		}

		animations = made;
		// The caller's array is kept, not copied, so later writes to it change lookups.
		this.types = types;
	}

	/**
	 * The first animation of the type, or null if the node has none.
	 */
	public final ObjectNode getAnimation(int type)
	{
		// With duplicate codes, only the first animation of that type is returned.
		for (int i = 0; i < types.length; i++)
			if (types[i] == type)
				return animations[i];

		return null;
	}

	/**
	 * The first running animation of the type, or null.
	 */
	public final ObjectNode getRunningAnimation(int type)
	{
		for (int i = 0; i < types.length; i++)
			if (types[i] == type && animations[i].running)
				return animations[i];

		return null;
	}

	/**
	 * Only running animations are advanced, all with the same time.
	 */
	public final void update(long time)
	{
		for (int i = 0; i < animations.length; i++)
			if (animations[i] != null && animations[i].running)
				animations[i].update(time);
	}

	public final boolean isRunning()
	{
		for (int i = 0; i < animations.length; i++)
			if (animations[i] != null && animations[i].running)
				return true;

		return false;
	}
}
