/*
 * Plays short effects through a single SoundPool. addSound loads each raw resource into the pool
 * and keeps its AudioEntry, and play finds the entry by resource id. Each entry keeps the stream
 * id of its latest play so that stop and stopAll can end it. Nothing plays until setEnabled(true),
 * and disabling stops every sound that is marked playing.
 */
package infrastructure.game.assets;

import android.media.AudioManager;
import android.media.SoundPool;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;

import java.util.ArrayList;

public final class SoundManager extends ContextHolder
{
  private boolean enabled;
  private SoundPool pool;
  private ArrayList sounds;
  private AudioEntry scratchSound;

  public SoundManager(MasterContext appContext, int soundCount, int maximumStreams)
  {
    super(appContext);
    // maximumStreams caps how many streams play at once; quality 0 is passed as the source
    // quality.
    this.pool = new SoundPool(maximumStreams, AudioManager.STREAM_MUSIC, 0);
    this.sounds = new ArrayList(soundCount);
    this.scratchSound = new AudioEntry();
  }

  private final AudioEntry findSound(int resourceId)
  {
    this.scratchSound.resId = resourceId;
    int index = this.sounds.indexOf(this.scratchSound);

    if (index == -1)
    {
      this.context.getResources();

      return null;
    }

    return (AudioEntry) this.sounds.get(index);
  }

  public final void stop(int resourceId)
  {
    AudioEntry sound = findSound(resourceId);
    if (sound == null)
    {
        return;
    }

    if (sound.playing)
    {
      // Stops the stream from the latest play only; an earlier overlapping stream of the same
      // sound keeps its own id and is not tracked.
      this.pool.stop(sound.streamId);
      sound.playing = false;
    }
  }

  public final void play(int resourceId, boolean restart)
  {
    if (this.enabled)
    {
        playWithVolume(resourceId, restart, 1f);
    }
  }

  public final void playWithVolume(int resourceId, boolean restart, float volume)
  {
    if (!this.enabled)
    {
        return;
    }

    AudioEntry sound = findSound(resourceId);
            
    if (sound == null)
    {
        return;
    }

    // Without restart, a sound marked playing is not started again. playing is only cleared by
    // stop, so it stays set after the sound ends.
    if (!restart && sound.playing)
    {
        return;
    }

    // Each play is a single pass (loop count 0) at normal rate.
    sound.streamId = this.pool.play(sound.soundId, volume, volume, 1, 0, 1.0f);
    sound.playing = true;
  }

  public final void addSound(AudioEntry sound)
  {
    // The sample id returned by load is what every later play of this sound uses.
    sound.soundId = this.pool.load(this.context, sound.resId, 1);
    this.sounds.add(sound);
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;

    if (!this.enabled)
    {
      stopAll(false);
    }
  }

  /**
   * With destroyPool true the pool is released and not recreated, so this is meant for teardown
   * only.
   */
  public final void stopAll(boolean destroyPool)
  {
    for (int i = 0; i < this.sounds.size(); i++) 
    {
      AudioEntry sound = (AudioEntry) this.sounds.get(i);
      if (sound == null)
      {
          continue;
      }

      if (sound.playing)
      {
        this.pool.stop(sound.streamId);
        sound.playing = false;
      }
    }

    if (destroyPool)
    {
        this.pool.release();
    }
  }
}
