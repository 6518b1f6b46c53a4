package infrastructure.game.sprite;

import android.view.MotionEvent;

import infrastructure.game.animation.FadeAnimation;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;

public final class TouchButton extends Node {
		
	
	public final void hide() {
		// hide and show set the highlight child's alpha directly, bypassing its fade animation.
		child.alpha = 0;
	}
	

	@Override
	public final void setPosition(float x, float y) {

		// The highlight child is moved with the button so it stays over it.
		super.setPosition(x, y);
		
		child.setPosition(x, y);
	}
	

	public final void setup(int sheetId, int spriteIndex, int childSpriteIndex,
			int fadeTime, int sound) {
		
		soundId = sound;
		
		// The button itself is shown at pressedAlpha (255), and the highlight fades in and out
		// over highlightFadeTime ms.
		pressedAlpha = 255;
		highlightFadeTime = fadeTime;
		
		//add sprite node
		this.renderer = new Sprite(this.context, this);
		
		//set its sprite
		setSprite(sheetId, spriteIndex, true);
		this.alpha = pressedAlpha;
		
		//move child as well
		this.followChild = true;
		this.renderer.keepPaint = true;
		
		//enable animations and add fade as usual
		this.animated = true;
		// Animation slot 2 is the fade used by fadeIn, fadeOut and the highlight in onTouch.
		this.animator.setAnimations(new int[] {0, 2, 2, 2});		
		
		//initial position shouldn't change from the default (parent position)
		//add child highlighter
		this.child = new Node(this.context);
		this.child.setSprite(sheetId, childSpriteIndex, true);
		// The highlight starts invisible, and submit skips it while alpha is 0.
		this.child.alpha = 0;
		this.child.animated = true;
		this.child.animator.setAnimations(new int[] {2});		
		this.child.renderer = new Sprite(this.context, this.child);		
		this.child.renderer.keepPaint = true;
				
		this.pressed = false;
	}//setup

	private int soundId;
	public boolean pressed;	
	public int highlightFadeTime;
	public int pressedAlpha;

	public final void fadeOut(long time) {
		// A fade that is already running is reused, so it is retargeted instead of a second fade
		// being started.
		FadeAnimation fade = (FadeAnimation)animator.getRunningAnimation(2);
		
		if(fade == null)
			fade = (FadeAnimation)animator.getAnimation(2);
		
		fade.setFade(150, 0);
		fade.start(time);
	}//fadeOut

	public final boolean onTouch(MotionEvent event) {
		// getAction is compared without masking, so pointer index bits for multi-touch events fall
		// to the default branch.
		int action = event.getAction();
		
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			// Moving off the button clears pressed and fades out, and moving back on fades in
			// again.
			case MotionEvent.ACTION_MOVE:
			{
				if(SpriteMath.overlaps(event.getX(), event.getY(), this, 0))					
				{
					if(!pressed)
					{
						pressed = true;
						
						//fade in
						FadeAnimation fade = (FadeAnimation)child.animator.getAnimation(2);
						fade.setFade(highlightFadeTime, pressedAlpha);
						fade.start(Registry.frameTime);
						
						// A sound id of 0 means no sound.
						if(soundId != 0)
							Registry.soundManager.play(soundId, false);								
					}
				}
				else if(pressed)
				{
					pressed = false;
					
					//fade out
					FadeAnimation fade = (FadeAnimation)child.animator.getAnimation(2);
					fade.setFade(highlightFadeTime, 0);
					fade.start(Registry.frameTime);
				}
				
				break;
			}
			
			// Up, cancel and every other action release the button and fade the highlight out.
			default:
			{				
				if(pressed)
				{
					pressed = false;
					
					//fade out
					FadeAnimation fade = (FadeAnimation)child.animator.getAnimation(2);
					fade.setFade(highlightFadeTime, 0);
					fade.start(Registry.frameTime);	
				}				
				
				break;
			}
		}//switch
		
		return pressed;
	}//onTouch

	public final void show() {
		child.alpha = 255;
	}//show

	public final void fadeIn(long time) {
		FadeAnimation fade = (FadeAnimation)animator.getRunningAnimation(2);
		
		if(fade == null)
			fade = (FadeAnimation)animator.getAnimation(2);
		
		fade.setFade(150, pressedAlpha);
		fade.start(time);
	}//fadeIn
	
	public TouchButton(MasterContext context) {
		super(context);
	}//TouchButton



	@Override
	public final void submit() {
		//sync children
		syncChildren();
		// The child is synced after the parent so it picks up the position copied by followChild.
		this.child.syncChildren();		
		
		Registry.renderQueue.add(this);
				
		if(this.child.alpha != 0)
		{
			Registry.renderQueue.add(this.child);
		}
	}//submit

	public final void applyLayout() {
		//sync children
		syncChildren();
		this.child.syncChildren();				
	}//applyLayout

	public final void submitAll() {
		Registry.renderQueue.add(this);
				
		if(this.child.alpha != 0)
		{
			Registry.renderQueue.add(this.child);
		}
	}//submitAll
}//TouchButton
