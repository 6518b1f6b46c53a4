/*
 * Preference store backed by a SQLite PREFS table of key/value rows. Values are encrypted by the
 * inherited cipher before they are written and decrypted on read. The constructor fills GameConfig
 * from string resources, then opens a writable database through DatabaseHelper and keeps it in the
 * static field used by the static execute and queryRows helpers. Lists are stored as one joined
 * string through joinList and splitList. The read and write methods catch their errors and log
 * them or return null.
 */
package infrastructure.game.assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.callbacks.ItemSource;
import infrastructure.game.registry.Logger;

import java.util.ArrayList;

public final class PrefsDatabase extends PrefsStore
{

	private DatabaseHelper helper;
	/**
	 * Static, so every instance and both static helpers share the database opened by the most
	 * recently constructed store.
	 */
	public static SQLiteDatabase database;

	public PrefsDatabase(MasterContext context, ItemSource dataSource)
	{
		super(context);

		// GameConfig is filled before DatabaseHelper is built. Integer.valueOf throws
		// NumberFormatException if database_version is missing or not an integer.
		GameConfig.databaseName = context.getStringResource("database_name");
		GameConfig.databaseVersion = Integer.valueOf(context.getStringResource("database_version"));

		helper = new DatabaseHelper(context, dataSource);
		database = helper.getWritableDatabase();
	}

	public final void closeDatabase()
	{
		if (helper != null)
			helper.close();
	}

	/**
	 * Returns false on any SQL error, which is logged.
	 */
	private static boolean execute(String sql, Object[] args)
	{
		boolean result = false;

		try
		{
			database.execSQL(sql, args);
			result = true;

		} catch (Exception ex)
		{
			Logger.log("DB ERROR", ex.getMessage());
		}
		return result;
	}

	private static String[][] queryRows(String sql, String[] args)
	{
		String[][] result = null;

		try
		{
			Cursor cursor = database.rawQuery(sql, args);
			// The array is sized from the cursor's row and column counts and filled in cursor
			// order; any exception makes the whole result null.
			result = new String[cursor.getCount()][cursor.getColumnCount()];

			int i = 0;

			cursor.moveToFirst();

			while (!cursor.isAfterLast())
			{
				for (int j = 0; j < cursor.getColumnCount(); j++)
					result[i][j] = cursor.getString(j);

				cursor.moveToNext();

				i++;
			}
			cursor.close();

		} catch (Exception ex)
		{
			result = null;
		}
		return result;
	}

	@Override
	public final void removeKey(String key)
	{
		try
		{
			execute("DELETE FROM PREFS WHERE PKEY=?", new Object[] { key });
		} catch (Exception ex)
		{
			Logger.log("DB ERROR", ex.getMessage());
		}
	}

	@Override
	public final void putString(String key, String value)
	{
		try
		{
			// REPLACE INTO overwrites the stored row for the key when PKEY is unique. The value
			// goes in encrypted, so a failed encryption skips the write and is logged.
			execute("REPLACE INTO PREFS (PKEY, PVAL) VALUES (?, ?);", new Object[] { key, this.cipher.encrypt(value) });
		} catch (Exception ex)
		{
			Logger.log("DB ERROR", ex.getMessage());
		}
	}

	@Override
	public final void putList(String key, ArrayList list)
	{
		try
		{
			String join = this.joinList(list);

			// An empty list writes nothing, so an earlier stored value for the key stays;
			// removeKey clears it.
			if (join.length() > 0)
				this.putString(key, join);

		} catch (Exception ex)
		{
			Logger.log("DB ERROR", ex.getMessage());
		}
	}

	@Override
	public final String getString(String key)
	{
		String result = null;

		try
		{
			String[][] rows = PrefsDatabase.queryRows("SELECT PVAL FROM PREFS WHERE PKEY = ?", new String[] { key });

			// No matching row or a failed query leaves result null.
			if (rows != null && rows.length > 0 && rows[0].length > 0)
			{
				String encrypted = rows[0][0];

				if (encrypted != null)
					result = this.cipher.decrypt(encrypted);
			}
		} catch (Exception ex)
		{
			Logger.log("DB ERROR", ex.getMessage());
		}
		return result;
	}

	@Override
	public final void pushRecent(String key, String item)
	{
		// The head of the list is replaced, not pushed down: ["a","b"] with "c" becomes ["c","b"],
		// and an empty list becomes ["c"].
		ArrayList list = this.getList(key);

		if (list.size() > 0)
			list.remove(0);

		list.add(0, item);
		this.putList(key, list);
	}

	@Override
	public final ArrayList getList(String key)
	{
		ArrayList result = null;

		try
		{
			String lookup = this.getString(key);

			// A missing key or a value that fails to decrypt gives an empty list.
			if (lookup != null)
				result = splitList(lookup);

			else
				result = new ArrayList();

		} catch (Exception ex)
		{
			Logger.log("DB ERROR", ex.getMessage());
		}
		return result;
	}

}
