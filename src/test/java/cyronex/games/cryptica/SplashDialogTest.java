package cyronex.games.cryptica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest
{
	static int picture()
	{
		// The resource id the intro picture was made from.
		return shadowOf(((ImageView) PlayScript.dialog().findViewById(R.id.intro_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void introOpensOnTheFirstLevelOfEachPackage() throws Exception
	{
		PlayScript p = new PlayScript();
		p.start();
		// package 1, level 1 from the level menu: two pictures, a tap each
		for (String s : new String[] { "tap 160 240", "tap 400 240", "tap 180 190" })
			p.step(s);
		assertEquals(R.drawable.intro_first, picture());
		p.step("tap 400 240");
		assertEquals(R.drawable.intro_second, picture());
		p.step("tap 400 240");
		assertNull(PlayScript.dialog());
		// the first levels of packages 2 to 4 have one picture each; back, menu or a tap closes it
		int[] pictures = { R.drawable.intro_pack2, R.drawable.intro_pack3, R.drawable.intro_default };
		// Each package is closed a different way, so back, menu and a tap are all covered.
		String[] closes = { "key back", "key menu", "tap 400 240" };
		for (int pack = 2; pack <= 4; pack++)
		{
			p.step("goto " + pack + " 1");
			// Package 4 has no picture of its own and shows the default one.
			assertEquals(pictures[pack - 2], picture());
			p.step(closes[pack - 2]);
			assertNull(PlayScript.dialog());
		}
		// none on later levels
		p.step("goto 1 2");
		assertNull(PlayScript.dialog());
	}
}
