/*
 * Static holders for the database name and version, which PrefsDatabase fills from string
 * resources before it opens its helper.
 */
package infrastructure.game.assets;

import infrastructure.game.sprite.ContextHolder;

/**
 * Database configuration values.
 */
public final class GameConfig extends ContextHolder
{
	public static String databaseName;
	public static int databaseVersion;

	protected GameConfig()
	{
		super(null);
	}
}
