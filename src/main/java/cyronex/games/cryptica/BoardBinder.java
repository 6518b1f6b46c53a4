package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.animation.Frameset;
import infrastructure.game.animation.ObjectNode;
import infrastructure.game.animation.RepeatingFrameset;
import infrastructure.game.callbacks.ItemBinder;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.ContextHolder;

public final class BoardBinder
        extends ContextHolder
        implements ItemBinder
{
    private LevelBoard board;
    private Piece piece;
    private int direction;
    
    private static long lastFrameTime = 0;
    
    private static int lastSwipeState = 0;
    private static int lastSwipeDirection = 0;
    private static int lastSwipeCells = 0;
    
    public BoardBinder( MasterContext context )
    {
        super( context );
    }
    
    @Override
    public final void bind( ObjectNode animation, int event )
    {
    	// Event 3 (a slide step ended) drives the slide; every other event stops the slide sound
    	// the board recorded and resets it.
    	if( event == 3  )
        {
        	// the swipe is read once per frame time
        	if( lastFrameTime != Registry.frameTime )
	        {
	        	lastSwipeState = GameContext.swipeState;
	        	lastSwipeDirection = GameContext.swipeDirection;
	        	lastSwipeCells = GameContext.swipeCells;
	            // Pushes only when the swipe matches this direction, the repeats have not reached
	            // swipeCells, and the level state equals 3.
	            if( lastSwipeState == 1 && lastSwipeDirection == direction && ((RepeatingFrameset)animation).repeats < lastSwipeCells && Registry.levelState == 3 )
	            {
	            	board.tryPush( direction, false );
	            }
	            else
	            {
	            	lastSwipeState = 3;
	            	// Overwrites the shared swipe so that later binders in the same frame time
	            	// do not match.
	            	GameContext.setSwipe( 100, 0, 0 );
	            }
	        	lastFrameTime = Registry.frameTime;
	        }
	            
	        if( lastSwipeState == 1 )
	        {
	            Frameset slide = (Frameset) piece.animator.getAnimation( 4 );
	            
	            if( piece.moved )
	            	slide.play();
	            else
	            	slide.stop();
	        }
        }
        else
        {
	        if( this.board.slideSound == 14 )
	        	Registry.soundManager.stop( ButtonStyles.tapStyle );
	        else if( this.board.slideSound == 17 )
	        	Registry.soundManager.stop( ButtonStyles.slideSecondSound );
	        else if( this.board.slideSound == 18 )
	        	Registry.soundManager.stop( ButtonStyles.slideFirstSound );
	        // The slide sound is reset after any event other than 3, including values that record
	        // nothing.
	        this.board.slideSound = 0;
        }
        
    }
    
    public final void attach( LevelBoard board, Piece piece, int direction )
    {
        this.board = board;
        this.piece = piece;
        this.direction = direction;
    }
}
