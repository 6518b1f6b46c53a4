package cyronex.games.cryptica;

public final class ResourceIds
{
    /**
     * Fixed resource identifiers; they must match the generated resources of the build.
     */
    public static final int firstStyleId = 2130968578;
    public static final int secondStyleId = 2130968580;
}
