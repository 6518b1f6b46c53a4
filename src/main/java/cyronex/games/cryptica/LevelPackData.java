package cyronex.games.cryptica;

/**
 * Plain data for one level pack, shared by the menu pages and cards.
 */
public final class LevelPackData
{
    int packIndex;
    int packSlot;
    int packLevel;
    boolean packDone;
    boolean packLocked;
    float packX;
    float packY;
    
    int[] packColors;
    boolean[] packFlags;
    boolean packSelected;
    
    int packStep;
    int packDelay;
    boolean packHidden;
}
