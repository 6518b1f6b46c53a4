/*
 * Caches typefaces loaded from assets by file name, so each font file is created once and then
 * shared.
 */
package infrastructure.game.assets;

import android.graphics.Typeface;

import infrastructure.game.activities.MasterContext;

import java.util.Hashtable;

public final class TypefaceCache
{
  private static Hashtable cache = null;

  public static Typeface getTypeface(MasterContext context, String fontName)
  {
    if (cache == null)
    {
        cache = new Hashtable();
    }

    synchronized (cache)
    {
      // The asset is created inside the lock, so callers asking for the same name get one shared
      // instance.
      if (!cache.containsKey(fontName))
      {
        cache.put(fontName, Typeface.createFromAsset(context.getAssets(), fontName));
      }

      return (Typeface) cache.get(fontName);
    }
  }
}
