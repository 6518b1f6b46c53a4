/*
 * Creates the preferences table on first open and fills it from an ItemSource. migrate reads a
 * flat list of alternating key and value strings, encrypts each value and writes it with REPLACE,
 * so a repeated key keeps its last value. onCreate prefers the entries the source reloads after
 * saving, and falls back to the source's own list.
 */
package infrastructure.game.assets;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.callbacks.ItemSource;
import infrastructure.game.registry.Logger;

import java.util.ArrayList;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  ItemSource source;
  MasterContext masterContext;

  public DatabaseHelper(MasterContext context, ItemSource source)
  {
    super(context, GameConfig.databaseName, null, GameConfig.databaseVersion);

    this.source = source;
    this.masterContext = context;
  }

  private static void migrate(ArrayList data,
          SQLiteDatabase db)
  {
    Logger.log("DATABASE", "Migrating Database");

    AesCipher cipher = new AesCipher();
    // Steps two items at a time: item i is the key and item i+1 its value, so the list must hold
    // an even number of items.
    for (int i = 0; i < data.size(); i = i + 2)
    {
      final String key = (String) data.get(i);
      final String value = (String) data.get(i + 1);

      Logger.log("DATABASE", "migrating:" + key + "," + value);

      try
      {
        String encryptedValue = cipher.encrypt(value);
        String sql = "REPLACE INTO PREFS (PKEY, PVAL) VALUES (?, ?);";
        Logger.log("DATABASE", sql);
        db.execSQL(sql, new Object[] {key, encryptedValue});
      } 
      catch (Exception e)
      {
        Logger.log("DATABASE", e.getMessage());
      }
    }
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    // PKEY is the primary key, which is what lets REPLACE overwrite an existing key instead of
    // adding a second row.
    db.execSQL("CREATE TABLE PREFS (PKEY TEXT, PVAL TEXT, PRIMARY KEY(PKEY))");

    if (this.source != null)
    {
      ArrayList items = this.source.getEntries();

      // The reloaded entries are used only if saving succeeded and the reload is non-empty;
      // otherwise the original list is migrated.
      boolean saved = this.source.saveEntries(this.masterContext, items);

      if (saved)
      {
        ArrayList loaded = this.source.loadEntries(this.masterContext);
        if (loaded != null && !loaded.isEmpty())
        {
          migrate(loaded, db);
          return;
        }
      }
      
      migrate(items, db);
    } 
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // No schema change happens here; a version mismatch is only logged.
    if (newVersion != GameConfig.databaseVersion)
    {
      Logger.log("DATABASE", "Upgrade...");
    }
  }
}
