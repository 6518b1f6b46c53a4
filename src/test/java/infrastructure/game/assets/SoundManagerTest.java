/*
 * Checks that effects and music do nothing until enabled, that the start screen's sound button
 * switches both, and that disabling music ends its player. The create listener set in media()
 * collects every MediaPlayer the code makes into players, so counts and indexes show when a new
 * player was created. The SoundPool is read from SoundManager's private pool field so that its
 * playbacks can be counted per resource.
 */
package infrastructure.game.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import cyronex.games.cryptica.ExtrasScreen;
import cyronex.games.cryptica.GameContext;
import cyronex.games.cryptica.PlayScript;
import cyronex.games.cryptica.R;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest
{
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	final ResourceLoader loader = new ResourceLoader((MasterContext) RuntimeEnvironment.getApplication());

	@Before
	public void media()
	{
		// Every source reports a 200000 ms duration and no preparation delay, so players can be
		// prepared, moved to 5000 ms and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	static ShadowSoundPool pool(SoundManager sounds) throws Exception
	{
		// Reads the private field by name; renaming it in SoundManager breaks this lookup.
		Field f = SoundManager.class.getDeclaredField("pool");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(sounds));
	}

	@Test
	public void soundButtonTurnsMusicAndEffectsOffAndOn() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		ShadowSoundPool pool = pool(Registry.soundManager);
		// Starting the game has already made one player, and it is playing.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		ExtrasScreen start = (ExtrasScreen) p.game.get().screen;
		// The tap lands 4 pixels inside the button's x,y corner so it hits the button.
		String sound = "tap " + (int) (start.soundOnButton.x + 4) + " " + (int) (start.soundOnButton.y + 4);
		p.step(sound);
		assertFalse(GameContext.soundOn);
		// Turning sound off releases the player, so its state is END rather than paused, and the
		// button's own click is not played while off.
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertFalse(pool.wasResourcePlayed(R.raw.click));
		p.step(sound);
		assertTrue(GameContext.soundOn);
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		// Turning sound back on plays the click and makes a second player; the ended one is not
		// restarted.
		assertEquals(2, players.size());
		assertTrue(players.get(1).isPlaying());
	}

	@Test
	public void effectsPlayOnlyWhileEnabled() throws Exception
	{
		SoundManager sounds = loader.createSoundManager();
		ShadowSoundPool pool = pool(sounds);
		// A new SoundManager starts disabled, so this play adds no playback.
		sounds.play(R.raw.click, true);
		assertFalse(pool.wasResourcePlayed(R.raw.click));
		sounds.setEnabled(true);
		sounds.play(R.raw.click, true);
		sounds.play(R.raw.click, true);
		// a single-shot effect still marked playing is not started again until stopped
		sounds.playWithVolume(R.raw.slide_first, false, 0.7f);
		sounds.playWithVolume(R.raw.slide_first, false, 0.7f);
		// Each play with true adds a playback, so the two clicks count 2. The second single-shot
		// slide_first is skipped because the first is still marked playing.
		assertEquals(2, pool.getResourcePlaybacks(R.raw.click).size());
		assertEquals(1, pool.getResourcePlaybacks(R.raw.slide_first).size());
		sounds.setEnabled(false);
		// A play while disabled adds nothing. The off and on toggle is what lets the held
		// slide_first start once more, giving it 2 playbacks.
		sounds.play(R.raw.click, true);
		sounds.setEnabled(true);
		sounds.playWithVolume(R.raw.slide_first, false, 0.7f);
		assertEquals(2, pool.getResourcePlaybacks(R.raw.click).size());
		assertEquals(2, pool.getResourcePlaybacks(R.raw.slide_first).size());
	}

	@Test
	public void musicPlaysOnlyWhileEnabledAndDisablingReleasesIt()
	{
		MusicManager music = loader.createMusicManager();
		music.play(R.raw.menu_music);
		// A new MusicManager is disabled too: play creates no player at all.
		assertTrue(players.isEmpty());
		music.setEnabled(true);
		music.play(R.raw.menu_music);
		// playFrom on a track that is already playing creates no second player.
		music.playFrom(R.raw.menu_music, 5000);
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
		// a paused track starts again on a new player at the asked offset
		music.pause(R.raw.menu_music);
		music.playFrom(R.raw.menu_music, 5000);
		// Idling the main looper runs the new player's pending callbacks, so its position and
		// playing state are settled before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, players.size());
		assertEquals(5000, players.get(1).getCurrentPosition());
		assertTrue(players.get(1).isPlaying());
		music.setEnabled(false);
		// Disabling music releases the current player, which leaves it in END.
		assertEquals(State.END, shadowOf(players.get(1)).getState());
	}
}
