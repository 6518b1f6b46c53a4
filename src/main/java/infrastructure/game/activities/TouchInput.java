/*
 * Static store of the current touch gesture. onMotionEvent records each event's action and
 * position, and on ACTION_DOWN also sets the start and last positions. updateDeltas, called
 * separately, derives the movement since its previous call and since the touch went down.
 */
package infrastructure.game.activities;

import android.view.MotionEvent;

import infrastructure.game.registry.Registry;

/**
 * Simple touch input class
 * 
 */
public final class TouchInput
{

	public static int action;
	public static float currentX;
	public static float currentY;
	public static float lastX;
	public static float lastY;
	public static float startX;
	public static float startY;
	public static float deltaX;
	public static float deltaY;
	public static float totalDx;
	public static float totalDy;

	public final static void updateDeltas()
	{
		// Example: start and last (100,50), current (110,58) gives delta (10,8) and total (10,8);
		// a next current of (115,58) gives delta (5,0) and total (15,8).
		deltaX = currentX - lastX;
		deltaY = currentY - lastY;
		lastX = currentX;
		lastY = currentY;
		totalDx = lastX - startX;
		totalDy = lastY - startY;
	}

	public static final void onMotionEvent(MotionEvent e)
	{
		action = e.getAction();
		currentX = e.getX();
		currentY = e.getY();

		if (action == MotionEvent.ACTION_DOWN)
		{
			startX = currentX;
			startY = currentY;
			lastX = currentX;
			lastY = currentY;
		}
		Registry.screenState = 5;
	}

}
