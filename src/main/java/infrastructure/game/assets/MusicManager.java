/*
 * Plays looping background tracks with one MediaPlayer per registered AudioEntry, found by raw
 * resource id. addPlayer registers entries with only resId set, a player is created on first play,
 * and releaseAll or disabling frees every player. While the manager is disabled, play and playFrom
 * do nothing.
 */
package infrastructure.game.assets;

import android.media.MediaPlayer;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.sprite.ContextHolder;

import java.util.ArrayList;

public final class MusicManager extends ContextHolder
{
  /**
   * Starts false, so nothing plays until setEnabled(true) is called.
   */
  private boolean enabled;
  private ArrayList players;
  /**
   * This is a reused probe for indexOf. Because AudioEntry.equals compares only resId, setting its
   * resId finds the registered entry without allocating.
   */
  private AudioEntry scratchPlayer;

  public MusicManager(MasterContext context, int trackCount)
  {
    super(context);
    this.players = new ArrayList(trackCount);
    this.scratchPlayer = new AudioEntry();
  }

  private AudioEntry findPlayer(int resourceId) 
  {
    this.scratchPlayer.resId = resourceId;
    int index = this.players.indexOf(this.scratchPlayer);

    // A resource id that was never added returns null, and callers then silently do nothing.
    if (index == -1)
    {
        return null;
    }

    return (AudioEntry) this.players.get(index);
  }

  public final void releaseAll()
  {
    for (int i = 0; i < this.players.size(); i++) 
    {
      AudioEntry entry = (AudioEntry)this.players.get(i);
      if (entry.player != null)
      {
        if (entry.player.isPlaying())
        {
            entry.player.stop();
        }

        // The player is released and dropped, so the next playFrom creates a new one from the
        // resource.
        entry.player.release();
        entry.player = null;
        entry.playing = false;
      }
    }
  }

  public final void play(int resourceId)
  {
    if (this.enabled)
    {
        playFrom(resourceId, 0);
    }
  }

  public final void playFrom(int resourceId, int position) 
  {
    if (!this.enabled)
    {
        return;
    }

    AudioEntry entry = findPlayer(resourceId);
          
    if (entry == null)
    {
        return;
    }

    // A track that is already playing is left alone and position is ignored. An idle or paused
    // player is released and recreated, so play restarts a paused track at 0 rather than resuming
    // it.
    if (entry.player == null) 
    {
        entry.player = MediaPlayer.create(this.context, entry.resId);
    } 
    else 
    {
      if (entry.player.isPlaying()) 
      {
          return;
      }
                
      entry.player.release();
      entry.player = MediaPlayer.create(this.context, entry.resId);
    }

    entry.player.setLooping(true);
            
    if (!entry.player.isPlaying()) 
    {
      // A fresh player sits at 0, so a seek happens only when position is non-zero; for example,
      // playFrom(id, 5000) starts five seconds in.
      if (entry.player.getCurrentPosition() != position) 
      {
          entry.player.seekTo(position);
      }
                
      entry.player.start();
      entry.playing = true;
    }
  }

  public final void addPlayer(AudioEntry player)
  {
    this.players.add(player);
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;

    if (!this.enabled)
    {
        releaseAll();
    }
  }

  public final void pause(int resourceId) 
  {
    AudioEntry entry = findPlayer(resourceId);

    if (entry == null)
    {
        return;
    }

    // Pausing keeps the player, but the next playFrom recreates it, so the pause point is lost.
    if (entry.player != null)
    {
      entry.player.pause();
      entry.playing = false;
    }
  }
}
