/*
 * Drives a PlayScript game through taps, swipes, keys and pause/resume, then checks which screen
 * class is current, the lines the game printed and the strings it stored. Each test calls start(),
 * which resets the two static LiteEdition flags before a cold start and can seed package 1's best
 * scores. The tests then switch those flags between the lite and full editions and between update
 * and no update. Output checks go through after(), which clears the captured lines before a single
 * step so only that step's last line is compared.
 */
package cyronex.games.cryptica;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 4 and 18: the start, the start screen, package selection, the level menu, keys and pause. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest
{
	/**
	 * The line printed when the store page of the full edition opens; the update, upgrade and rate
	 * taps below all expect it.
	 */
	static final String FULL = "started: android.intent.action.VIEW market://details?id=cyronex.games.cryptica.com";

	PlayScript p = new PlayScript();

	/** A cold start, then the given scores of package 1's levels. */
	void start(int... scores) throws Exception
	{
		// These flags are static, so a value set by an earlier test would carry over without this
		// reset.
		LiteEdition.forceLite = false;
		LiteEdition.updateAvailable = false;
		p.start();
		// scores[i] is saved for level i + 1, so start(2, 99, 5) stores 2, 99 and 5 for levels 1
		// to 3.
		for (int i = 0; i < scores.length; i++)
			SaveManager.saveBestScore(p.game.get().masterContext, GameContext.playerId, 1, i + 1, scores[i]);
	}

	/** The line the last step printed. */
	String after(String line) throws Exception
	{
		// Clearing first leaves only this step's output; a step that prints nothing makes get(-1)
		// throw.
		p.out.clear();
		p.step(line);
		return p.out.get(p.out.size() - 1);
	}

	void on(Class<?> screen)
	{
		// The exact class must match, so a subclass of the expected screen fails.
		assertEquals(screen, p.game.get().screen.getClass());
	}

	@Test
	public void startShowsTheSplashThenTheStartScreen() throws Exception
	{
		start();
		assertTrue(p.out.contains("splash: shown, loader done, starts .GameActivity"));
		on(ExtrasScreen.class);
		assertTrue(p.gl.draws.size() > 0);
	}

	@Test
	public void startScreenButtons() throws Exception
	{
		start();
		ExtrasScreen start = (ExtrasScreen) p.game.get().screen;
		// The tap at 68 364 turns sound off, which the assertion after it checks.
		p.step("tap 68 364");
		assertFalse(GameContext.soundOn);
		assertEquals("started: chooser for android.intent.action.SEND text=https://market.android.com/details?id=cyronex.games.cryptica.com", after("tap 95 430"));
		p.step("tap 74 38");
		assertTrue(start.dialogOpen);
		p.step("tap 598 140");
		assertFalse(start.dialogOpen);
		p.step("tap 74 38");
		assertTrue(after("tap 400 240").startsWith("started: android.intent.action.VIEW market://details?id="));
		assertFalse(start.dialogOpen);
		// the version check found a newer build: the update button
		LiteEdition.updateAvailable = true;
		// With an update available, the corner button at 720 430 opens the full edition's store
		// page.
		assertEquals(FULL, after("tap 720 430"));
		// 15 stars in package 1: the rate button, in the share button's place
		for (int i = 1; i <= 5; i++)
			SaveManager.saveBestScore(start.context, GameContext.playerId, 1, i, 1);
		// Five levels saved at score 1 each count at their rank, three stars apiece, giving 15
		// stars. Pausing and resuming comes before the tap so the screen reflects those saved
		// scores.
		p.step("pause");
		p.step("resume");
		// no store client on the device: the tap opens nothing and the game goes on
		shadowOf(p.game.get().getApplication()).checkActivities(true);
		p.step("tap 95 430");
		// Activity checking is off again here, so the second tap opens the store page and stores
		// previouslyRated.
		shadowOf(p.game.get().getApplication()).checkActivities(false);
		assertEquals(FULL, after("tap 95 430"));
		assertEquals("true", Registry.store.getString("previouslyRated"));
		// The lite edition with no update uses the same corner button for the full edition's store
		// page.
		LiteEdition.forceLite = true;
		LiteEdition.updateAvailable = false;
		p.step("pause");
		p.step("resume");
		assertEquals(FULL, after("tap 720 430"));
		// full edition, no newer build: no button there, the tap goes on
		LiteEdition.forceLite = false;
		p.step("pause");
		p.step("resume");
		// With no button in the corner, the tap reaches the start screen's main area and moves on
		// to package selection.
		p.step("tap 720 430");
		on(SelectionScreen.class);
		assertEquals("False", Registry.store.getString("SN"));
	}

	@Test
	public void packageSelection() throws Exception
	{
		// The first card reports 15 and 45 in its row for these five scores.
		start(2, 3, 3, 4, 4);
		p.step("tap 400 240");
		PackageSelector cards = ((SelectionScreen) p.game.get().screen).selector;
		assertEquals(1, cards.getSelected().packIndex);
		assertEquals(15, cards.getSelected().partRow.primaryNumber);
		assertEquals(45, cards.getSelected().partRow.secondaryNumber);
		// Two right-to-left swipes move from package 1 to package 3. A tap there keeps the
		// selection screen, and in the lite edition the same tap opens the full edition's store
		// page.
		p.step("swipe 600 240 200 240");
		p.step("swipe 600 240 200 240");
		assertEquals(3, cards.getSelected().packIndex);
		p.step("tap 400 240");
		on(SelectionScreen.class);
		LiteEdition.forceLite = true;
		assertEquals(FULL, after("tap 400 240"));
		LiteEdition.forceLite = false;
		p.step("swipe 200 240 600 240");
		p.step("tap 400 240");
		on(MainMenuScreen.class);
		assertEquals(2, GameContext.packageNumber);
		// The tap at 48 444 goes back one screen each time: from the level menu to selection, then
		// to the start screen.
		p.step("tap 48 444");
		on(SelectionScreen.class);
		p.step("tap 48 444");
		on(ExtrasScreen.class);
	}

	@Test
	public void levelMenu() throws Exception
	{
		// A score of 99 on level 2 earns one star, and unplayed level 4 shows 0, as levelStars
		// checks.
		start(2, 99, 5);
		p.step("tap 400 240");
		p.step("tap 400 240");
		LevelSelectScreen menu = ((MainMenuScreen) p.game.get().screen).levelMenu;
		// the page's frame under its colour band, both package 1's blue
		p.step("sprites");
		assertEquals(2, p.out.stream().filter(s -> s.startsWith("  band_blue ")).count());
		assertArrayEquals(new int[] { 3, 1, 2, 0 }, java.util.Arrays.copyOf(menu.levelStars, 4));
		// Pages count from 0. The arrow at 768 294 and a swipe reach page 2, and the tap at 24 294
		// returns to page 1. The frames steps between page changes let the menu finish moving
		// before the next input.
		p.step("tap 768 294");
		assertEquals(1, menu.currentPage);
		p.step("frames 20");
		p.step("swipe 600 240 200 240");
		assertEquals(2, menu.currentPage);
		p.step("frames 20");
		p.step("tap 24 294");
		p.step("frames 20");
		// Six tiles fit on a page, so the first tile on page 1 is level 6 * 1 + 1 = 7.
		p.step("tap 185 188");
		on(GameplayScreen.class);
		assertEquals(7, GameContext.levelNumber);
		// Two back keys return from the level to the level menu, which is still on page 1.
		p.step("key back");
		p.step("key back");
		assertEquals(1, ((MainMenuScreen) p.game.get().screen).levelMenu.currentPage);
		p.step("tap 48 444");
		on(SelectionScreen.class);
		// open_2 is forced true so that package 2 opens in the lite edition. There the level menu
		// flags sixOpen, and the tap at 400 335 opens the full edition's store page.
		Registry.store.putString("open_2", "true");
		LiteEdition.forceLite = true;
		p.step("tap 48 444");
		p.step("tap 400 240");
		p.step("swipe 600 240 200 240");
		p.step("tap 400 240");
		assertTrue(((MainMenuScreen) p.game.get().screen).levelMenu.sixOpen);
		assertEquals(FULL, after("tap 400 335"));
		LiteEdition.forceLite = false;
	}

	@Test
	public void keysAndPauseOnEachScreen() throws Exception
	{
		start(2, 3, 3);
		p.step("key menu");
		p.step("pause");
		p.step("resume");
		on(ExtrasScreen.class);
		p.step("tap 400 240");
		p.step("pause");
		p.step("resume");
		on(SelectionScreen.class);
		p.step("key menu");
		on(ExtrasScreen.class);
		p.step("tap 400 240");
		p.step("key back");
		on(ExtrasScreen.class);
		p.step("tap 400 240");
		p.step("tap 400 240");
		p.step("pause");
		p.step("resume");
		on(MainMenuScreen.class);
		p.step("key menu");
		on(SelectionScreen.class);
		p.step("tap 400 240");
		p.step("key back");
		on(SelectionScreen.class);
		p.step("tap 400 240");
		p.step("tap 529 188");
		p.step("key back");
		on(GameplayScreen.class);
		// in-level menu open: a pause resumes on the level menu
		p.step("pause");
		p.step("resume");
		on(MainMenuScreen.class);
		// Two back keys from the level menu leave the game running; the third finishes the
		// activity.
		p.step("key back");
		p.step("key back");
		assertFalse(p.game.get().isFinishing());
		p.step("key back");
		assertTrue(p.game.get().isFinishing());
	}
}
