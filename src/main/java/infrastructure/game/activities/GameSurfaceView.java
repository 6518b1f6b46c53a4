/*
 * GLSurfaceView subclass that keeps references to the GlRenderer and the current scene so
 * MasterGameActivity can reach them; its lifecycle overrides only call through to GLSurfaceView.
 * attachRenderer only stores the renderer, so setRenderer must still be called, as
 * MasterGameActivity.onCreate does.
 */
package infrastructure.game.activities;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import infrastructure.game.version.GameLoop;
import infrastructure.game.render.GlRenderer;

public final class GameSurfaceView extends GLSurfaceView
{

	public GlRenderer renderer;
	public GameLoop scene;

	private MasterContext appContext;

	public GameSurfaceView(Context context)
	{
		super(context);
		// The cast throws ClassCastException unless the app's application class extends
		// MasterContext.
		this.appContext = (MasterContext) context.getApplicationContext();
	}

	public final void attachRenderer(GlRenderer renderer)
	{
		this.renderer = renderer;
	}

	public final void attachScene(GameLoop scene)
	{
		this.scene = scene;
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		super.surfaceCreated(holder);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		super.surfaceDestroyed(holder);
	}
}
