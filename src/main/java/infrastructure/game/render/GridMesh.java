/*
 * Holds one textured quad as a 2 by 2 vertex grid. setVertex writes positions and texture
 * coordinates into direct native-order float buffers. draw renders the quad's two triangles from
 * those client arrays until upload copies everything into GL11 buffer objects, and from then on it
 * draws from those. reset forgets the buffer ids so the next upload creates new ones. batchMode
 * and batchPlace let a run of draws reuse the pointers set by its first member.
 */
package infrastructure.game.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GridMesh
{
	// Gl, Vertex & Texture Coordinate Buffers
	private FloatBuffer vertexFloats;
	private FloatBuffer texCoordFloats;
	private FloatBuffer extraFloats;

	private Buffer vertexBuffer;
	private Buffer texCoordBuffer;
	/**
	 * Four floats per vertex, zero-filled by allocateDirect; setVertex never writes it, but upload
	 * copies it into its own buffer object.
	 */
	private Buffer extraBuffer;

	private IntBuffer intVertices;
	private IntBuffer intTexCoords;
	private int componentSize;
	private int componentType;

	/**
	 * char is Java's unsigned 16-bit type, matching GL_UNSIGNED_SHORT in glDrawElements.
	 */
	private CharBuffer indices;
	private int indexCount;

	// VBO
	private boolean uploaded = false;
	private int vertexBufferId;
	private int texCoordBufferId;
	private int extraBufferId;
	private int indexBufferId;

	private int columns;
	private int rows;

	public GridMesh()
	{
		columns = 2;
		rows = 2;

		int quadColumns = columns - 1;
		int quadRows = rows - 1;
		indexCount = quadColumns * quadRows * 6;
		ByteBuffer indexBytes = ByteBuffer.allocateDirect(indexCount * 2);
		indexBytes.order(ByteOrder.nativeOrder());
		indices = indexBytes.asCharBuffer();

		// Each cell becomes triangles (corner, right, below) and (right, below, diagonal); the
		// single cell here gives indices 0, 1, 2 and 1, 2, 3.
		for (int j = 0, i = 0; j < quadRows; j++)
		{
			for (int k = 0; k < quadColumns; k++)
			{
				char nextK = (char) (columns * j + k + 1);
				char nextJ = (char) ((j + 1) * columns + k);
				indices.put(i++, (char) (columns * j + k));
				indices.put(i++, nextK);
				indices.put(i++, nextJ);
				indices.put(i++, nextK);
				indices.put(i++, nextJ);
				indices.put(i++, (char) ((j + 1) * columns + k + 1));
			}
		}

		componentType = GL10.GL_FLOAT;
		// 4 bytes per float, which upload uses to turn element counts into byte sizes.
		componentSize = Float.SIZE / Byte.SIZE;

		// Four vertices of x, y, z make 12 floats; texture coordinates take 4 × 2 = 8.
		int vertexBufferLength = 4 * 3;
		ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertexBufferLength * componentSize);
		vertexBytes.order(ByteOrder.nativeOrder());
		vertexFloats = vertexBytes.asFloatBuffer();

		int texCoordBufferLength = 4 * 2;
		ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoordBufferLength * componentSize);
		texCoordBytes.order(ByteOrder.nativeOrder());
		texCoordFloats = texCoordBytes.asFloatBuffer();

		int extraBufferLength = 4 * 4;
		ByteBuffer extraBytes = ByteBuffer.allocateDirect(extraBufferLength * componentSize);
		extraBytes.order(ByteOrder.nativeOrder());
		extraFloats = extraBytes.asFloatBuffer();
		this.vertexBuffer = vertexFloats;
		this.texCoordBuffer = texCoordFloats;
		this.extraBuffer = extraFloats;
		this.vertexBufferId = 0;
	}

	public final void reset()
	{
		vertexBufferId = 0;
		indexBufferId = 0;
		texCoordBufferId = 0;
		extraBufferId = 0;
		uploaded = false;
	}

	public final void setVertex(int column, int row, float x, float y, float u, float v)
	{
		if (column < 0 || column >= columns)
		{
			throw new IllegalArgumentException("i");
		}
		if (row < 0 || row >= rows)
		{
			throw new IllegalArgumentException("j");
		}
		// Row-major vertex index: column 1, row 1 is vertex 3, so x, y, z go to floats 9 to 11 and
		// u, v to 6 and 7.
		int offset = columns * row + column;
		int offsetVertices = offset * 3;
		int offsetTexCoords = offset * 2;
		if (componentType == GL10.GL_FLOAT)
		{
			// Absolute puts keep each buffer's position at 0, where glVertexPointer,
			// glTexCoordPointer and glBufferData start reading, so the whole buffer is used.
			vertexFloats.put(offsetVertices, x);
			vertexFloats.put(offsetVertices + 1, y);
			vertexFloats.put(offsetVertices + 2, 0f);
			texCoordFloats.put(offsetTexCoords, u);
			texCoordFloats.put(offsetTexCoords + 1, v);
		} else
		{
			intVertices.put(offsetVertices, (int) (x * (1 << 16)));
			intVertices.put(offsetVertices + 1, (int) (y * (1 << 16)));
			intVertices.put(offsetVertices + 2, 0);
			intTexCoords.put(offsetTexCoords, (int) (u * (1 << 16)));
			intTexCoords.put(offsetTexCoords + 1, (int) (v * (1 << 16)));
		}
	}

	public final void upload(GL10 gl)
	{
		if (!uploaded)
		{
			// Only GL11 has buffer objects; under plain GL10 uploaded stays false and draw keeps
			// using client arrays.
			if (gl instanceof GL11)
			{
				GL11 gl11 = (GL11) gl;
				int[] buffers = new int[1];
				gl11.glGenBuffers(1, buffers, 0);
				vertexBufferId = buffers[0];
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferId);
				// Sizes are in bytes: 12 floats × 4 = 48 here, then 32 for texture coordinates, 64
				// for the extra data and 12 for six indices.
				gl11.glBufferData(GL11.GL_ARRAY_BUFFER, vertexBuffer.capacity() * componentSize, vertexBuffer, GL11.GL_STATIC_DRAW);
				gl11.glGenBuffers(1, buffers, 0);
				texCoordBufferId = buffers[0];
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBufferId);
				gl11.glBufferData(GL11.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * componentSize, texCoordBuffer, GL11.GL_STATIC_DRAW);

				gl11.glGenBuffers(1, buffers, 0);
				extraBufferId = buffers[0];
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, extraBufferId);
				gl11.glBufferData(GL11.GL_ARRAY_BUFFER, extraBuffer.capacity() * componentSize, extraBuffer, GL11.GL_STATIC_DRAW);
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

				gl11.glGenBuffers(1, buffers, 0);
				indexBufferId = buffers[0];
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
				gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, indices.capacity() * Character.SIZE / Byte.SIZE, indices, GL11.GL_STATIC_DRAW);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				uploaded = true;

				// These checks run only when Java assertions are enabled.
				assert vertexBufferId != 0;
				assert texCoordBufferId != 0;
				assert indexBufferId != 0;

				assert gl11.glGetError() == GL10.GL_NO_ERROR;
			}
		}
	}

	public final void draw(GL10 gl, int batchMode, int batchPlace, boolean rebindTexCoords)
	{
		// Once upload has succeeded, draw uses the buffer objects, so later setVertex changes
		// reach the GPU only after reset and another upload.
		if (!uploaded)
		{
			// Vertex and texcoord pointers are set only in these batchMode/batchPlace
			// combinations; otherwise whatever pointers are current are used.
			if (batchMode == 0 || (batchMode == 1 && batchPlace == 1))
			{
				gl.glVertexPointer(3, componentType, 0, vertexBuffer);
				gl.glTexCoordPointer(2, componentType, 0, texCoordBuffer);
			}
			// Later members of a run keep the first member's vertex pointer and replace only the
			// texture coordinates.
			if (batchMode == 1 && batchPlace != 1)
			{
				if (rebindTexCoords)
				{
					gl.glTexCoordPointer(2, componentType, 0, texCoordBuffer);
				}
			}
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
		} else
		{
			GL11 gl11 = (GL11) gl;

			if (batchMode == 0 || (batchMode == 1 && batchPlace == 1))
			{
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferId);
				gl11.glVertexPointer(3, componentType, 0, 0);
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBufferId);
				gl11.glTexCoordPointer(2, componentType, 0, 0);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
			}

			if (batchMode == 1 && batchPlace != 1)
			{
				if (rebindTexCoords)
				{
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBufferId);
					gl11.glTexCoordPointer(2, componentType, 0, 0);
				}
			}
			// The last argument is a byte offset into the bound element buffer, not a client
			// array.
			gl11.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			// Unbinds after every draw that bound buffers, so later client-array draws are not
			// read as buffer offsets.
			if (batchMode == 0 || batchMode == 1)
			{
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			}
		}
	}
}
