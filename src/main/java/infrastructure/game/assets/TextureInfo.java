/*
 * Describes one texture resource through loading: its original, scaled and power-of-two padded
 * sizes, the decoded bitmap, the fractions of the padded texture the image fills, the quad built
 * by BitmapLoader, and the GL texture id. Entries match and sort by resourceId alone.
 */
package infrastructure.game.assets;

import android.graphics.Bitmap;

import infrastructure.game.render.GridMesh;

public final class TextureInfo implements Comparable
{
  public int resourceId;
  public String resourceName;
  public float width;
  public float height;
  public float originalWidth;
  public float originalHeight;
  public float paddedWidth;
  public float paddedHeight;
  public Bitmap bitmap;
  public boolean needsUpload = false;
  public boolean loaded = false;
  public boolean locked = false;
  public float scaleU;
  public float scaleV;
  public GridMesh quad;
  public int textureId;

  @Override
  public int compareTo(Object another)
  {
    TextureInfo t2 = (TextureInfo) another;
    return resourceId - t2.resourceId;
  }

  @Override
  public boolean equals(Object o)
  {
    return resourceId == ((TextureInfo) o).resourceId;
  }
}
