/*
 * Builds and draws the menu page for a level pack from child nodes. The constructor creates the
 * nodes. setPack picks their sprite frames from the pack index, the pack's color resource and its
 * LevelPackData. setPosition places the frame, band, icons and badges. submit lays out the star
 * row and submits the children in drawing order. setPack must run before submit, because submit
 * reads packInfo, and every sprite choice tests Registry.largeScreen to pick the large or normal
 * atlas id.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.Sprite;
import infrastructure.game.sprite.SpriteFactory;

/**
 * A menu page for one level pack: a frame, a color band, a title, a rank icon, badges and a part
 * row.
 */
public final class LevelPage
        extends Node
{
    /**
     * Set by the owner; while it is false, submit draws neither badge.
     */
    public boolean showBadge;
    
    Node doneBadge;
    Node frame;
    Node rankIcon;
    Node unplayedIcon;
    Node colorBand;
    Node titleIcon;
    PartRowLayout partRow;
    
    Node starIcon;
    Node packBadge;
    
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
        
        doneBadge = new Node( context );
        doneBadge.renderer = new Sprite( context, doneBadge );
        packBadge = new Node( context );
        packBadge.renderer = new Sprite( context, packBadge );
        
        // Both icons are created here and get their frames replaced in setPack; only one of them
        // is submitted per draw.
        rankIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 6 );
        unplayedIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 5 );
        
        titleIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 20 );
        
        partRow = new PartRowLayout( context, 0 );
        
        starIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 43 );
    }
    
    @Override
    public final void setPosition( float x, float y )
    {
        this.x = x;
        this.y = y;
        
        this.frame.setPosition( x, y );
        this.colorBand.setPosition( x, y );
        
        // Offsets come from Resolution.percentOfScreenWidth, so they scale with the screen; the
        // negative ones move the icons and badges toward smaller x and y.
        float padding = Resolution.percentOfScreenWidth( 4 );
        
        float iconOffset = Resolution.percentOfScreenWidth( -18 );
        float badgeOffset = Resolution.percentOfScreenWidth( -36 );
        
        // Both icons share one spot: the page's right edge minus the icon's own width, plus
        // iconOffset.
        this.rankIcon.setPosition( x + this.width - this.rankIcon.width + iconOffset, y + badgeOffset );
        this.unplayedIcon.setPosition( x + this.width - this.unplayedIcon.width + iconOffset, y + badgeOffset );
        
        this.doneBadge.setPosition( padding + x, badgeOffset + y );
        this.packBadge.setPosition( padding + x, badgeOffset + y );
    }
    
    public final void setPack( int packIndex, int doneBadgeFrame, int packBadgeFrame, LevelPackData info )
    {
        this.packIndex = packIndex;
        this.packInfo = info;
        
        // The page itself and its frame use frame 3 of the same atlas.
        this.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 3, true );
        this.frame.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 3, true );
        
        {
            // compareTo == 0 is an exact, case-sensitive match; a color outside the four names
            // leaves colorBand's sprite as it was.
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
        
        // A frame of 0 means no badge and leaves that node's sprite unchanged.
        if( doneBadgeFrame != 0 )
            this.doneBadge.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, doneBadgeFrame, true );
        
        if( packBadgeFrame != 0 )
            this.packBadge.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, packBadgeFrame, true );
        
        // Packs 1 to 4 get title frames 20 to 23; any other index keeps the last title frame set,
        // which on a fresh page is 20 from the constructor.
        if( packIndex == 1 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 20, true );
        else if( packIndex == 2 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 21, true );
        else if( packIndex == 3 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 22, true );
        else if( packIndex == 4 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 23, true );
        
        this.pendingExtra = false;
        // A pack that has been played shows the icon of its current rank; an unplayed pack shows
        // a fixed icon per pack, and packs above 3 share the last icon.
        if( info.rankStars > 0 )
        {
            // LevelIndex.rankFrame derives the frame from the pack and its rank stars.
            int rankFrame = LevelIndex.rankFrame( packIndex, info.rankStars, false );
            this.rankIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, rankFrame, true );
        }
        else
        {
            
            if( packIndex == 1 )
                this.unplayedIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 5, true );
            else if( packIndex == 2 )
                this.unplayedIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 18, true );
            else if( packIndex == 3 )
                this.unplayedIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 31, true );
            else
                this.unplayedIcon.setSprite( Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 44, true );
            
        }
        
        {
            PartRowLayout curRow = this.partRow;
            
            int spacing = Resolution.percentOfScreenWidth(3);
            
            // The star icon is passed to the row layout here, and the title is then set as its
            // leading part.
            curRow.configure( false, false, spacing, 0, this.starIcon );
            
            curRow.leadingPart = this.titleIcon;
            // The row shows the pack's total stars; its second number is passed as 0.
            curRow.setNumbers( info.totalStars, 0 );
        }
    }
    
    @Override
    public final void submit()
    {
        // Row positions are recomputed from the current x and y on every submit, so setPosition
        // does not need to move partRow.
        float leftInset = Resolution.percentOfScreenWidth( 15 );
        
        float baseX = this.x + leftInset;
        float baseY = this.y + Resolution.percentOfScreenWidth(14);
        
        // The star row starts right after the title's width, measured from baseX.
        this.partRow.setPosition( baseX + this.titleIcon.width, baseY );
        
        this.frame.submit();
        colorBand.submit();
        this.titleIcon.submit();
        
        // The row is laid out between baseX and baseX plus the page width, between two scaled
        // offsets from y.
        this.partRow.layout( baseX, baseX + this.width, this.y + Resolution.percentOfScreenWidth(20), y + Resolution.percentOfScreenWidth(38) );
        // The same rankStars test as setPack decides which icon to draw, so the two must stay in
        // agreement.
        if( this.packInfo.rankStars > 0 )
            this.rankIcon.submit();
        else
            this.unplayedIcon.submit();
        
        if( this.showBadge )
        {
            // packDone picks the done badge and any other state the pack badge; neither is drawn
            // unless showBadge is set.
            if( this.packInfo.packDone == true )
                this.doneBadge.submit();
            else
                this.packBadge.submit();
        }
    }
}
