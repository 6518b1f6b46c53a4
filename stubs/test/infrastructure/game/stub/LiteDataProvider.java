// Stand-in for the lite edition's data provider (content://cyronex.games.cryptica.lite.data/db), from
// which the full edition's SaveManager.loadEntries carries scores over. It serves the rows of its own
// small table the way the lite edition keeps them: column 0 PKEY the key, column 1 PVAL the value as
// the lite edition stores it (AesCipher-encrypted). A test fills ROWS and registers it under Robolectric:
// Robolectric.setupContentProvider(LiteDataProvider.class, LiteDataProvider.AUTHORITY).
package infrastructure.game.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiteDataProvider extends ContentProvider
{
	public static final String AUTHORITY = "cyronex.games.cryptica.lite.data";

	/** Key to stored (encrypted) value, served in insertion order. */
	public static final Map<String, String> ROWS = new LinkedHashMap<String, String>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Uri, projection, selection and order are ignored: every row in ROWS comes back on each
		// query.
		MatrixCursor cursor = new MatrixCursor(new String[] { "PKEY", "PVAL" });
		for (Map.Entry<String, String> row : ROWS.entrySet())
			cursor.addRow(new Object[] { row.getKey(), row.getValue() });
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
