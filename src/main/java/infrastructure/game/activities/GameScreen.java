/*
 * Abstract screen that MasterGameActivity drives. On a switch, the activity calls getResumeScreen
 * on the outgoing screen, then start (only for a different screen), prepare and createScene on the
 * incoming one. Keys and touches are passed in only once the renderer has drawn at least one
 * frame.
 */
package infrastructure.game.activities;

import android.view.MotionEvent;

import infrastructure.game.version.GameLoop;

public abstract class GameScreen
{
	public MasterContext context;
	public MasterGameActivity activity;

	public String name;

	public GameScreen(MasterContext context, MasterGameActivity activity, String name)
	{
		super();
		this.context = context;
		this.activity = activity;
		this.name = name;
	}

	public abstract GameLoop createScene();

	public abstract void createObjects();

	public abstract GameScreen getResumeScreen();

	public abstract boolean allowsDefaultBack();

	public abstract boolean handleKey(int keyCode);

	public abstract boolean handleTouch(MotionEvent e);

	public abstract boolean needsGc();

	public abstract void pause();

	public abstract void prepare();

	public abstract void onFirstFrame();

	public abstract void start();

	public abstract void stop();

}
