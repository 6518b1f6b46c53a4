package infrastructure.game.sprite;

import static org.junit.Assert.assertEquals;

import infrastructure.game.registry.Registry;

import org.junit.Test;

public class ResolutionTest
{
	static void screen(int width, int height, boolean large)
	{
		Registry.screenWidth = width;
		Registry.screenHeight = height;
		Registry.largeScreen = large;
		Resolution.updateResolution();
	}

	@Test
	public void scalesByHeightAgainstTheDesignSize()
	{
		// a screen wider than the 800x480 design, of the same height, follows the height: nothing scales
		screen(854, 480, false);
		assertEquals(1f, Resolution.getScaleY(), 0f);
		// At scale 1 a width value comes back unchanged.
		assertEquals(402, Resolution.percentOfScreenWidth(402));

		// a small screen halves
		screen(400, 240, false);
		assertEquals(0.5f, Resolution.getScaleY(), 0f);
		// 26 × 0.5 = 13.
		assertEquals(13, Resolution.scaleToScreen(26));

		// a large screen scales against the doubled design (the large atlases are twice the
		// small ones), while design values scale back up by two; twice does not double again
		screen(960, 540, true);
		screen(960, 540, true);
		assertEquals(1600, Resolution.designWidth);
		// 540 / (480 × 2) = 0.5625.
		assertEquals(0.5625f, Resolution.getScaleY(), 0f);
		// 100 × 2 × 0.5625 = 112.5; scaleToScreen gives 113 for it and percentOfScreenWidth gives
		// 112.
		assertEquals(113, Resolution.scaleToScreen(100));
		assertEquals(112, Resolution.percentOfScreenWidth(100));
	}
}
