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
    private int row;
    
    private static long lastStartTime = 0;
    
    private static int lastTargetX = 0;
    private static int lastTargetY = 0;
    private static int lastTargetZ = 0;
    
    public BoardBinder( MasterContext context )
    {
        super( context );
    }
    
    @Override
    public final void bind( ObjectNode objectNode, int objectID )
    {
    	// Object 3 drives the orb animation; every other id records the board cooldown as a button
    	// style and resets it.
    	if( objectID == 3  )
        {
        	// targets are read once per start time
        	if( lastStartTime != Registry.frameTime )
	        {
	        	lastTargetX = GameContext.swipeState;
	        	lastTargetY = GameContext.swipeDirection;
	        	lastTargetZ = GameContext.swipeCells;
	            // Pushes only when the target matches this row, the timer has not reached swipeCells,
	            // and the counter equals 3.
	            if( lastTargetX == 1 && lastTargetY == row && ((RepeatingFrameset)objectNode).timer < lastTargetZ && Registry.levelState == 3 )
	            {
	            	board.tryPush( row, false );
	            }
	            else
	            {
	            	lastTargetX = 3;
	            	long startTime = Registry.frameTime;
	            	
	            	// Overwrites the shared targets so that later binders in the same start time
	            	// do not match.
	            	GameContext.setSwipe( 100, 0, 0 );
	            }
	        	lastStartTime = Registry.frameTime;
	        }
	            
	        if( lastTargetX == 1 )
	        {
	            Frameset orbTexture = (Frameset) piece.animator.getAnimation( 4 );
	            
	            if( piece.firing )
	            	orbTexture.play();
	            else
	            	orbTexture.stop();
	        }
        }
        else
        {
	        if( this.board.cooldown == 14 )
	        	Registry.soundManager.stop( ButtonStyles.tapStyle );
	        else if( this.board.cooldown == 17 )
	        	Registry.soundManager.stop( ButtonStyles.holdStyle );
	        else if( this.board.cooldown == 18 )
	        	Registry.soundManager.stop( ButtonStyles.releaseStyle );
	        // The cooldown is reset after any id other than 3, including values that record
	        // nothing.
	        this.board.cooldown = 0;
        }
        
    }
    
    public final void attach( LevelBoard board, Piece piece, int row )
    {
        this.board = board;
        this.piece = piece;
        this.row = row;
    }
}
