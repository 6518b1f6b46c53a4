package infrastructure.game.registry;

public final class LiteEdition
{
	public static StringBuilder builder;
	public static boolean forceLite = false;
	public static boolean updateAvailable = false;
	public static int intTest = 0;
	public static int latestVersion;

	/**
	 * Check if the path contains lite or lite is forced
	 */
	public static boolean isLite(String path)
	{
		// Builds the search text once and reuses it on later calls.
		if (builder == null || builder.length() == 0)
		{
			builder = new StringBuilder();
			builder.append("l");
			builder.append("i");
			builder.append("t");
			builder.append("e");
		}
		// forceLite makes this true for any path, but a null path still throws.
		return path.contains(builder.toString()) || forceLite;
	}

	/**
	 * Check if contains lite, ignoring if forced lite or not
	 */
	public static boolean containsLite(String path)
	{
		if (builder == null || builder.length() == 0)
		{
			builder = new StringBuilder();
			builder.append("l");
			builder.append("i");
			builder.append("t");
			builder.append("e");
		}
		// Ignores forceLite, unlike isLite.
		return path.contains(builder.toString());
	}
}
