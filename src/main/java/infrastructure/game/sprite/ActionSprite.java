/*
 * Draws a button-like node that shows one of two sprites from the same sheet: its own sprite while
 * inactive, and a child sprite while activated. setup must run before positioning or submitting,
 * because it creates both renderers and the child node. activate switches which node submit queues
 * and plays the optional sound.
 */
package infrastructure.game.sprite;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;

public final class ActionSprite extends Node {
	
	private int soundId;
	private boolean activated;	


	public final void activate() {
		activated = true;
		
		// A sound ID of 0 means no sound is played.
		if(soundId != 0)
			Registry.soundManager.play(soundId, true);
	}//activate

	@Override
	public final void setPosition(float x, float y) {

		super.setPosition(x, y);
		
		// Needs setup to have run first, since the child node is created there.
		child.setPosition(x, y);
	}


	public final void setup(int sheetId, int spriteIndex, int childSpriteIndex,
			int soundId) {
		this.soundId = soundId;		
		
		maxAlpha = 255;
		fadeAlpha = 0;
		
		//add sprite node
		this.renderer = new Sprite(this.context, this);
		
		//set its sprite
		setSprite(sheetId, spriteIndex, true);
		this.alpha = maxAlpha;
		
		//move child as well
		this.followChild = true;
		
		//initial position shouldn't change from the default (parent position)
		//add child highlighter
		this.child = new Node(this.context);
		this.child.setSprite(sheetId, childSpriteIndex, true);
		this.child.alpha = 255;
		this.child.renderer = new Sprite(this.context, this.child);
		
		activated = false;
	}//setup

	public int fadeAlpha;
	public int maxAlpha;	

	public final void deactivate() {
		activated = false;
	}//deactivate


	public ActionSprite(MasterContext context) {
		super(context);
	}


	@Override
	public final void submit() {
		// Only one of the two nodes is queued each frame, so the child replaces the base sprite
		// instead of drawing over it.
		if(!activated)
		{		
			Registry.renderQueue.add(this);
		}
		else
		{
			Registry.renderQueue.add(this.child);			
		}
	}//submit
}//ActionSprite
