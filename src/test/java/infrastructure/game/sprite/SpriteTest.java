/*
 * Checks Sprite.draw against a RecordingGL. y flips from top-down to GL's bottom-up using the
 * screen height and the node's height. Alpha maps 0 to 255 onto 0 to 1. A sprite with zero alpha
 * records no draw.
 */
package infrastructure.game.sprite;

import static org.junit.Assert.assertEquals;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.TextureInfo;
import infrastructure.game.registry.Registry;
import infrastructure.game.render.GridMesh;
import infrastructure.game.stub.RecordingGL;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest
{
	static TextureInfo region(int texture)
	{
		TextureInfo region = new TextureInfo();
		region.textureId = texture;
		region.quad = new GridMesh();
		return region;
	}

	static void draw(RecordingGL gl, TextureInfo region, float x, float y, int alpha)
	{
		Node n = new Node((MasterContext) RuntimeEnvironment.getApplication());
		Sprite s = new Sprite(n.context, n);
		s.setRegion(region);
		n.setPosition(x, y);
		n.setSize(48, 40);
		n.alpha = alpha;
		s.draw(gl);
	}

	@Test
	public void drawsFlippedFadedAndBindsOncePerRun()
	{
		Registry.random = new Random();
		Registry.screenHeight = 480;
		// boundTexture is static and shared, so it is reset; otherwise the first draw of texture 5
		// could be taken as already bound.
		Sprite.boundTexture = 0;
		RecordingGL gl = new RecordingGL();
		TextureInfo a = region(5), b = region(6);
		draw(gl, a, 100, 200, 255);
		draw(gl, a, 10, 0, 160);
		draw(gl, a, 10, 0, 0);
		draw(gl, b, 0, 440, 255);
		// y flips as 480 - y - 40: 200 gives 240, 0 gives 440 and 440 gives 0. Alpha 160/255 gives
		// 0.627451, and the alpha 0 sprite is absent.
		assertEquals("[tex 5 at 100,240, tex 5 at 10,440 alpha 0.627451, tex 6 at 0,0]", gl.draws.toString());
	}
}
