/*
 * Uploads standalone TextureInfo entries to OpenGL from the list passed to setEntries. It keeps
 * the caller's list itself, so later changes to that list are seen here. uploadPending decodes and
 * screen-scales each flagged entry through BitmapLoader.loadEntry, creates a texture, uploads the
 * bitmap and frees it. uploadMeshes then sends each entry's quad, and resetMeshes resets the
 * quads.
 */
package infrastructure.game.assets;

import android.opengl.GLUtils;
import android.util.Log;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.BuildConfig;
import infrastructure.game.sprite.ContextHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Uploads textures for a list supplied by setEntries; every method but resetMeshes needs
 * setEntries called first.
 */
public final class TextureUploader extends ContextHolder
{
  private ArrayList entries;
  private BitmapLoader loader;
  private TextureInfo scratchEntry;
  private int[] tmpIds;
  private int[] tmpRect;
  
  public TextureUploader(MasterContext appContext, BitmapLoader loader)
  {
    super(appContext);

    this.scratchEntry = new TextureInfo();
    this.tmpIds = new int[1];
    this.tmpRect = new int[4];

    this.loader = loader;
  }

  public final TextureInfo findEntry(int resourceId)
  {
    TextureInfo ret = null;

    this.scratchEntry.resourceId = resourceId;
    int index = this.entries.indexOf(this.scratchEntry);

    if (index == -1)
    {
      ret = null;
      this.context.getResources();
    }
    else
    {
      ret = (TextureInfo) this.entries.get(index);
    }
    
    return ret;
  }

  public final void resetMeshes()
  {
    if (this.entries == null)
    {
      return;
    }

    for (int i = 0; i < this.entries.size(); i++)
    {
      final TextureInfo entry = (TextureInfo) this.entries.get(i);

      if (entry != null)
      {
        if (entry.quad != null)
        {
          entry.quad.reset();
        }
      }
    }
  }

  public final void setEntries(ArrayList messages)
  {
    this.entries = messages;
  }

  public final void uploadMeshes(GL10 gl)
  {
    // Each entry must already have a quad from BitmapLoader; an entry never loaded has a null
    // quad, and this loop throws on it.
    for (int i = 0; i < this.entries.size(); i++)
    {
      TextureInfo entry = (TextureInfo) this.entries.get(i);
      entry.quad.upload(gl);
    }
  }

  public final void recycleBitmaps()
  {
    for (int i = 0; i < this.entries.size(); i++)
    {
      TextureInfo entry = (TextureInfo) this.entries.get(i);

      if (entry.bitmap != null && !entry.bitmap.isRecycled())
      {
        entry.bitmap.recycle();
      }

      // Clearing needsUpload here makes uploadPending skip the entry until the flag is set again.
      entry.needsUpload = false;
    }
  }

  public final void uploadPending(GL10 gl)
  {
    for (int i = 0; i < this.entries.size(); i++)
    {
      TextureInfo entry = (TextureInfo) this.entries.get(i);

      // Only flagged entries are processed; in this class, needsUpload is cleared only by
      // recycleBitmaps.
      if (!entry.needsUpload)
      {
        continue;
      }

      this.loader.loadEntry(entry);

      gl.glGenTextures(1, tmpIds, 0);
      entry.textureId = tmpIds[0];

      gl.glBindTexture(GL10.GL_TEXTURE_2D, entry.textureId);
      // Minification uses nearest sampling and magnification uses linear sampling.
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, entry.bitmap, 0);

      int glError = gl.glGetError();
      // A GL error is logged only in debug builds, and the bitmap is still recycled afterwards.
      if (glError != GL10.GL_NO_ERROR)
      {
        String error = entry.resourceName + "Texture Load GLError: " + glError;

        if (BuildConfig.debug && error != null)
        {
          Log.e("AllocateTextures", error);
        }
      }

      entry.bitmap.recycle();
      entry.bitmap = null;

      entry.loaded = false;
    }
  }
}
