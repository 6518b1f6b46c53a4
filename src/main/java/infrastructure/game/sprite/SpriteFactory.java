package infrastructure.game.sprite;

import infrastructure.game.activities.MasterContext;

/**
 * A factory class that constructs different types of sprite
 * objects.
 * 
 * 
 */
public final class SpriteFactory {	
	/**
	 * Instantiates an <code>ActionSprite</code> supplied with the {@link MasterContext}.
	 * 
	 * @param cntxt {@link MasterContext} to be injected
	 * @param sheetId ID of the sheet holding the sprites
	 * @param spriteIndex index of the normal sprite
	 * @param childSpriteIndex index of the sprite shown while active
	 * @param soundId ID of the sound that should be used by this sprite (0 for none)
	 * @return a new <code>ActionSprite</code>
	 */
	public static final ActionSprite createActionSprite(MasterContext cntxt, int sheetId, int spriteIndex, int childSpriteIndex, int soundId) {
		// setup must run before use, because setPosition and submit dereference the child it
		// creates.
		ActionSprite object = new ActionSprite(cntxt);
		
		object.setup(sheetId, spriteIndex, childSpriteIndex, soundId);
		
		return object;
	}//createActionSprite
	
	/**
	 * Instantiates a <code>TouchButton</code>
	 * 
	 * @param cntxt context of the object
	 * @param sheetId ID of the sheet holding the sprites
	 * @param spriteIndex index of the normal button sprite
	 * @param childSpriteIndex index of the highlight sprite
	 * @param fadeTime duration in ms of the highlight fade
	 * @param soundId ID of the sound that should be used by this sprite (0 for none)
	 * 
	 * @return the created <code>TouchButton</code>
	 */
	public static final TouchButton createTouchButton(MasterContext cntxt, int sheetId, int spriteIndex, int childSpriteIndex, 
			int fadeTime, int soundId) {
		TouchButton object = new TouchButton(cntxt);
		object.setup(sheetId, spriteIndex, childSpriteIndex, fadeTime, soundId);
		
		return object;
	}//createTouchButton	
	
	/**
	 * Instantiates a <code>Node</code> drawn by a {@link Sprite}
	 * @param cntxt	 context of the object
	 * @param sheetId ID of the sheet holding the sprite
	 * @param spriteIndex index of the sprite
	 * @return created <code>Node</code> object
	 */
	public static final Node createSprite(MasterContext cntxt, int sheetId, int spriteIndex) {
		Node object = new Node(cntxt);		
		
		// The renderer is created before setSprite, but it only reads the sprite fields lazily on
		// its first draw.
		object.renderer = new Sprite(cntxt, object);
		object.setSprite(sheetId, spriteIndex, true);		
		
		//create sprite and return it
		return object;
	}//createSprite	
	
}//SpriteFactory
