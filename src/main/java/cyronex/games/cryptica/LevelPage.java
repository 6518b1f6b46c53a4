package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.sprite.SpriteFactory;

/**
 * A menu page for one level pack: a frame, a color band, a title, a level icon, badges and a part
 * row.
 */
public final class LevelPage
        extends Node
{
    public boolean showExtra;
    
    Node leftBadge;
    Node frame;
    Node primaryIcon;
    Node secondaryIcon;
    Node colorBand;
    Node titleIcon;
    PartRowLayout partRow;
    
    Node tailIcon;
    Node rightBadge;
    
    LevelPackData packInfo;
    int packIndex;
    
    boolean pendingExtra;
    
    public LevelPage( MasterContext context )
    {
        super( context );
        
        frame = new Node( context );
        frame.renderer = new Sprite( context, frame );
        colorBand = new Node( context );
        colorBand.renderer = new Sprite( context, colorBand );
        
        leftBadge = new Node( context );
        leftBadge.renderer = new Sprite( context, leftBadge );
        rightBadge = new Node( context );
        rightBadge.renderer = new Sprite( context, rightBadge );
        
        primaryIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 6 );
        secondaryIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 5 );
        
        titleIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 20 );
        
        partRow = new PartRowLayout( context, 0 );
        
        tailIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 43 );
    }
    
    @Override
    public final void setPosition( float x, float y )
    {
        this.x = x;
        this.y = y;
        
        this.frame.setPosition( x, y );
        this.colorBand.setPosition( x, y );
        
        // Offsets scale with screen width, so the layout keeps its proportions on any device.
        float padding = Resolution.percentOfScreenWidth( 4 );
        
        float iconOffset = Resolution.percentOfScreenWidth( -18 );
        float badgeOffset = Resolution.percentOfScreenWidth( -36 );
        
        // The icons align with the right edge and are then pulled left and up by fixed screen
        // fractions.
        this.primaryIcon.setPosition( x + this.width - this.primaryIcon.width + iconOffset, y + badgeOffset );
        this.secondaryIcon.setPosition( x + this.width - this.secondaryIcon.width + iconOffset, y + badgeOffset );
        
        // Both badges share one spot because submit draws only one of them.
        this.leftBadge.setPosition( padding + x, badgeOffset + y );
        this.rightBadge.setPosition( padding + x, badgeOffset + y );
    }
    
    public final void setPack( int packIndex, int leftBadgeColor, int rightBadgeNumber, LevelPackData info )
    {
        this.packIndex = packIndex;
        this.packInfo = info;
        
        this.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 3, true );
        this.frame.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 3, true );
        
        {
            // The pack color comes from text; an unknown color leaves the band sprite unchanged.
            String color = this.context.getStringResource( "pack" + String.valueOf( packIndex ) + "_Color" );
            
            if( color.compareTo( "blue" ) == 0 )
                this.colorBand.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 3, true );
            else if( color.compareTo( "red" ) == 0 )
                this.colorBand.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 5, true );
            else if( color.compareTo( "green" ) == 0 )
                this.colorBand.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 2, true );
            else if( color.compareTo( "turquoise" ) == 0 )
                this.colorBand.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 4, true );
        }
        
        if( leftBadgeColor != 0 )
            this.leftBadge.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, leftBadgeColor, true );
        
        if( rightBadgeNumber != 0 )
            this.rightBadge.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, rightBadgeNumber, true );
        
        if( packIndex == 1 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 20, true );
        else if( packIndex == 2 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 21, true );
        else if( packIndex == 3 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 22, true );
        else if( packIndex == 4 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 23, true );
        
        this.pendingExtra = false;
        // A pack that has been played shows the icon of its current level; an unplayed pack shows
        // a fixed icon per pack, and packs above 3 share the last icon.
        if( info.rankStars > 0 )
        {
            int tex = LevelIndex.rankFrame( packIndex, info.rankStars, false );
            this.primaryIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, tex, true );
        }
        else
        {
            
            if( packIndex == 1 )
                this.secondaryIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 5, true );
            else if( packIndex == 2 )
                this.secondaryIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 18, true );
            else if( packIndex == 3 )
                this.secondaryIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 31, true );
            else
                this.secondaryIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 44, true );
            
        }
        
        {
            PartRowLayout curRow = this.partRow;
            
            int spacing = Resolution.percentOfScreenWidth(3);
            
            // The tail icon is passed to the row layout here, and the title is then set as its
            // leading part.
            curRow.configure( false, false, spacing, 0, this.tailIcon );
            
            curRow.leadingPart = this.titleIcon;
            curRow.setPartCodes( info.totalStars, 0 );
        }
    }
    
    @Override
    public final void submit()
    {
        float verticalOffset = Resolution.percentOfScreenWidth( 15 );
        
        float baseX = this.x + verticalOffset;
        float baseY = this.y + Resolution.percentOfScreenWidth(14);
        
        this.partRow.setPosition( baseX + this.titleIcon.width, baseY );
        
        this.frame.submit();
        colorBand.submit();
        this.titleIcon.submit();
        
        this.partRow.layout( baseX, baseX + this.width, this.y + Resolution.percentOfScreenWidth(20), y + Resolution.percentOfScreenWidth(38) );
        // The same rankStars test as setPack decides which icon to draw, so the two must stay in
        // agreement.
        if( this.packInfo.rankStars > 0 )
            this.primaryIcon.submit();
        else
            this.secondaryIcon.submit();
        
        if( this.showExtra )
        {
            // packDone picks the left badge and any other state picks the right; neither is drawn
            // unless showExtra is set.
            if( this.packInfo.packDone == true )
                this.leftBadge.submit();
            else
                this.rightBadge.submit();
        }
    }
}
