package infrastructure.game.sprite;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.assets.TextureInfo;
import infrastructure.game.registry.Registry;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class represents a sprite object. It holds a reference to
 * a {@link Node}, as well as all necessary information for rendering (references to
 * textures, paint objects, source and destination rectangles etc).
 * 
 *
 */
public final class Sprite extends RenderNode {		
	/**
	 * Creates a new <code>Sprite</code> with references to the context
	 * and a {@link Node}.
	 * 
	 * @param cntxt context of the drawn object.
	 * @param n {@link Node} to be drawn
	 */
	public Sprite(MasterContext cntxt, Node n) {
		super(cntxt, n);		
	}//Sprite
	
	/**
	 * Prepares this <code>Sprite</code> for graphics drawing.
	 */
	@Override
	public final void prepare() {		
		// Drops the paint object unless keepPaint is set; the region lookup below needs the node's
		// sourceType, sheetId and spriteIndex to be set already.
		super.prepare();
		
		//set to null if they do not need to be kept
		if(!keepPaint)
			paint = null;
		
		//prepare from the correct data src
		if(node.sourceType == Node.SOURCE_TYPE_SPRITE)
			region = Registry.textureUploader.findEntry(node.spriteIndex);
		else if (node.sourceType == Node.SOURCE_TYPE_NATIVE_SHEET)
			region = Registry.textureManager.findSlot(node.sheetId).findImageByIndex(node.spriteIndex);		
		
		//prepared
		prepared = true;
	}//prepare
	
	/**
	 * Assigns a new {@link TextureInfo} to this <code>Sprite</code>.
	 * 
	 * @param region {@link TextureInfo} to draw.
	 */
	public final void setRegion(TextureInfo region) {
		// Same paint handling as prepare, but the region is taken from the caller instead of being
		// looked up from the node.
		super.prepare();
		
		//set to null if they do not need to be kept
		if(!keepPaint)
			paint = null;
		
		//get the region
		this.region = region;
		
		//prepared
		prepared = true;
	}//setRegion
	
	/**
	 * {@link TextureInfo} to be drawn.
	 */
	public TextureInfo region = null;	
	
	/**
	 * GridMesh draw mode: 0 drawn alone, 1 in a run that shares one mesh.
	 */
	public int batchMode = 0;
	
	/**
	 * Place in a run: 1 first, 2 between, 3 last.
	 */	
	public int batchPlace = 0;
	
	/**
	 * Scale of this <code>Sprite</code>.
	 */
	private final float scale = 0;
	
	/**
	 * Is this object visible?
	 */
	public boolean visible = true;	
	
	/**
	 * Should this <code>Sprite</code> be drawn with alpha blending or not.
	 */
	public boolean alphaBlend = true;
	
	/**
	 * Should this <code>Sprite</code> set its texture coordinates again within a run.
	 */
	public boolean rebindTexCoords;
	
	/**
	 * Is this animation dirty.
	 */
	public boolean dirty;	
	
	/**
	 * Holds the blend mode information (for GL drawing).
	 */
	public static boolean blendActive = false;
	
	/**
	 * Keeps track of the most recently bound texture (to prevent unnecessary binding).
	 */
	public static int boundTexture = 0;
	
	/**
	 * Draws this <code>Sprite</code> with the specified {@link GL10}.
	 * 
	 * @param g OpenGL ES interface.
	 */
	@Override
	public final void draw(GL10 g) {
		// Drawing prepares lazily, so a renderer created before its sheet or region exists
		// resolves its region on first draw; reset() forces this again.
		if(!prepared) {
			prepare();		
			prepared = true;
		}
		
		//get the coordinates
		int destX = Math.round(node.x);
		// The node's y grows upward while GL rows are placed from the screen height, so the top
		// edge is flipped: with height 480, y 100 and node height 50, destY is 330.
		int destY = Math.round(Registry.screenHeight - node.y - node.height);
		
		// Alpha runs from 0 to 255; 0 skips drawing entirely and 255 leaves the GL color
		// untouched.
		float alphaValue = node.alpha;
		
		//	skip fully transparent items
		if(alphaValue != 0)		
		{
			g.glTranslatef(destX, destY, 0f);
			
			//	set alpha value
			if(alphaBlend && alphaValue != 255)
				g.glColor4f(1f, 1f, 1f, alphaValue / 255f);
			
			//	bind correct texture
			if(boundTexture != this.region.textureId) {
				// Binding is skipped when the texture id matches the shared static, so any code
				// that binds another texture without updating boundTexture will leave sprites
				// drawn with the wrong texture.
				g.glBindTexture(GL10.GL_TEXTURE_2D, this.region.textureId);
				boundTexture = this.region.textureId;
			}					
			
			//	disable if necessary
			if(!alphaBlend && blendActive) {
				// Blend state is tracked in a static shared by all sprites, so the GL blend flag
				// and blendActive must change together.
				g.glDisable(GL10.GL_BLEND);
				blendActive = false;
			}
			else if(alphaBlend && !blendActive) {
				g.glEnable(GL10.GL_BLEND);
				blendActive = true;
			}
			
			//	draw it
			this.region.quad.draw(g, this.batchMode, this.batchPlace, this.rebindTexCoords);
			
			//	revert alpha change
			if(alphaBlend && alphaValue != 255)
				g.glColor4f(1f, 1f, 1f, 1f);	
			
			// The translation is undone by hand rather than with a matrix push and pop, so every
			// path that translates must reach this line.
			g.glTranslatef(-destX, -destY, -0f);	
		}							
	}//draw
}//Sprite
