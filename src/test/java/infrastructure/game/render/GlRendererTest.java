package infrastructure.game.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import cyronex.games.cryptica.ExtrasScreen;
import cyronex.games.cryptica.ImageIds;
import cyronex.games.cryptica.PlayScript;
import cyronex.games.cryptica.R;

import infrastructure.game.assets.SpriteSheet;
import infrastructure.game.registry.Registry;
import infrastructure.game.stub.RecordingGL;

import java.nio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GlRendererTest
{
	/** Notes the first (splash) draw, when another texture's came, buffer draws and binds. */
	static class Gl extends RecordingGL
	{
		Draw splash;
		long splashAt, screenAt;
		int bufferDraws, binds;

		Gl(String renderer, String version, String extensions)
		{
			super(renderer, version, extensions);
		}

		void drawn()
		{
			// The first draw is the splash; the first later draw with another texture marks when
			// the screen came.
			Draw d = draws.get(draws.size() - 1);
			if (splash == null)
			{
				splash = d;
				splashAt = SystemClock.uptimeMillis();
			} else if (screenAt == 0 && d.texture != splash.texture)
				screenAt = SystemClock.uptimeMillis();
		}

		@Override
		public void glDrawElements(int mode, int count, int type, Buffer indices)
		{
			super.glDrawElements(mode, count, type, indices);
			drawn();
		}

		@Override
		public void glDrawElements(int mode, int count, int type, int offset)
		{
			// The offset form draws from a bound buffer object.
			super.glDrawElements(mode, count, type, offset);
			bufferDraws++;
			drawn();
		}

		@Override
		public void glBindTexture(int target, int texture)
		{
			super.glBindTexture(target, texture);
			binds++;
		}
	}

	static PlayScript start(Gl gl) throws Exception
	{
		PlayScript p = new PlayScript();
		p.gl = gl;
		p.start();
		GlRenderer renderer = p.game.get().renderer;
		// the first screen's objects were made and it was reset after its first frame
		assertTrue(p.game.get().screen instanceof ExtrasScreen);
		assertFalse(renderer.objectsPending);
		assertFalse(renderer.firstFrame);
		// the splash atlas was drawn first, for at least 2.5 s
		assertTrue(gl.screenAt - gl.splashAt >= 2500);
		return p;
	}

	@Test
	public void startDrawsTheSplashThenTheStartScreenFromBuffers() throws Exception
	{
		Gl gl = new Gl("RecordingGL", "OpenGL ES-CM 1.1", "GL_ARB_vertex_buffer_object");
		PlayScript p = start(gl);
		// centred: its 256x128 frame at 272,176 from the bottom left
		assertEquals(272f, gl.splash.x, 0f);
		assertEquals(176f, gl.splash.y, 0f);
		// the atlases the start loads are padded to powers of two: the 257x129 splash to 512x256
		SpriteSheet splash = Registry.textureManager.findSlot(R.drawable.atlas_splash);
		// 257 rounds up to 512 and 129 to 256.
		assertEquals(512f, splash.parent.paddedWidth, 0f);
		assertEquals(256f, splash.parent.paddedHeight, 0f);
		p.frames(70);
		// the title, atlas_menu_01 frame 73 (480x120), centred with its atlas's texture
		SpriteSheet menu = Registry.textureManager.findSlot(ImageIds.MENU_01);
		boolean title = false;
		// (800 - 480) / 2 = 160 and (480 - 120) / 2 = 180.
		for (RecordingGL.Draw d : gl.draws)
			title |= d.texture == menu.parent.textureId && d.x == 160 && d.y == 180 && d.alpha == 1f;
		assertTrue(title);
		// all drawn from buffer objects, a texture bound once for each run of it
		int runs = 0, last = -1, binds = gl.binds, draws = gl.bufferDraws;
		p.frame();
		for (RecordingGL.Draw d : gl.draws)
		{
			// Each change of texture between draws needs one bind; a repeat needs none.
			runs += d.texture != last ? 1 : 0;
			last = d.texture;
		}
		assertEquals(runs, gl.binds - binds);
		assertEquals(gl.draws.size(), gl.bufferDraws - draws);
	}

	@Test
	@Config(qualifiers = "w960dp-h540dp-land-mdpi")
	public void largeScreenSoftwareRendererUsesLargeAtlasesAndClientArrays() throws Exception
	{
		Gl gl = new Gl("Android PixelFlinger 1.4", "OpenGL ES-CM 1.1", "GL_ARB_vertex_buffer_object");
		PlayScript p = start(gl);
		assertTrue(Registry.largeScreen);
		// The software renderer draws from client arrays even though the buffer-object extension
		// is listed.
		assertEquals(0, gl.bufferDraws);
		// the splash atlas is not doubled: 256x128 scaled by 540/960, centred
		assertEquals(408f, gl.splash.x, 0f);
		assertEquals(234f, gl.splash.y, 0f);
		// the 800x480 background, doubled in the large atlas, fits the height: 900x540 centred
		assertEquals(540f, ((ExtrasScreen) p.game.get().screen).background.height, 0f);
		assertEquals(30f, gl.draws.get(0).x, 0f);
		assertEquals(Registry.textureManager.findSlot(ImageIds.MAINMENU_01_LARGE).parent.textureId, gl.draws.get(0).texture);
		// its 1998x1222 picture in a 2048x2048 texture
		assertEquals(2048f, Registry.textureManager.findSlot(ImageIds.MAINMENU_01_LARGE).parent.paddedHeight, 0f);
	}
}
