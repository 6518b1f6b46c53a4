package infrastructure.game.sprite;

import infrastructure.game.registry.Logger;
import infrastructure.game.registry.Registry;

/**
 * A simple class for mapping coordinates with different resolutions.
 * The <code>Resolution</code> class maps desired co-ordinates
 * and dimensions to the original resolution of the game.
 * 
 *
 */
public final class Resolution {
	//	design values
	public static int designWidth;
	public static int designHeight;	

	//	base values
	private static int baseWidth;
	private static int baseHeight;
	
	//	conversion factors
	private static float scaleX;
	private static float scaleY;
	
	//	percentages for different screens
	private static int percentWidth; 
	private static int percentHeight;
	private static int mode;
	
	/**
	 * Scales the supplied value with respect to the screen height (mode 1)
	 * or the screen width so that it returns a screen independent value
	 * 
	 * @param v value
	 * @return a screen independent value
	 */
	public static final int percentOfScreenWidth(int v) {
		if(mode == 1)
			return percentHeight * v / 100;
		else
			return percentWidth * v / 100;			
	}//percentOfScreenWidth	
	
	/**
	 * Updates the conversion factors, conversion modes and actual
	 * width and actual height.
	 */
	public final static void updateResolution() {	
		// The design size is reset on every call, so repeated calls do not double it again on
		// large screens.
		designWidth = 800;
		designHeight = 480;	
		
		if(Registry.largeScreen) {
			designWidth *= 2;
			designHeight *= 2;
		}
		
		baseWidth = designWidth;
		baseHeight = designHeight;
		
		// Scale factors are stored multiplied by 100: a screen 960 high on a 480 base gives scaleY
		// 200, and getScaleY returns 2.0.
		scaleX = (float)(Registry.screenWidth * 100) / baseWidth;
		scaleY = (float)(Registry.screenHeight * 100) / baseHeight;
		
		// Percentages always use 800x480 as the base, even on large screens, using integer
		// division: a width of 1280 gives 160.
		percentWidth = Registry.screenWidth * 100 / 800;
		percentHeight = Registry.screenHeight * 100 / 480;
		// Mode is fixed at 1, so scaling always follows the height factor.
		mode = 1;
		
		Logger.log("RESOLUTION", "Conversion Factor HEIGHT: " + String.valueOf(scaleY));
	}//updateResolution
	
	/**
	 * Returns the conversion factor for scaling values with respect
	 * to the height of the screen.
	 * 
	 * @return the conversion factor
	 */
	public final static float getScaleY() {		
		return scaleY / 100;		
	}//getScaleY
	
	/**
	 * Scales the supplied value with respect to the screen
	 * 
	 * @param v value
	 * @return a screen dependent value
	 */
	public static final int scaleToScreen(int v) {
		// On large screens scaleY is already halved by the doubled base, so the multiplier of 2
		// brings it back: with a 960 screen height on a large screen, scaleY is 100, and v 10
		// gives 20.
		int multiplier = Registry.largeScreen ? 2 : 1;
		
		//scale based on height
		if(mode == 1)
			return Math.round(multiplier * (float)(v * scaleY) / 100);
		else
			return Math.round(multiplier * (float)(v * scaleX) / 100);			
	}//scaleToScreen	
}//Resolution
