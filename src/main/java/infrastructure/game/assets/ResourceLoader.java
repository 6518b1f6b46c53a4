/*
 * Builds the sound and music managers from string resources. A count resource gives the number of
 * entries, and numbered aliases each name a raw resource whose id is registered with the manager.
 * For sounds, registering also loads the sample into the pool.
 */
package infrastructure.game.assets;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;

public final class ResourceLoader extends ContextHolder
{
  public ResourceLoader(MasterContext appContext)
  {
    super(appContext);
  }

  public final SoundManager createSoundManager()
  {
    // Integer.valueOf throws NumberFormatException if the count string is not an integer.
    final int soundCount = Integer.valueOf(
            this.context.getStringResource("loader_sound_count"));

    // This value becomes the SoundPool's stream limit, which caps how many effects sound at once.
    final int maxSimultaneous = Integer.valueOf(
            this.context.getStringResource("loader_max_simultaneous_sound"));

    SoundManager ret = new SoundManager(this.context, soundCount, maxSimultaneous);

    for (int i = 0; i < soundCount; i++)
    {
      // Aliases are 1-based: i = 0 reads loader_sound1, so a count of 3 reads loader_sound1
      // through loader_sound3.
      String resourceAlias = "loader_sound" + String.valueOf(i + 1);
      String resourceName = this.context.getStringResource(resourceAlias);
      // The alias holds a resource name that is resolved to an id in the raw folder.
      int resourceId = this.context.getResourceId(resourceName, "raw");
      AudioEntry sound = new AudioEntry();
      sound.playing = false;
      sound.resId = resourceId;
      ret.addSound(sound);
    }

    return ret;
  }

  public final MusicManager createMusicManager()
  {
    final int musicCount = Integer.valueOf(
            this.context.getStringResource("loader_music_count"));

    MusicManager ret = new MusicManager(this.context, musicCount);

    for (int i = 0; i < musicCount; i++)
    {
      String resourceAlias = "loader_music" + String.valueOf(i + 1);
      String resourceName = this.context.getStringResource(resourceAlias);
      int resourceId = this.context.getResourceId(resourceName, "raw");
      AudioEntry track = new AudioEntry();
      track.playing = false;
      track.resId = resourceId;
      ret.addPlayer(track);
    }

    return ret;
  }
}
