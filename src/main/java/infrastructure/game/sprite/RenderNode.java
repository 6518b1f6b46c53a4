package infrastructure.game.sprite;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import infrastructure.game.activities.MasterContext;

import javax.microedition.khronos.opengles.GL10;

/**
 * A base class used for drawing nodes on the screen.
 * 
 *
 */
public class RenderNode extends ContextHolder {		
	
	/**
	 * Required bounds.
	 */
	protected RectF bounds = new RectF();
	
	/**
	 * Clip rectangle.
	 */
	protected Rect clipRect = new Rect();
	
	/**
	 *	Android paint object for storing color, antialias etc information
	 */
	protected Paint paint = new Paint();
	
	/**
	 * Reference to the {@link Node}.
	 */
	protected Node node;			
	
	/**
	 * Has this <code>RenderNode</code> been prepared?
	 */
	protected boolean prepared;
	
	/**
	 * Should the paint objects be kept.
	 */
	public boolean keepPaint;	
	
	public boolean pinned;
	
	public boolean locked;		
	
	/**
	 * Creates a new <code>RenderNode</code> to render the supplied
	 * {@link Node}.
	 * 
	 * @param cntxt context of the drawn object.
	 * @param n {@link Node} to be drawn.
	 */
	public RenderNode(MasterContext cntxt, Node n) {
		// Paint is built with antialiasing and dithering off; prepare later drops it unless
		// keepPaint is true.
		super(cntxt);	
		
		paint.setAntiAlias(false);		
		paint.setDither(false);
		node = n;
		prepared = false;		
		keepPaint = false;
		pinned = false;
		locked = false;
	}//RenderNode
	
	/**
	 * Prepares this <code>RenderNode</code> for drawing.
	 */
	public void prepare() {		
		//set to null if they do not need to be kept
		if(!keepPaint)
			paint = null;
	}//prepare
		
	/**
	 * Draws the sprite with the specified GL interface.
	 * @param g the GL interface to draw with.
	 */
	public void draw(GL10 g) {		
		// Marks the node prepared after the first draw so prepare runs once until reset() is
		// called.
		if(!prepared) {
			prepare();		
			prepared = true;
		}
	}//draw	
	
	/**
	 * Marks this <code>RenderNode</code> as not prepared, so that
	 * <code>prepare</code> is called again before the next drawing
	 * operation.
	 */
	public final void reset() {
		// Only clears the flag; the prepare work itself happens on the next draw.
		prepared = false;
	}//reset
}//RenderNode
