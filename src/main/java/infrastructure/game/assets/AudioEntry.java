/*
 * Holds the playback state of one audio resource. Entries compare and match by resId alone, so a
 * list lookup with a scratch entry that has only resId set finds the registered entry.
 */
package infrastructure.game.assets;

import android.media.MediaPlayer;

public final class AudioEntry implements Comparable
{
  public MediaPlayer player;
  public int soundId;
  public int streamId;
  public int resId;
  public boolean playing;

  @Override
  public int compareTo(Object another)
  {
    AudioEntry t2 = (AudioEntry) another;
    return this.resId - t2.resId;
  }

  @Override
  public boolean equals(Object o)
  {
    return this.resId == ((AudioEntry) o).resId;
  }
}
