/*
 * Decodes drawable resources into bitmaps and turns them into texture-ready entries. The image is
 * decoded at pixel size and, for loadEntry only, resized by the vertical screen scale.
 * prepareTexture then pads it onto a power-of-two canvas and builds a quad whose texture
 * coordinates cover only the original image area. loadSlot fills a sprite sheet's parent entry,
 * and loadEntry fills a standalone TextureInfo.
 */
package infrastructure.game.assets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.render.GridMesh;
import infrastructure.game.registry.Logger;
import infrastructure.game.sprite.ContextHolder;
import infrastructure.game.sprite.Resolution;

public final class BitmapLoader extends ContextHolder
{
  BitmapFactory.Options decodeOptions;
  int[] decodeSize;

  public BitmapLoader(MasterContext context)
  {
    super(context);
    decodeOptions = new BitmapFactory.Options();
    // With scaling off, the decoded size is the resource's own pixel size, so the padding math
    // below works on real pixel counts.
    decodeOptions.inScaled = false;
    decodeOptions.inPurgeable = true;
    decodeOptions.inInputShareable = false;
    decodeSize = new int[1];
  }

  /**
   * Returns the smallest power of two from 1 to 2048 that is at least value. For example, 300
   * gives 512 and 64 gives 64; any value above 2048 gives 0.
   */
  private static int nextPowerOfTwo(float value)
  {
    int i;
    for (i = 1; i <= 2048; i *= 2)
    {
      if (i >= value)
      {
        return i;
      }
    }
    return 0;
  }

  // Pads the bitmap to power-of-two dimensions and builds its quad.
  private static void prepareTexture(TextureInfo info)
  {
    info.paddedWidth = nextPowerOfTwo(info.width);
    info.paddedHeight = nextPowerOfTwo(info.height);

    // Only an image with a non-power-of-two side is copied; a 256x256 image keeps its own bitmap.
    if (info.paddedWidth != info.width
            || info.paddedHeight != info.height)
    {
      Bitmap paddedBitmap = Bitmap.createBitmap((int) info.paddedWidth, (int) info.paddedHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(paddedBitmap);
      canvas.drawBitmap(info.bitmap, 0f, 0f, null);

      // The unpadded source is recycled once it has been drawn into the copy, leaving the padded
      // bitmap as the only one.
      info.bitmap.recycle();
      info.bitmap = null;
      info.bitmap = paddedBitmap;
      info.bitmap.prepareToDraw();
    }

    // These are the fraction of the padded texture that the image fills. For example, width 300
    // padded to 512 gives scaleU of about 0.586, so the quad never samples the transparent
    // padding.
    info.scaleU = info.width / info.paddedWidth;
    info.scaleV = info.height / info.paddedHeight;

    final float quadHeight = info.height;
    final float quadWidth = info.width;
    final float maxU = info.scaleU;
    final float maxV = info.scaleV;

    // The quad spans the unpadded width and height, with texture coordinates running from 0 up to
    // scaleU and scaleV.
    GridMesh mesh = new GridMesh();
    mesh.setVertex(0, 0, 0, quadHeight, 0f, 0f);
    mesh.setVertex(1, 0, 0, 0, 0f, maxV);
    mesh.setVertex(0, 1, quadWidth, quadHeight, maxU, 0f);
    mesh.setVertex(1, 1, quadWidth, 0, maxU, maxV);

    info.quad = mesh;
  }

  /**
   * Decodes the sheet at its native size with no screen scaling, so width and height stay equal to
   * the original dimensions.
   */
  public final void loadSlot(SpriteSheet slot)
  {
    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), slot.parent.resourceId, decodeOptions);
    slot.parent.originalHeight = bmp.getHeight();
    slot.parent.originalWidth = bmp.getWidth();
    slot.parent.width = bmp.getWidth();
    slot.parent.height = bmp.getHeight();
    slot.parent.bitmap = bmp;

    prepareTexture(slot.parent);
  }
  
  public final void loadEntry(TextureInfo entry)
  {
    // The vertical scale is applied to both axes to keep the aspect ratio. For example, a ratio of
    // 0.5 turns a 300x200 image into 150x100 before padding.
    float ratio = Resolution.getScaleY();

    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), entry.resourceId, decodeOptions);
    entry.originalHeight = bmp.getHeight();
    entry.originalWidth = bmp.getWidth();
    entry.width = bmp.getWidth();
    entry.height = bmp.getHeight();

    // Resize
    if (ratio != 1f)
    {
      entry.width = (int) (bmp.getWidth() * ratio);
      entry.height = (int) (ratio * bmp.getHeight());
      Logger.log("Scale Bitmap", entry.resourceName);
      // With filter false, resizing does not smooth pixels. The original decode is recycled once
      // the scaled copy exists.
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, (int) entry.width, (int) entry.height, false);
      bmp.recycle();
      bmp = scaledBitmap;
    }

    entry.bitmap = bmp;
    prepareTexture(entry);
  }
}
