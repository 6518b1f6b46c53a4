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
    Node[] packButtons;
    Node[] subButtons;
    boolean hasContent;
    boolean hasMaxedPack;
    Node header;
    Node[] levelButtons;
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
        // Every sprite here is fixed to frame 2 and starts fully transparent.
        header.animator.setAnimations(new int[] {2});
        header.setPosition(Registry.screenWidth - header.width, 0f);
        header.alpha = 0;

        packageCount = Integer.valueOf(core.getStringResource("num_of_packages"));
        packButtons = new Node[packageCount];
        subButtons = new Node[packageCount];
        levelButtons = new Node[packageCount];

        // Preload pack info
        for (int i = 0; i < packageCount; i++)
        {
            // Pack numbers passed on are one-based, i + 1.
            LevelPackData data = SaveManager.getPackageProgress(core, GameContext.playerId, i + 1, false);
            if (data.rankStars > 0)
            {
                hasContent = true;
                int code = LevelIndex.rankFrame(i + 1, data.rankStars, false);
                levelButtons[i] = SpriteFactory.createSprite(core, Registry.largeScreen ? ImageIds.largeSprites : ImageIds.smallSprites, code);
                levelButtons[i].animated = true;
                levelButtons[i].animator.setAnimations(new int[] {2});
                // Four rows with five equal gaps share the screen height, e.g. height 800 and
                // sprites 100 give gaps of 80 and row tops 80, 260, 440, 620; more than four packs
                // would run below the screen.
                float spacing = (Registry.screenHeight - (levelButtons[i].height * 4f)) / 5f;
                float y = spacing * (i + 1) + (levelButtons[i].height * i);
                // The level sprite is set in from the right edge by 30 percent of the screen
                // width.
                float x = Registry.screenWidth - levelButtons[i].width - Resolution.percentOfScreenWidth(30);
                levelButtons[i].setPosition(x, y);
                levelButtons[i].alpha = 0;
            }
            // Marked from rankStars alone, independent of whether the pack is done.
            if (data.rankStars >= 15)
            {
                // The pack has reached level 15
                hasMaxedPack = true;
            }
            if (data.packDone)
            {
                hasContent = true;
                // Packs past index 2 all share sprite 17.
                int subID = (i == 0) ? 14 : (i == 1 ? 15 : (i == 2 ? 16 : 17));
                packButtons[i] = SpriteFactory.createSprite(core, Registry.largeScreen ? ImageIds.largePackSprites : ImageIds.smallPackSprites, subID);
                packButtons[i].animated = true;
                packButtons[i].animator.setAnimations(new int[] {2});
                float spacing = (Registry.screenHeight - (packButtons[i].height * 4f)) / 5f;
                float y = spacing * (i + 1) + (packButtons[i].height * i);
                float x = Registry.screenWidth - packButtons[i].width;
                packButtons[i].setPosition(x, y);
                packButtons[i].alpha = 0;
            }
            // The sub sprite is only made for finished packs and sits at the lower right corner of
            // the pack sprite, inset 6 percent.
            if (packButtons[i] != null)
            {
                if (data.rankStars > 0)
                {
                    hasContent = true;
                    int code = LevelIndex.rankFrame(i + 1, data.rankStars, true);
                    subButtons[i] = SpriteFactory.createSprite(core, Registry.largeScreen ? ImageIds.largeSprites : ImageIds.smallSprites, code);
                    subButtons[i].animated = true;
                    subButtons[i].animator.setAnimations(new int[] {2});
                    float x = packButtons[i].x + packButtons[i].width - subButtons[i].width
                            - Resolution.percentOfScreenWidth(6);
                    float y = packButtons[i].y + packButtons[i].height - subButtons[i].height;
                    subButtons[i].setPosition(x, y);
                    subButtons[i].alpha = 0;
                }
            }
        }
    }

    @Override
    public final void submit()
    {
        // Nothing, not even the header, is drawn when no pack has progress.
        if (hasContent)
        {
            header.syncChildren();
            header.submit();
            for (int i = 0; i < packageCount; i++)
            {
                // A finished pack shows its pack sprite and sub sprite; the level sprite is shown
                // only when the pack is not finished.
                if (packButtons[i] != null)
                {
                    packButtons[i].syncChildren();
                    packButtons[i].submit();
                    if (subButtons[i] != null)
                    {
                        subButtons[i].syncChildren();
                        subButtons[i].submit();
                    }
                }
                else if (levelButtons[i] != null)
                {
                    levelButtons[i].syncChildren();
                    levelButtons[i].submit();
                }
            }
        }
    }
}
