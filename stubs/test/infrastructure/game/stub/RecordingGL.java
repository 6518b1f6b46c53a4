// Stand-in for the device's OpenGL ES 1.x context (javax.microedition.khronos.opengles GL10/GL11),
// which Robolectric does not run. It draws nothing: it records what would be drawn (with the source of its
// texture coordinates, which tells the atlas frame), hands out texture and buffer ids, answers glGetString with the configurable strings below, and ignores every other call.
package infrastructure.game.stub;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class RecordingGL implements GL10, GL11
{
	/**
	 * One draw call: the texture bound, the model-view translation, the alpha, the index/vertex count and
	 * where its texture coordinates came from (a buffer object or a client array).
	 */
	public static final class Draw
	{
		public final int texture, count;
		public final float x, y, alpha;
		public final String texCoords;

		Draw(int texture, String texCoords, float x, float y, float alpha, int count)
		{
			this.texture = texture;
			this.texCoords = texCoords;
			this.x = x;
			this.y = y;
			this.alpha = alpha;
			this.count = count;
		}

		@Override
		public String toString()
		{
			return "tex " + texture + " at " + Math.round(x) + "," + Math.round(y) + (alpha != 1f ? " alpha " + alpha : "");
		}
	}

	/** Answers to glGetString; GlRenderer uses buffer objects unless the renderer is software or a 1.0 lacks the extension. */
	public String renderer = "RecordingGL", version = "OpenGL ES-CM 1.1", extensions = "GL_ARB_vertex_buffer_object";

	/** Draws since the last glClear: what the screen shows now. */
	public final List<Draw> draws = new ArrayList<Draw>();
	/** Draw calls and clears since creation. */
	public int drawCount, clears;
	/** Texture bound now, and the live texture and buffer ids. */
	public int boundTexture;
	public final Set<Integer> textures = new HashSet<Integer>(), buffers = new HashSet<Integer>();

	/**
	 * One counter serves textures and buffers alike, so ids start at 1 and never repeat across
	 * both kinds, whereas GL keeps a separate name space for each and may hand out freed names
	 * again.
	 */
	private int nextId = 1, matrixMode = GL_MODELVIEW;
	/** The buffer bound to GL_ARRAY_BUFFER. */
	public int arrayBuffer;
	private String texCoords;
	private float tx, ty, alpha = 1f;

	public RecordingGL()
	{
	}

	public RecordingGL(String renderer, String version, String extensions)
	{
		this.renderer = renderer;
		this.version = version;
		this.extensions = extensions;
	}

	private void draw(int count)
	{
		draws.add(new Draw(boundTexture, texCoords, tx, ty, alpha, count));
		drawCount++;
	}

	private void gen(Set<Integer> ids, int n, int[] out, int offset)
	{
		for (int i = 0; i < n; i++)
		{
			out[offset + i] = nextId++;
			ids.add(out[offset + i]);
		}
	}

	private void gen(Set<Integer> ids, int n, IntBuffer out)
	{
		for (int i = 0; i < n; i++)
		{
			out.put(out.position() + i, nextId);
			ids.add(nextId++);
		}
	}

	private static void delete(Set<Integer> ids, int n, int[] in, int offset)
	{
		for (int i = 0; i < n; i++)
			ids.remove(in[offset + i]);
	}

	private static void delete(Set<Integer> ids, int n, IntBuffer in)
	{
		for (int i = 0; i < n; i++)
			ids.remove(in.get(in.position() + i));
	}

	public String glGetString(int name)
	{
		return name == GL_RENDERER ? renderer : name == GL_VERSION ? version : name == GL_EXTENSIONS ? extensions : name == GL_VENDOR ? "stand-in" : null;
	}

	/**
	 * Always reports no error here, and glIsEnabled always answers false whatever was enabled,
	 * unlike GL, which reports the error flag and each capability's real state.
	 */
	public int glGetError() { return GL_NO_ERROR; }
	public boolean glIsEnabled(int cap) { return false; }
	public boolean glIsTexture(int texture) { return textures.contains(texture); }
	public boolean glIsBuffer(int buffer) { return buffers.contains(buffer); }
	public void glGenTextures(int n, int[] ids, int offset) { gen(textures, n, ids, offset); }
	public void glGenTextures(int n, IntBuffer ids) { gen(textures, n, ids); }
	public void glGenBuffers(int n, int[] ids, int offset) { gen(buffers, n, ids, offset); }
	public void glGenBuffers(int n, IntBuffer ids) { gen(buffers, n, ids); }
	/**
	 * Deleting the bound texture leaves boundTexture unchanged here, whereas GL reverts that
	 * binding to 0.
	 */
	public void glDeleteTextures(int n, int[] ids, int offset) { delete(textures, n, ids, offset); }
	public void glDeleteTextures(int n, IntBuffer ids) { delete(textures, n, ids); }
	public void glDeleteBuffers(int n, int[] ids, int offset) { delete(buffers, n, ids, offset); }
	public void glDeleteBuffers(int n, IntBuffer ids) { delete(buffers, n, ids); }
	public void glBindTexture(int target, int texture) { boundTexture = texture; }
	public void glDrawElements(int mode, int count, int type, Buffer indices) { draw(count); }
	public void glDrawElements(int mode, int count, int type, int offset) { draw(count); }
	public void glDrawArrays(int mode, int first, int count) { draw(count); }
	public void glClear(int mask) { draws.clear(); clears++; }
	public void glMatrixMode(int mode) { matrixMode = mode; }
	/**
	 * Only the model-view translation is tracked: glPushMatrix, glPopMatrix, glScalef, glRotatef
	 * and glLoadMatrixf do nothing, so a pop does not restore tx and ty as GL would, and a
	 * recorded x, y ignores any scale or rotation.
	 */
	public void glLoadIdentity() { if (matrixMode == GL_MODELVIEW) tx = ty = 0f; }
	public void glTranslatef(float x, float y, float z) { if (matrixMode == GL_MODELVIEW) { tx += x; ty += y; } }
	/**
	 * Keeps only the alpha; glColor4ub and glColor4x are ignored here, while GL sets the current
	 * colour from all three calls.
	 */
	public void glColor4f(float r, float g, float b, float a) { alpha = a; }
	public void glBindBuffer(int target, int buffer) { if (target == GL_ARRAY_BUFFER) arrayBuffer = buffer; }
	/**
	 * The coordinates are never read, unlike GL, which reads them when drawing; only their source
	 * is kept, an array by identity or the buffer bound to GL_ARRAY_BUFFER, so two meshes sharing
	 * one source look alike in Draw.texCoords.
	 */
	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) { texCoords = "array " + System.identityHashCode(pointer); }
	public void glTexCoordPointer(int size, int type, int stride, int offset) { texCoords = "buffer " + arrayBuffer; }

	// Everything else does nothing.
	public void glActiveTexture(int a) {}
	public void glAlphaFunc(int a, float b) {}
	public void glAlphaFuncx(int a, int b) {}
	public void glBlendFunc(int a, int b) {}
	public void glBufferData(int a, int b, Buffer c, int d) {}
	public void glBufferSubData(int a, int b, int c, Buffer d) {}
	public void glClearColor(float a, float b, float c, float d) {}
	public void glClearColorx(int a, int b, int c, int d) {}
	public void glClearDepthf(float a) {}
	public void glClearDepthx(int a) {}
	public void glClearStencil(int a) {}
	public void glClientActiveTexture(int a) {}
	public void glClipPlanef(int a, FloatBuffer b) {}
	public void glClipPlanef(int a, float[] b, int c) {}
	public void glClipPlanex(int a, IntBuffer b) {}
	public void glClipPlanex(int a, int[] b, int c) {}
	public void glColor4ub(byte a, byte b, byte c, byte d) {}
	public void glColor4x(int a, int b, int c, int d) {}
	public void glColorMask(boolean a, boolean b, boolean c, boolean d) {}
	public void glColorPointer(int a, int b, int c, Buffer d) {}
	public void glColorPointer(int a, int b, int c, int d) {}
	public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) {}
	public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {}
	public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {}
	public void glCullFace(int a) {}
	public void glDepthFunc(int a) {}
	public void glDepthMask(boolean a) {}
	public void glDepthRangef(float a, float b) {}
	public void glDepthRangex(int a, int b) {}
	public void glDisable(int a) {}
	public void glDisableClientState(int a) {}
	public void glEnable(int a) {}
	public void glEnableClientState(int a) {}
	public void glFinish() {}
	public void glFlush() {}
	public void glFogf(int a, float b) {}
	public void glFogfv(int a, FloatBuffer b) {}
	public void glFogfv(int a, float[] b, int c) {}
	public void glFogx(int a, int b) {}
	public void glFogxv(int a, IntBuffer b) {}
	public void glFogxv(int a, int[] b, int c) {}
	public void glFrontFace(int a) {}
	public void glFrustumf(float a, float b, float c, float d, float e, float f) {}
	public void glFrustumx(int a, int b, int c, int d, int e, int f) {}
	/**
	 * Every glGet query here leaves its output array or buffer untouched, unlike GL, which writes
	 * the queried values into it.
	 */
	public void glGetBooleanv(int a, IntBuffer b) {}
	public void glGetBooleanv(int a, boolean[] b, int c) {}
	public void glGetBufferParameteriv(int a, int b, IntBuffer c) {}
	public void glGetBufferParameteriv(int a, int b, int[] c, int d) {}
	public void glGetClipPlanef(int a, FloatBuffer b) {}
	public void glGetClipPlanef(int a, float[] b, int c) {}
	public void glGetClipPlanex(int a, IntBuffer b) {}
	public void glGetClipPlanex(int a, int[] b, int c) {}
	public void glGetFixedv(int a, IntBuffer b) {}
	public void glGetFixedv(int a, int[] b, int c) {}
	public void glGetFloatv(int a, FloatBuffer b) {}
	public void glGetFloatv(int a, float[] b, int c) {}
	public void glGetIntegerv(int a, IntBuffer b) {}
	public void glGetIntegerv(int a, int[] b, int c) {}
	public void glGetLightfv(int a, int b, FloatBuffer c) {}
	public void glGetLightfv(int a, int b, float[] c, int d) {}
	public void glGetLightxv(int a, int b, IntBuffer c) {}
	public void glGetLightxv(int a, int b, int[] c, int d) {}
	public void glGetMaterialfv(int a, int b, FloatBuffer c) {}
	public void glGetMaterialfv(int a, int b, float[] c, int d) {}
	public void glGetMaterialxv(int a, int b, IntBuffer c) {}
	public void glGetMaterialxv(int a, int b, int[] c, int d) {}
	public void glGetPointerv(int a, Buffer[] b) {}
	public void glGetTexEnviv(int a, int b, IntBuffer c) {}
	public void glGetTexEnviv(int a, int b, int[] c, int d) {}
	public void glGetTexEnvxv(int a, int b, IntBuffer c) {}
	public void glGetTexEnvxv(int a, int b, int[] c, int d) {}
	public void glGetTexParameterfv(int a, int b, FloatBuffer c) {}
	public void glGetTexParameterfv(int a, int b, float[] c, int d) {}
	public void glGetTexParameteriv(int a, int b, IntBuffer c) {}
	public void glGetTexParameteriv(int a, int b, int[] c, int d) {}
	public void glGetTexParameterxv(int a, int b, IntBuffer c) {}
	public void glGetTexParameterxv(int a, int b, int[] c, int d) {}
	public void glHint(int a, int b) {}
	public void glLightModelf(int a, float b) {}
	public void glLightModelfv(int a, FloatBuffer b) {}
	public void glLightModelfv(int a, float[] b, int c) {}
	public void glLightModelx(int a, int b) {}
	public void glLightModelxv(int a, IntBuffer b) {}
	public void glLightModelxv(int a, int[] b, int c) {}
	public void glLightf(int a, int b, float c) {}
	public void glLightfv(int a, int b, FloatBuffer c) {}
	public void glLightfv(int a, int b, float[] c, int d) {}
	public void glLightx(int a, int b, int c) {}
	public void glLightxv(int a, int b, IntBuffer c) {}
	public void glLightxv(int a, int b, int[] c, int d) {}
	public void glLineWidth(float a) {}
	public void glLineWidthx(int a) {}
	public void glLoadMatrixf(FloatBuffer a) {}
	public void glLoadMatrixf(float[] a, int b) {}
	public void glLoadMatrixx(IntBuffer a) {}
	public void glLoadMatrixx(int[] a, int b) {}
	public void glLogicOp(int a) {}
	public void glMaterialf(int a, int b, float c) {}
	public void glMaterialfv(int a, int b, FloatBuffer c) {}
	public void glMaterialfv(int a, int b, float[] c, int d) {}
	public void glMaterialx(int a, int b, int c) {}
	public void glMaterialxv(int a, int b, IntBuffer c) {}
	public void glMaterialxv(int a, int b, int[] c, int d) {}
	public void glMultMatrixf(FloatBuffer a) {}
	public void glMultMatrixf(float[] a, int b) {}
	public void glMultMatrixx(IntBuffer a) {}
	public void glMultMatrixx(int[] a, int b) {}
	public void glMultiTexCoord4f(int a, float b, float c, float d, float e) {}
	public void glMultiTexCoord4x(int a, int b, int c, int d, int e) {}
	public void glNormal3f(float a, float b, float c) {}
	public void glNormal3x(int a, int b, int c) {}
	public void glNormalPointer(int a, int b, Buffer c) {}
	public void glNormalPointer(int a, int b, int c) {}
	public void glOrthof(float a, float b, float c, float d, float e, float f) {}
	public void glOrthox(int a, int b, int c, int d, int e, int f) {}
	public void glPixelStorei(int a, int b) {}
	public void glPointParameterf(int a, float b) {}
	public void glPointParameterfv(int a, FloatBuffer b) {}
	public void glPointParameterfv(int a, float[] b, int c) {}
	public void glPointParameterx(int a, int b) {}
	public void glPointParameterxv(int a, IntBuffer b) {}
	public void glPointParameterxv(int a, int[] b, int c) {}
	public void glPointSize(float a) {}
	public void glPointSizePointerOES(int a, int b, Buffer c) {}
	public void glPointSizex(int a) {}
	public void glPolygonOffset(float a, float b) {}
	public void glPolygonOffsetx(int a, int b) {}
	public void glPopMatrix() {}
	public void glPushMatrix() {}
	public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) {}
	public void glRotatef(float a, float b, float c, float d) {}
	public void glRotatex(int a, int b, int c, int d) {}
	public void glSampleCoverage(float a, boolean b) {}
	public void glSampleCoveragex(int a, boolean b) {}
	public void glScalef(float a, float b, float c) {}
	public void glScalex(int a, int b, int c) {}
	public void glScissor(int a, int b, int c, int d) {}
	public void glShadeModel(int a) {}
	public void glStencilFunc(int a, int b, int c) {}
	public void glStencilMask(int a) {}
	public void glStencilOp(int a, int b, int c) {}
	public void glTexEnvf(int a, int b, float c) {}
	public void glTexEnvfv(int a, int b, FloatBuffer c) {}
	public void glTexEnvfv(int a, int b, float[] c, int d) {}
	public void glTexEnvi(int a, int b, int c) {}
	public void glTexEnviv(int a, int b, IntBuffer c) {}
	public void glTexEnviv(int a, int b, int[] c, int d) {}
	public void glTexEnvx(int a, int b, int c) {}
	public void glTexEnvxv(int a, int b, IntBuffer c) {}
	public void glTexEnvxv(int a, int b, int[] c, int d) {}
	public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	public void glTexParameterf(int a, int b, float c) {}
	public void glTexParameterfv(int a, int b, FloatBuffer c) {}
	public void glTexParameterfv(int a, int b, float[] c, int d) {}
	public void glTexParameteri(int a, int b, int c) {}
	public void glTexParameteriv(int a, int b, IntBuffer c) {}
	public void glTexParameteriv(int a, int b, int[] c, int d) {}
	public void glTexParameterx(int a, int b, int c) {}
	public void glTexParameterxv(int a, int b, IntBuffer c) {}
	public void glTexParameterxv(int a, int b, int[] c, int d) {}
	public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	public void glTranslatex(int a, int b, int c) {}
	public void glVertexPointer(int a, int b, int c, Buffer d) {}
	public void glVertexPointer(int a, int b, int c, int d) {}
	public void glViewport(int a, int b, int c, int d) {}
}
