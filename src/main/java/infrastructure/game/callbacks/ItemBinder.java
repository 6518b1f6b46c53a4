/*
 * Callback that binds an ObjectNode animation to an integer event.
 */
package infrastructure.game.callbacks;

import infrastructure.game.animation.ObjectNode;

public interface ItemBinder
{
	public void bind (ObjectNode animation, int event);
}
