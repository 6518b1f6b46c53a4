package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.ActionSprite;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.sprite.SpriteFactory;

/**
 * A selectable card for one pack, with color backgrounds, a digit, a progress icon, a lock and, in
 * lite builds, an action button.
 */
public final class PackageCard
        extends Node
{
    LevelPackData packInfo;
    boolean highlighted;
    boolean showAddon;
    
    int packIndex;
    Node numberIcon;
    Node tailNode;
    Node lockIcon;
    
    public ActionSprite actionButton;
    
    Node bgNormal;
    Node bgHighlight;
    
    Node primaryDigit;
    Node secondaryDigit;
    
    Node extraIcon;
    private int rowOffset;
    private int colOffset;
    PartRowLayout partRow;
    private int panelOffset;
    
    int padTop;
    int padLeft;
    int gapMid;
    
    int gapSmall;
    int lowerRowY;
    int lowerRowHeight;
    
    int lastIndex;
    
    public PackageCard( MasterContext context )
    {
        super( context );
        
        this.bgNormal = null;
        this.bgHighlight = null;
        
        this.numberIcon = null;
        this.lockIcon = null;
        
        this.actionButton = null;
        
        this.primaryDigit = null;
        this.secondaryDigit = null;
        this.extraIcon = null;
        
        this.lastIndex = -1;
        
        this.bgNormal = new Node( context );
        this.bgNormal.renderer = new Sprite( context, this.bgNormal );
        
        this.bgHighlight = new Node( context );
        this.bgHighlight.renderer = new Sprite( context, this.bgHighlight );
        
        this.primaryDigit = new Node( context );
        this.primaryDigit.renderer = new Sprite( context, this.primaryDigit );
        
        this.secondaryDigit = new Node( context );
        this.secondaryDigit.renderer = new Sprite( context, this.secondaryDigit );
        
        this.extraIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 12 );
        this.tailNode = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 43 );
        
        this.numberIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 20 );
        this.lockIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 22 );
        
        String packageName = context.getPackageName();
        
        // Only lite packages get an action button, and it starts deactivated.
        if( LiteEdition.isLite( packageName ) )
        {
            boolean isLargeScreen = Registry.largeScreen;
            
            int spriteSet = isLargeScreen ? ImageIds.MENU_02_LARGE : ImageIds.MENU_02;
            
            this.actionButton = SpriteFactory.createActionSprite( context, spriteSet, 6, 6, ButtonStyles.liteStyle );
            
            this.actionButton.deactivate();
        }
        
        this.partRow = new PartRowLayout( context, 0 );
        
    }
    
    @Override
    public final void setPosition( float x, float y )
    {
        Node bg;
        
        this.x = x;
        this.y = y;
        
        bg = this.bgNormal;
        
        bg.setPosition( this.x, this.y );
        
        bg = this.bgHighlight;
        
        bg.setPosition( this.x, this.y );
        
        this.numberIcon.setPosition( this.x, this.y );
        
        // The row's y comes from the screen width alone, not from the card's y; submit lays the
        // row out again relative to the card.
        this.partRow.setPosition( this.x, Resolution.percentOfScreenWidth(278) );
        
        if( this.actionButton != null )
            this.actionButton.setPosition( this.x + ((this.width - this.actionButton.width) / 2.0f) + Resolution.percentOfScreenWidth(8),
                    this.y + ((this.height - this.actionButton.height) / 2.0f) );
    }
    
    public final void setPackIndex( int packIndex )
    {
        animated = true;
        
        animator.setAnimations( new int[]{5} );
        
        this.packIndex = packIndex;
        
        String color = this.context.getStringResource( "pack" + String.valueOf( packIndex ) + "_Color" );
        
        if( color.compareTo( "blue" ) == 0 )
            this.bgNormal.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 3, true );
        else if( color.compareTo( "red" ) == 0 )
            this.bgNormal.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 2, true );
        else if( color.compareTo( "green" ) == 0 )
            this.bgNormal.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 54, true );
        else if( color.compareTo( "turquoise" ) == 0 )
            this.bgNormal.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 6, true );
        
        this.bgHighlight.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 4, true );
        
        // The card takes its size from the normal background, so the color must resolve to a
        // sprite before width-based centering is valid.
        this.width = this.bgNormal.width;
        this.height = this.bgNormal.height;
        
        if( packIndex == 1 )
            this.numberIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 20, true );
        else if( packIndex == 2 )
            this.numberIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 21, true );
        else if( packIndex == 3 )
            this.numberIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 22, true );
        else if( packIndex == 4 )
            this.numberIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 23, true );
        
        {
            int baseTex = 0;
            int extraTex = 0;
            
            // Pack indexes outside 1 to 4 leave both textures at 0, and submit then skips drawing
            // the digit.
            if( packIndex == 1 )
            {
                baseTex = 14;
                extraTex = 18;
            }
            else if( packIndex == 2 )
            {
                baseTex = 15;
                extraTex = 19;
            }
            else if( packIndex == 3 )
            {
                baseTex = 16;
                extraTex = 20;
            }
            else if( packIndex == 4 )
            {
                baseTex = 17;
                extraTex = 21;
            }
            
            this.primaryDigit.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, baseTex, true );
            this.secondaryDigit.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, extraTex, true );
        }
        
        this.rowOffset = Resolution.percentOfScreenWidth(8);
        this.colOffset = Resolution.percentOfScreenWidth(16);
        
        this.panelOffset = Resolution.percentOfScreenWidth(176);
        {
            PartRowLayout curRow = this.partRow;
            
            int spacing = Resolution.percentOfScreenWidth(5);
            
            curRow.configure( false, true, spacing, 0, this.tailNode );
        }
        
        // Pack 1 never keeps an action button, so it always shows the lock path when showAddon is
        // set.
        if( packIndex == 1 && this.actionButton != null )
        {
            this.actionButton = null;
        }
        
        this.highlighted = false;
    }
    
    @Override
    public final void submit()
    {
        // layout metrics are computed on the first submit only
        if( !paused )
        {
            this.padTop = Resolution.percentOfScreenWidth(50);
            this.padLeft = Resolution.percentOfScreenWidth(10);
            this.gapMid = Resolution.percentOfScreenWidth(40);
            this.gapSmall = Resolution.percentOfScreenWidth(30);
            this.lowerRowY = Resolution.percentOfScreenWidth(86);
            this.lowerRowHeight = Resolution.percentOfScreenWidth(214);
            
            paused = true;
        }
        
        this.syncChildren();
        
        {
            Node bg;
            
            if( this.highlighted )
                bg = this.bgHighlight;
            else
                bg = this.bgNormal;
            
            // Only one background is queued per frame, chosen by highlighted.
            Registry.renderQueue.add( bg );
        }
        
        {
            float numberX = this.x + Resolution.percentOfScreenWidth(5) + ((this.width - this.numberIcon.width) / 2.0f);
            float numberY = this.y + Resolution.percentOfScreenWidth(10) + ((Resolution.percentOfScreenWidth(40) - this.numberIcon.height) / 2.0f);
            
            this.numberIcon.setPosition( numberX, numberY );
            
            this.numberIcon.submit();
        }
        
        {
            float digitX = this.x + ((this.width - this.primaryDigit.width) / 2.0f) + Resolution.percentOfScreenWidth(2);
            float digitY = this.y + ((this.height - this.primaryDigit.height) / 2.0f) - Resolution.percentOfScreenWidth(15);
            
            this.primaryDigit.setPosition( digitX, digitY );
            
            this.secondaryDigit.setPosition( digitX, digitY );
            
            // An unfinished pack prefers the secondary digit; a finished one, or one with no
            // secondary sprite, uses the primary.
            if( this.packInfo.packDone == false && this.secondaryDigit.spriteIndex != 0 )
            {
                this.secondaryDigit.submit();
            }
            else if( this.primaryDigit.spriteIndex != 0 )
                this.primaryDigit.submit();
            
            if( this.packInfo.rankStars > 0 )
            {
                // The progress icon is anchored to the lower-right corner of the digit.
                this.extraIcon.setPosition( digitX + this.primaryDigit.width - this.extraIcon.width - Resolution.percentOfScreenWidth(7), digitY + this.primaryDigit.height - this.extraIcon.height - Resolution.percentOfScreenWidth(2) );
                this.extraIcon.submit();
            }
        }
        
        this.partRow.layout( this.x + Resolution.percentOfScreenWidth(10), this.x + this.width - Resolution.percentOfScreenWidth(10), this.y + Resolution.percentOfScreenWidth(184), this.y + Resolution.percentOfScreenWidth(208) );
        
        // The lock and the action button exclude each other: the lock is drawn only when no button
        // exists.
        if( this.showAddon && this.actionButton == null )
        {
            float lockX = this.x + ((this.width - this.lockIcon.width) / 2.0f) + Resolution.percentOfScreenWidth(2);
            float lockY = this.y + ((this.height - this.lockIcon.height) / 2.0f) - Resolution.percentOfScreenWidth(12);
            
            this.lockIcon.setPosition( lockX, lockY );
            
            this.lockIcon.submit();
        }
        
        if( this.actionButton != null )
            this.actionButton.submit();
        
    }
}
