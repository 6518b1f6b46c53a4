/*
 * Checks when vertex buffer objects are used. onSurfaceCreated sets Registry.useVbo from the
 * context's version and extension strings. A GridMesh on a GL10 without GL11 draws from client
 * arrays. On a GL11 the texture manager's uploadSlot and uploadMeshes put an atlas's quads into
 * buffers, and the quads draw from them. The test then checks draws again after a batched draw and
 * after a new surface.
 */
package infrastructure.game.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.BitmapLoader;
import infrastructure.game.assets.SpriteSheet;
import infrastructure.game.assets.TextureManager;
import infrastructure.game.registry.Registry;
import infrastructure.game.stub.RecordingGL;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridMeshTest
{
	MasterContext app = (MasterContext) RuntimeEnvironment.getApplication();
	GlRenderer renderer = new GlRenderer(app, 45);

	boolean newSurface(String rendererName, String version, String extensions)
	{
		renderer.onSurfaceCreated(new RecordingGL(rendererName, version, extensions), null);
		// Returns the flag the surface just set, so each call shows the decision for one set of
		// strings.
		return Registry.useVbo;
	}

	@Test
	public void buffersOnlyWhereTheContextHasThem()
	{
		Registry.textureUploader = null;
		Registry.textureManager = null;
		// Version 1.1 is enough on its own. A 1.0 context also needs GL_ARB_vertex_buffer_object
		// in its extensions; with any other extension the flag is false.
		assertTrue(newSurface("Adreno", "OpenGL ES-CM 1.1", ""));
		assertTrue(newSurface("Adreno", "OpenGL ES-CM 1.0", "GL_ARB_vertex_buffer_object"));
		assertFalse(newSurface("Adreno", "OpenGL ES-CM 1.0", "GL_OES_point_size_array"));

		// a GL10 without GL11 keeps the mesh on client arrays
		final List<String> calls = new ArrayList<String>();
		// The proxy implements only GL10 and logs each method name, so the mesh cannot treat it as
		// a GL11, and any buffer call would show in calls.
		GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, (proxy, m, args) ->
		{
			calls.add(m.getName());
			return null;
		});
		GridMesh mesh = new GridMesh();
		mesh.upload(gl10);
		mesh.draw(gl10, 0, 0, false);
		// Only these three calls reach the GL10 across upload and draw, so no buffer is created on
		// it.
		assertEquals("[glVertexPointer, glTexCoordPointer, glDrawElements]", calls.toString());

		// the atlases' images go into buffer objects on a GL11, and a new surface drops their ids
		GlRendererTest.Gl gl = new GlRendererTest.Gl("Adreno", "OpenGL ES-CM 1.1", "");
		Registry.textureManager = new TextureManager(app, new BitmapLoader(app));
		SpriteSheet splash = Registry.textureManager.getOrCreateSlot(app.getResourceId("atlas_splash", "drawable"), "atlas_splash");
		Registry.textureManager.uploadSlot(gl, splash);
		Registry.textureManager.uploadMeshes(gl);
		// Uploading one atlas and then its meshes creates 4 buffers on the recording GL.
		assertEquals(4, gl.buffers.size());
		splash.images[0].quad.draw(gl, 0, 0, false);
		assertEquals(1, gl.bufferDraws);
		// a batched (mode 1) draw from buffers unbinds them too
		splash.images[0].quad.draw(gl, 1, 1, false);
		// arrayBuffer is the bound GL_ARRAY_BUFFER id; 0 means it was unbound after the batched
		// draw.
		assertEquals(0, gl.arrayBuffer);
		newSurface("Adreno", "OpenGL ES-CM 1.1", "");
		splash.images[0].quad.draw(gl, 0, 0, false);
		assertEquals(3, gl.drawCount);
		assertEquals(2, gl.bufferDraws);
	}
}
