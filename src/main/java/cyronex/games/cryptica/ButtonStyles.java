package cyronex.games.cryptica;

/**
 * Sound and music resource ids. Sounds are registered with SoundManager through the loader_soundN
 * strings, music with MusicManager through the loader_musicN strings.
 */
public final class ButtonStyles
{
	// button sounds
	public static final int click = R.raw.click;
	/**
	 * SOUND_CLICK, pressed, standard, back and liteButtonSound are all the click resource, so
	 * changing click changes every button sound.
	 */
	public static final int SOUND_CLICK = click;
	public static final int pressed = click;
	public static final int standard = click;
	public static final int back = click;
	public static final int liteButtonSound = click;

	// slide sounds BoardBinder stops by the slide sound LevelBoard recorded when playing them (18 slide_first, 17 slide_second)
	public static final int slideFirstSound = R.raw.slide_first;
	public static final int slideSecondSound = R.raw.slide_second;
	/**
	 * tapStyle has the same id as slideFirstSound, so the two cannot be told apart by id.
	 */
	public static final int tapStyle = R.raw.slide_first;

	public static final int levelCompleteSound = R.raw.level_complete;
	public static final int packCompleteSound = R.raw.pack_complete;

	// music: the menus' loop and the level's track
	public static final int menuMusic = R.raw.menu_music;
	public static final int MUSIC_LOOP = menuMusic;
	public static final int gameMusic = R.raw.game_music;
	public static final int MUSIC_GAME = gameMusic;
}
