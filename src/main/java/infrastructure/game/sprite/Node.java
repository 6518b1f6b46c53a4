package infrastructure.game.sprite;

import infrastructure.game.animation.AnimationController;
import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.TextureInfo;
import infrastructure.game.registry.Registry;

/**
 * This class represents a base sprite. However, this sprite can be obtained
 * from more than one source (from the {@link TextureUploader} or {@link TextureManager}),
 * and hence it does not hold references to any of them.
 * 
 * <br><br>The main fields that can be used by subclasses are:
 * <br>- {@link #x}
 * <br>- {@link #y}
 * <br>- {@link #width}
 * <br>- {@link #height}
 * <br>- {@link #renderer}
 * <br>- {@link #alpha}
 * <br>- {@link #followChild}
 * <br>- {@link #followParent}
 * <br>- {@link #active}
 * 
 *
 */
public class Node extends ContextHolder {	
	
	/**
	 * X coordinate of this <code>Node</code>
	 */
	public float x;
	
	/**
	 * Y coordinate of this <code>Node</code>
	 */
	public float y;	
	
	
	/*
	 * Sprite dimensions
	 */
	public float width;
	public float height;	
	
	/**
	 * X offset of the parent relative to this <code>Node</code>
	 */
	public float offsetX;
	
	/**
	 * Y offset of the parent relative to this <code>Node</code> 
	 */
	public float offsetY;	

	/**
	 * Informs whether this sprite is around or not
	 */
	public boolean enabled;
	
	/**
	 * The parent node of this Node (used for pulling)
	 */
	public Node parent;	
	
	/**
	 * The child node of this Node (used for pushing)
	 */
	public Node child;
		
	/**
	 * Associated renderer node
	 */
	public RenderNode renderer;		
	
	/**
	 * Animation controller for this sprite
	 */
	public AnimationController animator;			
	
	/**
	 * Is this node paused
	 */
	protected boolean paused = false;
	
	/**
	 * Is this <code>Node</code> allowed to animate on its own (as opposed to being animated by a parent)
	 */
	public boolean animated;
		
	/**
	 * Alpha fade value for this node
	 */
	public int alpha;

	/**
	 * Informs whether this sprite is up or not
	 */
	public boolean active;
	
	/**
	 * Is this node allowed to adjust parent with respect to its own position?
	 */
	public boolean followParent;
	
	/**
	 * Is this node allowed to adjust child with respect to its own position? The child
	 * will have the same position as its parent's, regardless of the relative position.
	 */
	public boolean followChild;			
			
	/**
	 * Tag for identifying <code>Node</code>s
	 */
	public String tag;
	
	/*
	 * Sprite sources supported by this node
	 */
	public static final int SOURCE_TYPE_NATIVE_SHEET = 2;	
	public static final int SOURCE_TYPE_SPRITE = 0;
	
	/**
	 * Type of data source to be drawn
	 */
	public int sourceType;
	
	/**
	 * Current ID of the sprite (index) to be drawn
	 */
	public int spriteIndex;
	
	/**
	 * The ID of the sheet to be drawn (currently loaded native image)
	 */
	public int sheetId;	
	
	/**
	 * Instantiates a <code>Node</code> with its alpha set to 255.
	 * @param cntxt context of the drawn object.
	 */
	public Node(MasterContext cntxt) {
		super(cntxt);		
		
		animator = new AnimationController(cntxt, this);
		alpha = 255;
		active = true;
		// The tag is a random number from 0 to 999, so two nodes can share a tag.
		tag = String.valueOf(Registry.random.nextInt(1000));
		animated = false;
		followParent = false;		
		followChild = false;
	}//Node
	
	/**
	 * Sets the position of this <code>Node</code>
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 */
	public void setPosition(float x, float y) {
		//update position
		this.x = x;
		this.y = y;
	}//setPosition
	
	public final void setSprite(int sheetId, int spriteIndex, boolean fitToSpriteSize) {
		this.sheetId = sheetId;
		this.spriteIndex = spriteIndex;
		// The source type is always set to the native sheet here, so the SOURCE_TYPE_SPRITE branch
		// below never runs from this method.
		this.sourceType = SOURCE_TYPE_NATIVE_SHEET;
				
		if(fitToSpriteSize)
		{			
			if(sourceType == SOURCE_TYPE_SPRITE)
			{
				TextureInfo image = Registry.textureUploader.findEntry(this.spriteIndex);
				
				if(image != null)
				{
					this.width = image.width;
					this.height = image.height;				
				}				
			}
			else if (sourceType == SOURCE_TYPE_NATIVE_SHEET)
			{
				// Unlike the sprite branch, there is no null check, so the sheet must already be
				// loaded.
				TextureInfo image = Registry.textureManager.findSlot(this.sheetId).findImageByIndex(this.spriteIndex);	
				this.width = image.width;
				this.height = image.height;							
			}	
		}
	}
	
	public final void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}	
	
	/**
	 * Submit this <code>Node</code> to rendering
	 */
	public void submit() {
		Registry.renderQueue.add(this);
	}//submit
	
	/**
	 * Synchronizes this <code>Node</code> with the child &amp; parent nodes
	 */
	public final void syncChildren() {		
		// The animation runs before positions are copied, so parent and child receive this frame's
		// position.
		if(this.animated)
			this.animator.update(Registry.frameTime);		
		
		if(this.followParent)
		{
			// With followParent, the parent is placed at this node's position plus offsetX and
			// offsetY; parent must not be null.
			this.parent.x = this.x + this.offsetX;
			this.parent.y = this.y + this.offsetY;
		}
		
		if(this.followChild)
		{
			// With followChild, the child takes this node's exact position and any relative offset
			// is ignored; child must not be null.
			this.child.x = this.x;
			this.child.y = this.y;
		}
	}//syncChildren
	
	/**
	 * Returns the center of this node in the X coordinate
	 * 
	 * @return the center of this node in the X coordinate
	 */
	public final float getCenterX() {
		return x + width / 2;
	}//getCenterX
	
	/**
	 * Returns the center of this node in the Y coordinate
	 * 
	 * @return the center of this node in the Y coordinate
	 */
	public final float getCenterY() {
		return y + height / 2;
	}//getCenterY
	
	/**
	 * Resumes this node after being paused
	 */
	public final void resume() {
		
		paused = false;
	}//resume		
	
}//Node
