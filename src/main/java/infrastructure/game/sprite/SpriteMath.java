package infrastructure.game.sprite;

import android.graphics.Paint;
import android.graphics.Rect;

public final class SpriteMath {
	/**
	 * Static scratch <code>Rect</code> object
	 */
	private static Rect scratchRect = new Rect();
	
	/**
	 * Static scratch <code>Paint</code> object
	 */
	private static Paint scratchPaint = new Paint();
	
	/**
	 * Determines the direction from the source (x1,y1) to the
	 * destination (x2, y2)
	 * 
	 * @param x1	x of source vector
	 * @param y1	y of source vector
	 * @param x2	x of the target vector
	 * @param y2	y of the target vector
	 * @return 4 (right), 2 (top), 3 (left) or 1 (bottom)
	 */
	public static int directionOf(float x1, float y1, float x2, float y2) {
		// atan2 gives an angle in the range -PI to PI, measured from the positive x axis.
		float angle = (float) Math.atan2(y2 - y1, x2 - x1);
		
		// Angles within PI/4 of the x axis give 4, from PI/4 to 3PI/4 give 2, from -3PI/4 to -PI/4
		// give 1, and the rest give 3; exactly PI/4 gives 4 and exactly 3PI/4 gives 3.
		if(angle > 0)
		{
			if(angle <= Math.PI / 4)
				return 4;
			else
			{
				if(angle > Math.PI / 4 && angle < 3 * Math.PI / 4)
					return 2;
				else
					return 3;				
			}
		}
		else
		{
			if(angle >= -Math.PI / 4)
				return 4;
			else
			{
				if(angle < -Math.PI / 4 && angle > -3 * Math.PI / 4)
					return 1;
				else
					return 3;				
			}
		}		
	}//directionOf
	
	/**
	 * Hit test against the node's rectangle, widened on every side by margin; points on the edge
	 * count as inside.
	 */
	public static boolean overlaps(float x, float y, Node node, float margin) {
		if(x < node.x - margin)
			return false;
		
		if(x > node.x + node.width + margin)
			return false;
		
		if(y < node.y - margin)
			return false;
		
		if(y > node.y + node.height + margin)
			return false;
		
		return true;
	}//overlaps
	
	/**
	 * Squared distance avoids a square root; compare it with a squared radius.
	 */
	public static float distanceSquared(float x1, float y1, float x2, float y2) {
		return (x2 -x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
	}
}//SpriteMath
