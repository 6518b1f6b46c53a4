/*
 * Builds and draws a selectable pack card. The constructor creates every child node and, when
 * LiteEdition.isLite matches the package name, a deactivated action button. setPackIndex picks the
 * background, title and badge frames, sizes the card from its normal background, and drops the
 * action button for pack 1. submit draws the background, title, badge, rank badge and star row,
 * then either the lock or the action button. setPackIndex must run before setPosition, which uses
 * the card size to centre the button, and packInfo must be set before submit.
 */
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
 * A selectable card for one pack, with color backgrounds, a pack badge, a rank badge, a lock and, in
 * lite builds, an action button.
 */
public final class PackageCard
        extends Node
{
    LevelPackData packInfo;
    /**
     * Selects bgHighlight over bgNormal in submit; setPackIndex resets it to false.
     */
    boolean highlighted;
    boolean locked;
    
    int packIndex;
    Node titleIcon;
    Node starIcon;
    Node lockIcon;
    
    public ActionSprite actionButton;
    
    Node bgNormal;
    Node bgHighlight;
    
    Node doneBadge;
    Node packBadge;
    
    Node rankBadge;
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
        
        this.titleIcon = null;
        this.lockIcon = null;
        
        this.actionButton = null;
        
        this.doneBadge = null;
        this.packBadge = null;
        this.rankBadge = null;
        
        this.lastIndex = -1;
        
        this.bgNormal = new Node( context );
        this.bgNormal.renderer = new Sprite( context, this.bgNormal );
        
        this.bgHighlight = new Node( context );
        this.bgHighlight.renderer = new Sprite( context, this.bgHighlight );
        
        this.doneBadge = new Node( context );
        this.doneBadge.renderer = new Sprite( context, this.doneBadge );
        
        this.packBadge = new Node( context );
        this.packBadge.renderer = new Sprite( context, this.packBadge );
        
        this.rankBadge = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MAINMENU_01_LARGE : ImageIds.MAINMENU_01, 12 );
        this.starIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 43 );
        
        this.titleIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 20 );
        this.lockIcon = SpriteFactory.createSprite( context, Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 22 );
        
        String packageName = context.getPackageName();
        
        if( LiteEdition.isLite( packageName ) )
        {
            boolean isLargeScreen = Registry.largeScreen;
            
            int spriteSet = isLargeScreen ? ImageIds.MENU_02_LARGE : ImageIds.MENU_02;
            
            this.actionButton = SpriteFactory.createActionSprite( context, spriteSet, 6, 6, ButtonStyles.liteButtonSound );
            
            this.actionButton.deactivate();
        }
        
        this.partRow = new PartRowLayout( context, 0 );
        
    }
    
    @Override
    public final void setPosition( float x, float y )
    {
        this.x = x;
        this.y = y;
        
        this.bgNormal.setPosition( this.x, this.y );
        
        this.bgHighlight.setPosition( this.x, this.y );
        
        this.titleIcon.setPosition( this.x, this.y );
        
        // Unlike the other children, the row's y here does not depend on the card's y; submit lays
        // the row out inside the card.
        this.partRow.setPosition( this.x, Resolution.percentOfScreenWidth(278) );
        
        // Centres the button on the card, then shifts it right by a small scaled amount; the width
        // and height come from setPackIndex.
        if( this.actionButton != null )
            this.actionButton.setPosition( this.x + ((this.width - this.actionButton.width) / 2.0f) + Resolution.percentOfScreenWidth(8),
                    this.y + ((this.height - this.actionButton.height) / 2.0f) );
    }
    
    public final void setPackIndex( int packIndex )
    {
        // Turns animation on, with animation id 5 as the only one.
        animated = true;
        
        animator.setAnimations( new int[]{5} );
        
        this.packIndex = packIndex;
        
        // The blue, red and turquoise backgrounds come from MENU_01 and the green one from
        // MENU_02; an unmatched color leaves bgNormal as it was, and the card size below is then
        // taken from that old sprite.
        String color = this.context.getStringResource( "pack" + String.valueOf( packIndex ) + "_Color" );
        
        if( color.compareTo( "blue" ) == 0 )
            this.bgNormal.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 3, true );
        else if( color.compareTo( "red" ) == 0 )
            this.bgNormal.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 2, true );
        else if( color.compareTo( "green" ) == 0 )
            this.bgNormal.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 54, true );
        else if( color.compareTo( "turquoise" ) == 0 )
            this.bgNormal.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 6, true );
        
        // Every pack uses frame 4 as its highlighted background.
        this.bgHighlight.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, 4, true );
        
        // The card size follows the normal background and drives all centring in setPosition and
        // submit.
        this.width = this.bgNormal.width;
        this.height = this.bgNormal.height;
        
        if( packIndex == 1 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 20, true );
        else if( packIndex == 2 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 21, true );
        else if( packIndex == 3 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 22, true );
        else if( packIndex == 4 )
            this.titleIcon.setSprite( Registry.largeScreen? ImageIds.MENU_02_LARGE : ImageIds.MENU_02, 23, true );
        
        {
            int doneBadgeFrame = 0;
            int packBadgeFrame = 0;
            
            // Pack indexes outside 1 to 4 leave both frames at 0, and submit then skips drawing
            // the badge.
            if( packIndex == 1 )
            {
                doneBadgeFrame = 14;
                packBadgeFrame = 18;
            }
            else if( packIndex == 2 )
            {
                doneBadgeFrame = 15;
                packBadgeFrame = 19;
            }
            else if( packIndex == 3 )
            {
                doneBadgeFrame = 16;
                packBadgeFrame = 20;
            }
            else if( packIndex == 4 )
            {
                doneBadgeFrame = 17;
                packBadgeFrame = 21;
            }
            
            // Example: pack 3 sets the done badge to frame 16 and the pack badge to frame 20.
            this.doneBadge.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, doneBadgeFrame, true );
            this.packBadge.setSprite( Registry.largeScreen? ImageIds.MENU_01_LARGE : ImageIds.MENU_01, packBadgeFrame, true );
        }
        
        this.rowOffset = Resolution.percentOfScreenWidth(8);
        this.colOffset = Resolution.percentOfScreenWidth(16);
        
        this.panelOffset = Resolution.percentOfScreenWidth(176);
        {
            PartRowLayout curRow = this.partRow;
            
            int spacing = Resolution.percentOfScreenWidth(5);
            
            // Compared with LevelPage, the second flag is true, the spacing is larger and no
            // leading part is set.
            curRow.configure( false, true, spacing, 0, this.starIcon );
        }
        
        // Pack 1 never keeps an action button, so it always shows the lock path when locked is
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
            // The inherited paused flag is the once-only guard, so anything else that sets paused
            // also skips this block.
            this.padTop = Resolution.percentOfScreenWidth(50);
            this.padLeft = Resolution.percentOfScreenWidth(10);
            this.gapMid = Resolution.percentOfScreenWidth(40);
            this.gapSmall = Resolution.percentOfScreenWidth(30);
            this.lowerRowY = Resolution.percentOfScreenWidth(86);
            this.lowerRowHeight = Resolution.percentOfScreenWidth(214);
            
            paused = true;
        }
        
        // The background is added straight to Registry.renderQueue instead of through its own
        // submit.
        this.syncChildren();
        
        {
            Node bg;
            
            if( this.highlighted )
                bg = this.bgHighlight;
            else
                bg = this.bgNormal;
            
            Registry.renderQueue.add( bg );
        }
        
        {
            // The title is centred across the card and nudged right, then centred in a band of
            // scaled height 40 offset 10 from y.
            float titleX = this.x + Resolution.percentOfScreenWidth(5) + ((this.width - this.titleIcon.width) / 2.0f);
            float titleY = this.y + Resolution.percentOfScreenWidth(10) + ((Resolution.percentOfScreenWidth(40) - this.titleIcon.height) / 2.0f);
            
            this.titleIcon.setPosition( titleX, titleY );
            
            this.titleIcon.submit();
        }
        
        {
            // Both badges share one spot, centred on the card and moved by small scaled offsets.
            float badgeX = this.x + ((this.width - this.doneBadge.width) / 2.0f) + Resolution.percentOfScreenWidth(2);
            float badgeY = this.y + ((this.height - this.doneBadge.height) / 2.0f) - Resolution.percentOfScreenWidth(15);
            
            this.doneBadge.setPosition( badgeX, badgeY );
            
            this.packBadge.setPosition( badgeX, badgeY );
            
            // An unfinished pack prefers the pack badge; a finished one, or one with no pack
            // badge sprite, uses the done badge.
            if( this.packInfo.packDone == false && this.packBadge.spriteIndex != 0 )
            {
                this.packBadge.submit();
            }
            else if( this.doneBadge.spriteIndex != 0 )
                this.doneBadge.submit();
            
            // Its position uses doneBadge's width and height even when packBadge is the one drawn,
            // so both badge frames need the same size to line up.
            if( this.packInfo.rankStars > 0 )
            {
                // The rank badge is anchored to the lower-right corner of the pack badge.
                this.rankBadge.setPosition( badgeX + this.doneBadge.width - this.rankBadge.width - Resolution.percentOfScreenWidth(7), badgeY + this.doneBadge.height - this.rankBadge.height - Resolution.percentOfScreenWidth(2) );
                this.rankBadge.submit();
            }
        }
        
        // The star row spans the card width minus a scaled margin of 10 on each side, between
        // offsets 184 and 208 from y.
        this.partRow.layout( this.x + Resolution.percentOfScreenWidth(10), this.x + this.width - Resolution.percentOfScreenWidth(10), this.y + Resolution.percentOfScreenWidth(184), this.y + Resolution.percentOfScreenWidth(208) );
        
        // While an action button is kept, the button is drawn instead of the lock, even when
        // locked is set.
        if( this.locked && this.actionButton == null )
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
