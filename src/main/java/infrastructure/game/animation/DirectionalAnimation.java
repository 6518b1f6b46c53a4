package infrastructure.game.animation;

import infrastructure.game.callbacks.ItemBinder;
import infrastructure.game.sprite.Node;

/**
 * Type 4: slides the node in steps: a start step, middle steps repeated while the binder plays it
 * on, and an end step. Directions 1 and 2 move y, 3 and 4 move x. The binder is told 3 at the end
 * of the start step and of each middle step, and 0 when the slide is over.
 */
public final class DirectionalAnimation extends RepeatingFrameset
{
	private int direction;
	private final long[] durations = new long[3];
	private final float[] distances = new float[3];
	private ItemBinder binder;
	// 0 the start step, 1 a middle step, 2 the end step
	private int step;
	// where the moving coordinate stood when the step began
	private float origin;

	public DirectionalAnimation(Node node)
	{
		super(node);
	}

	public final void configure(int direction, long startDuration, long stepDuration, long endDuration, float startDistance, float stepDistance, float endDistance, ItemBinder binder)
	{
		this.direction = direction;
		durations[0] = startDuration;
		durations[1] = stepDuration;
		durations[2] = endDuration;
		distances[0] = startDistance;
		distances[1] = stepDistance;
		distances[2] = endDistance;
		this.binder = binder;
	}

	@Override
	public final void start(long time)
	{
		super.start(time);
		repeats = 0;
		step = 0;
		// The origin is read at start, so a slide begins from wherever the node stands then.
		origin = direction < 3 ? node.y : node.x;
	}

	@Override
	final void update(long now)
	{
		if (now < begin)
			return;

		long elapsed = now - begin;

		// A zero duration fails this test at once and jumps to the step's end, so the division
		// never sees zero.
		if (elapsed < durations[step])
		{
			place(distances[step] * elapsed / durations[step]);
			return;
		}

		place(distances[step]);
		// Origin and begin move on by the step's exact end rather than the current time, so a late
		// frame does not shift the following steps.
		origin += distances[step];
		begin += durations[step];

		if (step == 2)
		{
			running = false;
			binder.bind(this, 0);
			return;
		}

		// This is cleared before the binder is told, so only a play() made during bind starts
		// another middle step. Otherwise the end step follows.
		playing = false;
		binder.bind(this, 3);

		if (playing)
		{
			// Repeats counts the middle steps begun since start reset it to 0.
			repeats++;
			step = 1;
		} else
			step = 2;
	}

	private void place(float offset)
	{
		if (direction < 3)
			node.y = origin + offset;
		else
			node.x = origin + offset;
	}
}
