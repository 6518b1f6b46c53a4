/*
 * Plain holder of one pack's progress; the page and card classes read its star totals, rank stars
 * and done flag.
 */
package cyronex.games.cryptica;

public final class LevelPackData
{
    int totalStars;
    int levelCount;
    int rankStars;
    boolean packDone;
    boolean packOpen;
    float completion;
    float unlockProgress;
    
    int[] levelStars;
    boolean[] targetsReached;
    boolean nextOpen;
    
    int completedLevels;
    int maxStars;
    boolean hasNextPackage;
}
