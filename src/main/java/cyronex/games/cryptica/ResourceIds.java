/*
 * Holds two integer resource ids as public compile-time constants.
 */
package cyronex.games.cryptica;

public final class ResourceIds
{
    public static final int firstAnimId = 2130968578;
    public static final int secondAnimId = 2130968580;
}
