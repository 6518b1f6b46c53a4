/*
 * Keeps sprite sheets registered by resource id and pushes them to OpenGL. getOrCreateSlot
 * registers or re-marks a sheet. uploadSlot decodes the sheet through BitmapLoader, uploads it as
 * one linear-filtered texture, points all of its images at that texture id, then frees the bitmap.
 * invalidateAll frees bitmaps and clears loaded, and uploads skip those sheets until
 * getOrCreateSlot marks them again. The GL methods need the GL context current on the calling
 * thread.
 */
package infrastructure.game.assets;

import android.opengl.GLUtils;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class TextureManager extends ContextHolder
{
  private ArrayList textures;
  private BitmapLoader loader;
  private SpriteSheet scratchSlot;

  private int[] tmpTextureIds;
  
  public TextureManager(MasterContext appContext, BitmapLoader loader)
  {
    super(appContext);
    this.textures = new ArrayList();
    // This is a probe for indexOf: only its parent's resourceId is changed before each lookup.
    this.scratchSlot = new SpriteSheet(appContext, null, null);
    this.scratchSlot.parent = new TextureInfo();

    this.tmpTextureIds = new int[1];

    this.loader = loader;
  }

  public final SpriteSheet findSlot(int resourceId)
  {
    SpriteSheet ret = null;

    this.scratchSlot.parent.resourceId = resourceId;
    int index = this.textures.indexOf(this.scratchSlot);

    if (index == -1)
    {
      ret = null;
      this.context.getResources();
    }
    else
    {
      ret = (SpriteSheet) this.textures.get(index);
    }
    
    return ret;
  }

  /**
   * Always marks the slot loaded and not uploaded, so existing slots are scheduled for upload again.
   */
  public final SpriteSheet getOrCreateSlot(int resourceId, String baseName)
  {
    SpriteSheet slot = findSlot(resourceId);

    if (slot == null)
    {
      TextureInfo entry = new TextureInfo();
      entry.resourceId = resourceId;
      // getResourceName throws Resources.NotFoundException for an id the app does not have.
      entry.resourceName = context.getResources().getResourceName(resourceId);

      slot = new SpriteSheet(this.context, entry, baseName);

      this.textures.add(slot);
      slot.loaded = true;
      slot.uploaded = false;
    }
    else
    {
      slot.loaded = true;
      slot.uploaded = false;
    }

    return slot;
  }

  public final void resetMeshes()
  {
    for (int i = 0; i < this.textures.size(); i++)
    {
      SpriteSheet slot = (SpriteSheet) this.textures.get(i);
      slot.resetMeshes();
    }
  }

  public final void uploadAll(GL10 gl)
  {
    for (int i = 0; i < this.textures.size(); i++)
    {
      SpriteSheet slot = (SpriteSheet) this.textures.get(i);
      uploadSlot(gl, slot);
    }
  }

  public final void uploadSlot(GL10 gl, SpriteSheet slot)
  {
    // Sheets cleared by invalidateAll are skipped until getOrCreateSlot sets loaded again.
    if (!slot.loaded)
    {
      return;
    }

    // Decoding fills parent.bitmap and its padded size, which texImage2D reads below.
    this.loader.loadSlot(slot);

    slot.loadImages(this.context);

    // A new texture name is generated on every upload, including a re-upload of the same sheet.
    gl.glGenTextures(1, tmpTextureIds, 0);
    slot.parent.textureId = tmpTextureIds[0];

    gl.glBindTexture(GL10.GL_TEXTURE_2D, slot.parent.textureId);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, slot.parent.bitmap, 0);
    // Reads and clears the GL error flag without acting on it.
    gl.glGetError();

    // Every image of the sheet shares the sheet's single texture.
    for (int j = 0; j < slot.images.length; j++)
    {
      slot.images[j].textureId = slot.parent.textureId;
    }

    // The bitmap is only needed for the upload, so it is freed right away; a later upload decodes
    // it again.
    slot.parent.bitmap.recycle();
    slot.parent.bitmap = null;

    slot.uploaded = true;
  }

  /**
   * Uploads every image quad of every sheet, whatever its loaded or uploaded state.
   */
  public final void uploadMeshes(GL10 gl)
  {
    for (int i = 0; i < this.textures.size(); i++)
    {
      SpriteSheet slot = (SpriteSheet) this.textures.get(i);
      for (int j = 0; j < slot.images.length; j++)
      {
        slot.images[j].quad.upload(gl);
      }
    }
  }

  public final void invalidateAll()
  {
    for (int i = 0; i < this.textures.size(); i++)
    {
      SpriteSheet slot = (SpriteSheet) this.textures.get(i);

      if (slot.parent != null && slot.parent.bitmap != null && !slot.parent.bitmap.isRecycled())
      {
        slot.parent.bitmap.recycle();
      }
      
      // loaded is cleared even when the sheet had no bitmap, so uploadSlot skips it until it is
      // re-marked.
      slot.loaded = false;
    }
  }
}
