package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 8 to 10: the dialogs at the end of a level, played from the start. */
@RunWith(RobolectricTestRunner.class)
public class LevelEndTest
{
	static PlayScript start() throws Exception
	{
		// forceLite is static, so each test sets it itself to begin in the full edition.
		LiteEdition.forceLite = false;
		PlayScript p = new PlayScript();
		p.start();
		return p;
	}

	/** Stores levels 1 to n of a package at their target score, as solving them does. */
	static void solved(PlayScript p, int pack, int n)
	{
		MasterContext app = (MasterContext) p.game.get().getApplicationContext();
		// Each rank is stored as the score, so every one of these levels counts as solved at its
		// target.
		for (int lv = 1; lv <= n; lv++)
			SaveManager.saveBestScore(app, GameContext.playerId, pack, lv, SaveManager.getLevelRank(app, pack, lv));
	}

	static String dialog()
	{
		return PlayScript.dialog() == null ? "none" : PlayScript.dialog().getClass().getSimpleName();
	}

	@Test
	public void levelCompleteShowsTheResultAndNextPlaysTheNextLevel() throws Exception
	{
		PlayScript p = start();
		p.step("tap 160 240");
		p.step("tap 400 240");
		assertEquals("LevelMenu", p.game.get().screen.name);
		p.step("tap 185 188");
		assertEquals(1, GameContext.levelNumber);
		p.step("tap 400 240");
		p.step("tap 400 240");
		p.step("moves 23");
		LevelCompleteDialog d = (LevelCompleteDialog) PlayScript.dialog();
		assertEquals("AJAW Easy 1", d.titleView.getText().toString());
		// Two moves equal the target of 2, so the score, best and target all read 2.
		assertEquals("2", d.scoreView.getText().toString());
		assertEquals("2", d.bestScoreView.getText().toString());
		assertEquals("2", d.targetView.getText().toString());
		// the target score: three stars and the fourth
		assertEquals(View.VISIBLE, d.star3.getVisibility());
		assertEquals(View.VISIBLE, d.star4.getVisibility());
		p.step("click nextButton");
		assertEquals("Level", p.game.get().screen.name);
		assertEquals(2, GameContext.levelNumber);
	}

	/** Opens a level complete dialog on package/level with the package's completion before and after. */
	static String press(PlayScript p, String button, int pack, int level, float before, float after) throws Exception
	{
		// Only completion is set in the pack data. Together with the level it chooses where next
		// leads.
		GameContext.packageNumber = pack;
		GameContext.levelNumber = level;
		GameContext.levelScreen.statsBefore = new LevelPackData();
		GameContext.levelScreen.statsBefore.completion = before;
		GameContext.levelScreen.statsAfter = new LevelPackData();
		GameContext.levelScreen.statsAfter.completion = after;
		Registry.levelState = 8;
		new LevelCompleteDialog(p.game.get(), p.game.get().surfaceView, false).show();
		p.step("click " + button);
		// The result reads as the screen name and then package/level, for example "Level 1/6".
		return p.game.get().screen.name + " " + GameContext.packageNumber + "/" + GameContext.levelNumber;
	}

	@Test
	public void retryMenuAndTheRoutesOfNext() throws Exception
	{
		PlayScript p = start();
		p.step("goto 1 5");
		Registry.levelState = 8;
		new LevelCompleteTask(((GameplayScreen) p.game.get().screen).popup).run();
		// No score is stored for 1/5 yet, so the best reads NA.
		assertEquals("NA", ((LevelCompleteDialog) PlayScript.dialog()).bestScoreView.getText().toString());
		assertEquals("Level 1/5", press(p, "retryButton", 1, 5, 0, 0));
		assertEquals("LevelMenu 1/5", press(p, "menuButton", 1, 5, 0, 0));
		assertEquals("Level 1/6", press(p, "nextButton", 1, 5, 0, 0));
		// package 1: level 4 stays closed until three levels are solved
		assertEquals("LevelMenu 1/3", press(p, "nextButton", 1, 3, 0, 0));
		solved(p, 1, 3);
		assertEquals("Level 1/4", press(p, "nextButton", 1, 3, 0, 0));
		// the lite edition stops after level 6 of package 2
		LiteEdition.forceLite = true;
		assertEquals("LevelMenu 2/6", press(p, "nextButton", 2, 6, 0, 0));
		LiteEdition.forceLite = false;
		assertEquals("Level 2/7", press(p, "nextButton", 2, 6, 0, 0));
		// the last level: the level menu while the package is open, else the next package
		assertEquals("LevelMenu 2/15", press(p, "nextButton", 2, 15, 0, 0));
		assertEquals("PackageMenu 3/1", press(p, "nextButton", 2, 15, 1, 1));
		// this solve completed the package
		assertEquals("PackageMenu 3/1", press(p, "nextButton", 2, 7, 0, 1));
		// Completing package 4 opens the package menu on package 4 itself.
		assertEquals("PackageMenu 4/1", press(p, "nextButton", 4, 9, 0, 1));
	}

