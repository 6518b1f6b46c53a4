/*
 * Drives each GL frame through a state machine that onSurfaceCreated restarts. It loads the splash
 * atlas, draws the splash, then runs context.init and the texture and mesh uploads. It keeps the
 * splash up until 2.5 s after it was first drawn, then runs the game. In the running state each
 * frame is paced to frameInterval, the game loop refreshes, RenderQueue.flush hands the queued
 * nodes back through setNodes, and those nodes are drawn. reset, setScreen and setGameLoop share
 * the frame lock, so none of them lands halfway through a frame.
 */
package infrastructure.game.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.os.SystemClock;

import infrastructure.game.activities.GameScreen;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.SpriteSheet;
import infrastructure.game.assets.TextureInfo;
import infrastructure.game.registry.Logger;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.version.GameLoop;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GlRenderer implements GLSurfaceView.Renderer
{
	// Renderer states, from loading the splash screen to running the game
	private static final int STATE_SPLASH1 = 1;
	private static final int STATE_SPLASH2 = 2;
	private static final int STATE_INIT = 3;
	private static final int STATE_UPLOAD = 4;
	private static final int STATE_UPDATE = 5;

	private int nodeCount;
	private Node[] renderNodes;

	long previousTime;
	long currentTime;
	private GameLoop gameLoop;
	private int state;
	public long frameCount;

	// Level loading states
	public boolean objectsPending;
	public boolean firstFrame;
	private GameScreen screen;
	MasterContext context = null;

	int fps;
	int frameInterval;

	public GlRenderer(Context applicationContext, int frames)
	{
		context = (MasterContext) applicationContext;
		nodeCount = 0;
		fps = frames;
		// Whole milliseconds per frame: 30 fps gives 33 ms, and fps 0 throws ArithmeticException.
		this.frameInterval = 1000 / this.fps;
	}

	TextureInfo splashImage;
	long splashStart, splashNow;

	private void drawSplash(GL10 gl)
	{
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_BLEND);

		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Centres the image; yPos measures from the bottom edge because onSurfaceChanged sets an
		// orthographic projection with its origin at lower left.
		float xOffset = (Registry.screenWidth - splashImage.width) / 2.0f;
		int xPos = (int) xOffset;
		float yOffset = ((Registry.screenHeight - splashImage.height) / 2.0f);
		int yPos = (int) (Registry.screenHeight - yOffset - splashImage.height);
		gl.glTranslatef(xPos, yPos, 0f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, splashImage.textureId);
		splashImage.quad.draw(gl, 0, 0, false);
	}

	public final synchronized void setScreen(GameScreen nextScreen)
	{
		screen = nextScreen;
	}

	public final synchronized void setGameLoop(GameLoop loop)
	{
		gameLoop = loop;
	}

	public final void setNodes(Node[] nodes, int count)
	{
		renderNodes = nodes;
		nodeCount = count;
	}

	public final boolean isRunning()
	{
		return state == STATE_UPDATE;
	}

	/**
	 * Clears screen, so setScreen must follow before objects are created; firstFrame rearms the
	 * onFirstFrame call.
	 */
	public final synchronized void reset()
	{
		frameCount = 0;
		previousTime = 0;
		currentTime = 0;
		screen = null;
		firstFrame = true;
		objectsPending = true;
		Logger.log("Renderer", "Reset");
	}

	@Override
	public final synchronized void onDrawFrame(GL10 gl)
	{
		// Stays 1 when the clock has not moved since the previous frame, so elapsed is never 0.
		long elapsed = 1;
		long sleepTime = 0;
		if (state == STATE_UPDATE)
		{
			currentTime = SystemClock.uptimeMillis();
			if (currentTime != previousTime)
			{
				elapsed = currentTime - previousTime;
			}

			// Sleeps off the rest of the interval: at 33 ms with 20 ms elapsed it sleeps 13 ms.
			// After reset previousTime is 0, so elapsed is the whole uptime and the first frame
			// skips the sleep.
			if (elapsed < frameInterval)
			{
				try
				{
					sleepTime = frameInterval - elapsed;
					Thread.sleep(sleepTime);
					currentTime = SystemClock.uptimeMillis();
					if (currentTime != previousTime)
					{
						elapsed = currentTime - previousTime;
					}

				} catch (InterruptedException e)
				{

				}
			}
			previousTime = currentTime;

			if (gameLoop != null)
			{
				// Called once after reset, on the first running frame that has a screen.
				if (objectsPending && screen != null)
				{
					screen.createObjects();
					objectsPending = false;
					Logger.log("Renderer", "Game Objects Created");
				}

				Registry.frameTime = SystemClock.uptimeMillis();
				gameLoop.refresh();
				// Must follow refresh: flush passes the nodes queued during refresh to setNodes,
				// so they are drawn just below, and switches the queue to its other array.
				Registry.renderQueue.flush();

				Sprite.boundTexture = 0;
				Sprite.blendActive = false;
				// With nothing queued the frame neither clears nor draws, and frameCount and
				// onFirstFrame wait for a frame that draws.
				if (renderNodes != null && nodeCount > 0)
				{
					gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
					gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					gl.glDisable(GL10.GL_BLEND);
					for (int i = 0; i < nodeCount; ++i)
					{
						renderNodes[i].renderer.draw(gl);
					}
					frameCount += 1;

					if (firstFrame && screen != null)
					{
						screen.onFirstFrame();
						firstFrame = false;
						Logger.log("Renderer", "On First Frame");
					}
				}
			}
		}

		else if (state == STATE_SPLASH1)
		{
			int resourceId = context.getResourceId("atlas_splash", "drawable");
			SpriteSheet sheet = Registry.textureManager.getOrCreateSlot(resourceId, "atlas_splash");
			Registry.textureManager.uploadSlot(gl, sheet);
			splashImage = sheet.findImageByIndex(1);
			state = STATE_SPLASH2;
		} else if (state == STATE_SPLASH2)
		{
			drawSplash(gl);
			state = STATE_INIT;
			// Timing starts at the first splash draw, so the 2500 ms in STATE_UPLOAD includes the
			// uploads done in STATE_INIT.
			splashStart = SystemClock.uptimeMillis();
		} else if (state == STATE_INIT)
		{
			drawSplash(gl);
			context.init();
			Registry.textureUploader.uploadPending(gl);
			Registry.textureManager.uploadAll(gl);
			if (Registry.useVbo)
			{
				Registry.textureUploader.uploadMeshes(gl);
				Registry.textureManager.uploadMeshes(gl);
			}
			state = STATE_UPLOAD;
		} else if (state == STATE_UPLOAD)
		{
			drawSplash(gl);
			splashNow = SystemClock.uptimeMillis();
			if ((splashNow - splashStart) > (500 * 5))
			{
				state = STATE_UPDATE;
			}
		}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Logger.log("OPENGL", "onSurfaceChanged: " + String.valueOf(width) + "X" + String.valueOf(height));
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// One unit per pixel, with (0,0) at the bottom left and y upward.
		gl.glOrthof(0, width, 0, height, 0, 1);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// 0x10000 is 1.0 in 16.16 fixed point: opaque white, so GL_MODULATE leaves texture colours
		// unchanged.
		gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Logger.log("OPENGL", "onSurfaceCreated");
		String renderer = gl.glGetString(GL10.GL_RENDERER);
		String version = gl.glGetString(GL10.GL_VERSION);
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		boolean softwarePresent = renderer.contains("PixelFlinger");
		boolean version10 = version.contains("1.0");
		boolean useVbo = true;
		// Falls back to client arrays on the PixelFlinger software renderer or on GL 1.0 without
		// the vertex_buffer_object extension; a 1.1 hardware driver keeps VBOs.
		if (softwarePresent || (version10 && !extensions.contains("vertex_buffer_object")))
		{
			useVbo = false;
		}

		Registry.glReady = true;
		Registry.useVbo = useVbo;
		Logger.log("Renderer", "Native Heap:" + String.valueOf(Debug.getNativeHeapAllocatedSize()));
		// Buffer objects from an earlier context do not exist in the new one, so both managers
		// reset their meshes before STATE_INIT uploads them.
		if (Registry.useVbo)
		{
			if (Registry.textureUploader != null)
			{
				Registry.textureUploader.resetMeshes();
			}
			if (Registry.textureManager != null)
			{
				Registry.textureManager.resetMeshes();
			}
		}
		Logger.log("Renderer", "Native Heap:" + String.valueOf(Debug.getNativeHeapAllocatedSize()));

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Every new surface restarts loading at the splash, even after the game was running.
		state = STATE_SPLASH1;
	}
}
