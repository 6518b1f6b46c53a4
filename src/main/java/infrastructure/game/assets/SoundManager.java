package infrastructure.game.assets;

import android.media.AudioManager;
import android.media.SoundPool;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;

import java.util.ArrayList;

/**
 * Plays short effects through a SoundPool sharing STREAM_MUSIC, with at most maximumStreams
 * playing at once.
 */
public final class SoundManager extends ContextHolder
{
  private boolean enabled;
  private SoundPool pool;
  private ArrayList sounds;
  private AudioEntry scratchSound;

  public SoundManager(MasterContext appContext, int sounds, int maximumStreams)
  {
    super(appContext);
    this.pool = new SoundPool(maximumStreams, AudioManager.STREAM_MUSIC, 0);
    this.sounds = new ArrayList(sounds);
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
      this.pool.stop(sound.streamId);
      sound.playing = false;
    }
  }

  public final void play(int resourceId, boolean loop)
  {
    if (this.enabled)
    {
        playWithVolume(resourceId, loop, 1f);
    }
  }

  public final void playWithVolume(int resourceId, boolean loop, float volume)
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

    // A non-looping sound marked playing is not restarted. playing is only cleared by stop, so it
    // stays set after the sound ends.
    if (!loop && sound.playing)
    {
        return;
    }

    // loop here is -1 never used; each play is a single pass (loop count 0) at normal rate.
    sound.streamId = this.pool.play(sound.soundId, volume, volume, 1, 0, 1.0f);
    sound.playing = true;
  }

  public final void addSound(AudioEntry sound)
  {
    // SoundPool loads asynchronously; playing before loading completes may give no sound.
    sound.soundId = this.pool.load(this.context, sound.resId, 1);
    this.sounds.add(sound);
  }

  public final void setEnabled(boolean option)
  {
    this.enabled = option;

    if (!this.enabled)
    {
      stopAll(false);
    }
  }

  /**
   * After destroyPool the pool is released and this manager must not play again.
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
