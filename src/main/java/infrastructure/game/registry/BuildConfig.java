package infrastructure.game.registry;

/**
 * Whether the build is debuggable; Registry.checkDebuggable sets it from the manifest.
 */
public final class BuildConfig
{
	public static boolean debug;
}
