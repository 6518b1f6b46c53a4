/*
 * Checks SpriteMath's drag direction and hit test. directionOf picks the axis with the larger
 * offset. overlaps treats a node's box as inclusive on every edge and widens it by the margin on
 * each side.
 */
package infrastructure.game.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteMathTest
{
	@Test
	public void directionFollowsTheNearestAxis()
	{
		// screen coordinates, y down: 1 up, 2 down, 3 left, 4 right, either side of the diagonals
		assertEquals(4, SpriteMath.directionOf(0, 0, 10, 9));
		// (9,10) has the larger y offset, so the direction is vertical; y grows downward, so a
		// positive y is down (2).
		assertEquals(2, SpriteMath.directionOf(0, 0, 9, 10));
		assertEquals(4, SpriteMath.directionOf(0, 0, 10, -9));
		assertEquals(1, SpriteMath.directionOf(0, 0, 9, -10));
		assertEquals(3, SpriteMath.directionOf(0, 0, -10, 9));
		assertEquals(2, SpriteMath.directionOf(0, 0, -9, 10));
		assertEquals(3, SpriteMath.directionOf(0, 0, -10, -9));
		assertEquals(1, SpriteMath.directionOf(0, 0, -9, -10));
	}

	@Test
	public void hitIncludesTheEdgesAndTheMargin()
	{
		Registry.random = new Random();
		Node n = new Node((MasterContext) RuntimeEnvironment.getApplication());
		n.setPosition(100, 200);
		n.setSize(50, 40);
		assertTrue(SpriteMath.overlaps(125, 220, n, 0));
		// The far corner 150,240 is x 100+50 and y 200+40, and it still hits; 151 is one past the
		// edge.
		assertTrue(SpriteMath.overlaps(150, 240, n, 0));
		assertFalse(SpriteMath.overlaps(151, 220, n, 0));
		// With margin 10 the box spans 90 to 160 by 190 to 250, so 160,250 hits while 251 and 89
		// miss.
		assertTrue(SpriteMath.overlaps(160, 250, n, 10));
		assertFalse(SpriteMath.overlaps(90, 251, n, 10));
		assertFalse(SpriteMath.overlaps(89, 220, n, 10));
	}
}
