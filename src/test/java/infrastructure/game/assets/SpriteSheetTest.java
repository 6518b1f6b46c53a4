/*
 * Checks how a SpriteSheet turns an atlas's frame strings into image sizes and texture coordinates
 * on small and large screens. screen() sets the Registry screen fields and recomputes Resolution
 * before any sheet loads. image() gets or creates the sheet, forces its padded texture size and
 * loads its images. texCoords() draws the image's quad into a RecordingGL and captures the buffer
 * that is passed to glTexCoordPointer.
 */
package infrastructure.game.assets;

import static org.junit.Assert.assertEquals;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.stub.RecordingGL;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteSheetTest
{
	MasterContext app = (MasterContext) RuntimeEnvironment.getApplication();
	TextureManager textures = new TextureManager(app, new BitmapLoader(app));

	static void screen(int width, int height, boolean large)
	{
		Registry.screenWidth = width;
		Registry.screenHeight = height;
		Registry.largeScreen = large;
		// Must run before loadImages, since image sizes are scaled by the values Resolution
		// computes here.
		Resolution.updateResolution();
	}

	/** The texture coordinates of an image's quad, left and top first. */
	static FloatBuffer texCoords(TextureInfo image)
	{
		// A one-element array lets the anonymous override store the buffer, because a captured
		// local must be effectively final.
		final FloatBuffer[] seen = new FloatBuffer[1];
		image.quad.draw(new RecordingGL()
		{
			@Override
			public void glTexCoordPointer(int size, int type, int stride, Buffer pointer)
			{
				seen[0] = (FloatBuffer) pointer;
			}
		}, 0, 0, false);
		return seen[0];
	}

	TextureInfo image(String drawable, String atlas, int texture, int index)
	{
		SpriteSheet sheet = textures.getOrCreateSlot(app.getResourceId(drawable, "drawable"), atlas);
		// Set by hand before loading because texture coordinates divide frame pixels by it: 987 on
		// a 1024 texture gives 987/1024.
		sheet.parent.paddedWidth = sheet.parent.paddedHeight = texture;
		sheet.loadImages(app);
		return sheet.findImageByIndex(index);
	}

	@Test
	public void coordinatesComeFromTheStringsDoubledOnLargeScreens()
	{
		// digit 0 is atlas_ingame frame 57: "987,801,1006,832"
		screen(800, 480, false);
		TextureInfo digit = image("sprites_small", "atlas_ingame", 1024, 57);
		// The frame's end pixels are inclusive: 1006-987+1 is 20 and 832-801+1 is 32, at scale 1.
		assertEquals(20f, digit.width, 0f);
		assertEquals(32f, digit.height, 0f);
		assertEquals(987f / 1024, texCoords(digit).get(0), 1e-6f);
		assertEquals(801f / 1024, texCoords(digit).get(1), 1e-6f);

		// 960x540: the doubled frame (1973,1601 to 2012,1664) times 540/960
		screen(960, 540, true);
		digit = image("sprites_large", "atlas_ingame", 2048, 57);
		// The doubled frame is 40x64, and times 0.5625 that gives 22.5 by 36.
		assertEquals(40 * 0.5625f, digit.width, 0f);
		assertEquals(64 * 0.5625f, digit.height, 0f);
		assertEquals(1973f / 2048, texCoords(digit).get(0), 1e-6f);
		assertEquals(1601f / 2048, texCoords(digit).get(1), 1e-6f);

		// the splash atlas is one picture for all screens: not doubled
		TextureInfo splash = image("atlas_splash", "atlas_splash", 512, 1);
		// 256 times 0.5625 is 144, and the first coordinate is 1/512 on a 512 texture.
		assertEquals(256 * 0.5625f, splash.width, 0f);
		assertEquals(1f / 512, texCoords(splash).get(0), 1e-6f);
	}
}