	@Test
	public void packageCompleteThenStarRankThenLevelComplete() throws Exception
	{
		PlayScript p = start();
		solved(p, 1, 14);
		// This is set so no rate prompt comes between the dialogs, since 14 solved levels are past
		// the stored number.
		Registry.store.putString("previouslyRated", "true");
		// The events are cleared so the contains check below sees only this run's events.
		GoogleAnalyticsTracker.events.clear();
		p.step("goto 1 15");
		// This is package 1, level 15's solution from LevelBoardTest.
		p.step("moves 2224442411");
		assertEquals("PackageCompleteDialog", dialog());
		assertEquals("true", Registry.store.getString("relic_1"));
		ImageView image = PlayScript.dialog().findViewById(R.id.packageCompleteImage);
		assertEquals(R.drawable.package_complete1, shadowOf(image.getDrawable()).getCreatedFromResId());
		// the window's focus back after the first animation leaves the picture opaque
		PlayScript.dialog().onWindowFocusChanged(true);
		PlayScript.dialog().onWindowFocusChanged(true);
		assertEquals(255, image.getImageAlpha());
		p.frames(10);
		assertTrue(GoogleAnalyticsTracker.events.contains("levels/package-complete/PKG:1/1"));
		p.step("tap 400 240");
		assertEquals("StarRatingDialog", dialog());
		image = PlayScript.dialog().findViewById(R.id.ratingImage);
		assertEquals(R.drawable.pack1_rank45, shadowOf(image.getDrawable()).getCreatedFromResId());
		PlayScript.dialog().onWindowFocusChanged(true);
		PlayScript.dialog().onWindowFocusChanged(true);
		assertEquals(255, image.getImageAlpha());
		p.step("tap 400 240");
		assertEquals("LevelCompleteDialog", dialog());
		p.step("click nextButton");
		assertEquals("PackageMenu", p.game.get().screen.name);
		assertEquals(2, GameContext.packageNumber);

		// a solve that only raises the rank (12 stars to 15): star rank, then level complete
		solved(p, 2, 4);
		p.step("goto 2 5");
		// This is package 2, level 5's solution.
		p.step("moves 14411333");
		assertEquals("StarRatingDialog", dialog());
		p.step("tap 400 240");
		assertEquals("LevelCompleteDialog", dialog());
	}

	@Test
	public void ratePromptAfterTheStoredNumberOfSolvedLevels() throws Exception
	{
		PlayScript p = start();
		solved(p, 1, 7);
		p.step("goto 1 8");
		// Seven solved levels bring no prompt, while eight stored bring one at the next level's
		// start.
		assertEquals("none", dialog());
		solved(p, 1, 8);
		p.step("goto 1 9");
		assertEquals("RateDialog", dialog());
		p.step("click rateLater");
		assertEquals("none", dialog());
		// After 8 solved levels, "later" stores 16 as the next point to ask.
		assertEquals("16", Registry.store.getString("RateNext"));
		p.step("goto 1 10");
		assertEquals("none", dialog());
		// asked again once the stored number is reached: rate now
		Registry.store.putString("RateNext", "8");
		p.step("goto 1 10");
		assertEquals("RateDialog", dialog());
		p.step("click rateNow");
		assertEquals("none", dialog());
		assertEquals("true", Registry.store.getString("previouslyRated"));
		assertTrue(p.out.contains("started: android.intent.action.VIEW market://details?id=com.example.games.cryptica.com"));
		p.step("goto 1 11");
		assertEquals("none", dialog());
		// rate now on a device with no store client: the dialog just closes
		Registry.store.removeKey("previouslyRated");
		Registry.store.putString("RateNext", "8");
		// Robolectric's startActivity now throws ActivityNotFoundException when no activity
		// resolves the intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		p.step("goto 1 11");
		p.step("click rateNow");
		assertEquals("none", dialog());
		// previouslyRated is stored even though the store could not open.
		assertEquals("true", Registry.store.getString("previouslyRated"));
	}
}
