package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.Resolution;
import infrastructure.game.sprite.SpriteFactory;

/**
 * Displays the per-pack progress sprites
 */
public final class PackSelectionPanel extends Node
{
    Node[] doneIcons;
    Node[] rankBadges;
    boolean hasProgress;
    boolean hasFifteenStars;
    Node header;
    Node[] rankIcons;
    int packageCount;

    /**
     * Builds sprites once for each pack; the pack count comes from a string resource and must
     * parse as an integer.
     */
    public PackSelectionPanel(final MasterContext core)
    {
        super(core);
        header = SpriteFactory.createSprite(core, Registry.largeScreen ? ImageIds.largeSprites : ImageIds.smallSprites, 4);
        header.animated = true;
        // Every sprite here gets the fade (animation type 2) and starts fully transparent.
        header.animator.setAnimations(new int[] {2});
        header.setPosition(Registry.screenWidth - header.width, 0f);
        header.alpha = 0;

        packageCount = Integer.valueOf(core.getStringResource("num_of_packages"));
        doneIcons = new Node[packageCount];
        rankBadges = new Node[packageCount];
        rankIcons = new Node[packageCount];

        // Preload pack info
        for (int i = 0; i < packageCount; i++)
        {
            // Pack numbers passed on are one-based, i + 1.
            LevelPackData data = SaveManager.getPackageProgress(core, GameContext.playerId, i + 1, false);
            if (data.rankStars > 0)
            {
                hasProgress = true;
                int rankFrame = LevelIndex.rankFrame(i + 1, data.rankStars, false);
                rankIcons[i] = SpriteFactory.createSprite(core, Registry.largeScreen ? ImageIds.largeSprites : ImageIds.smallSprites, rankFrame);
                rankIcons[i].animated = true;
                rankIcons[i].animator.setAnimations(new int[] {2});
                // Four rows with five equal gaps share the screen height, e.g. height 800 and
                // sprites 100 give gaps of 80 and row tops 80, 260, 440, 620; more than four packs
                // would run below the screen.
                float spacing = (Registry.screenHeight - (rankIcons[i].height * 4f)) / 5f;
                float y = spacing * (i + 1) + (rankIcons[i].height * i);
                // The rank sprite is set in from the right edge by 30 percent of the screen
                // width.
                float x = Registry.screenWidth - rankIcons[i].width - Resolution.percentOfScreenWidth(30);
                rankIcons[i].setPosition(x, y);
                rankIcons[i].alpha = 0;
            }
            // Marked from rankStars alone, independent of whether the pack is done.
            if (data.rankStars >= 15)
            {
                // The pack has 15 stars or more
                hasFifteenStars = true;
            }
            if (data.packDone)
            {
                hasProgress = true;
                // Packs past index 2 all share sprite 17.
                int doneFrame = (i == 0) ? 14 : (i == 1 ? 15 : (i == 2 ? 16 : 17));
                doneIcons[i] = SpriteFactory.createSprite(core, Registry.largeScreen ? ImageIds.largePackSprites : ImageIds.smallPackSprites, doneFrame);
                doneIcons[i].animated = true;
                doneIcons[i].animator.setAnimations(new int[] {2});
                float spacing = (Registry.screenHeight - (doneIcons[i].height * 4f)) / 5f;
                float y = spacing * (i + 1) + (doneIcons[i].height * i);
                float x = Registry.screenWidth - doneIcons[i].width;
                doneIcons[i].setPosition(x, y);
                doneIcons[i].alpha = 0;
            }
            // The rank badge is only made for finished packs and sits at the lower right corner of
            // the done sprite, inset 6 percent.
            if (doneIcons[i] != null)
            {
                if (data.rankStars > 0)
                {
                    hasProgress = true;
                    int rankFrame = LevelIndex.rankFrame(i + 1, data.rankStars, true);
                    rankBadges[i] = SpriteFactory.createSprite(core, Registry.largeScreen ? ImageIds.largeSprites : ImageIds.smallSprites, rankFrame);
                    rankBadges[i].animated = true;
                    rankBadges[i].animator.setAnimations(new int[] {2});
                    float x = doneIcons[i].x + doneIcons[i].width - rankBadges[i].width
                            - Resolution.percentOfScreenWidth(6);
                    float y = doneIcons[i].y + doneIcons[i].height - rankBadges[i].height;
                    rankBadges[i].setPosition(x, y);
                    rankBadges[i].alpha = 0;
                }
            }
        }
    }

    @Override
    public final void submit()
    {
        // Nothing, not even the header, is drawn when no pack has progress.
        if (hasProgress)
        {
            header.syncChildren();
            header.submit();
            for (int i = 0; i < packageCount; i++)
            {
                // A finished pack shows its done sprite and rank badge; the rank sprite is shown
                // only when the pack is not finished.
                if (doneIcons[i] != null)
                {
                    doneIcons[i].syncChildren();
                    doneIcons[i].submit();
                    if (rankBadges[i] != null)
                    {
                        rankBadges[i].syncChildren();
                        rankBadges[i].submit();
                    }
                }
                else if (rankIcons[i] != null)
                {
                    rankIcons[i].syncChildren();
                    rankIcons[i].submit();
                }
            }
        }
    }
}
