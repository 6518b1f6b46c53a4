/*
 * Checks the two preference stores and the Base64 helper they rely on. The
 * SharedPreferences-backed PrefsStore and the database-backed PrefsDatabase each go through the
 * same roundTrips sequence. Each store test then reads the raw "save" entry directly, without
 * going through the store, and decrypts it with AesCipher. This shows the stored value is
 * ciphertext of the list joined by "~". A separate test compares the project's Base64 with the JDK
 * encoder.
 */
package infrastructure.game.assets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest
{
	/**
	 * Returns an ArrayList so expected values compare by List.equals with whatever list getList
	 * returns.
	 */
	static ArrayList<String> list(String... items)
	{
		return new ArrayList<String>(Arrays.asList(items));
	}

	/** A string, a long string, a list, the empty list, a score pushed twice and a missing key come back as stored. */
	static void roundTrips(PrefsStore store)
	{
		Registry.store = store;
		store.putString("SN", "False");
		assertEquals("False", store.getString("SN"));
		// over 72 bytes, so its Base64 runs over more than one line
		store.putString("long", "0123456789".repeat(8));
		assertEquals("0123456789".repeat(8), store.getString("long"));
		store.putList("save", list("2", "5", "1", "0", "3"));
		assertEquals(list("2", "5", "1", "0", "3"), store.getList("save"));
		store.putList("empty", list());
		assertEquals(list(), store.getList("empty"));
		// Pushing twice to one key keeps only the latest value: "7" then "5" reads back as the
		// single-element list ["5"].
		store.pushRecent("u22_p1_l1", "7");
		store.pushRecent("u22_p1_l1", "5");
		assertEquals(list("5"), store.getList("u22_p1_l1"));
		// A missing key reads as null for a string, but as an empty list, not null, for a list.
		assertNull(store.getString("missing"));
		assertEquals(list(), store.getList("missing"));
		store.removeKey("SN");
		assertNull(store.getString("SN"));
	}

	@Test
	public void sharedPreferencesKeepValuesEncrypted() throws Exception
	{
		MasterContext app = (MasterContext) RuntimeEnvironment.getApplication();
		roundTrips(new PrefsStore(app));
		// The raw preference, in the file named after the package, decrypts to the list joined by
		// "~", "2~5~1~0~3".
		assertEquals("2~5~1~0~3", AesCipher.decrypt(app.getSharedPreferences(app.getPackageName(), 0).getString("save", null)));
	}

	@Test
	public void databaseKeepsValuesEncrypted() throws Exception
	{
		PrefsDatabase db = new PrefsDatabase((MasterContext) RuntimeEnvironment.getApplication(), null);
		roundTrips(db);
		// Reads PVAL for the key straight from the PREFS table, bypassing the store, so the check
		// sees the stored form.
		Cursor c = PrefsDatabase.database.rawQuery("SELECT PVAL FROM PREFS WHERE PKEY = ?", new String[] { "save" });
		c.moveToFirst();
		assertEquals("2~5~1~0~3", AesCipher.decrypt(c.getString(0)));
		c.close();
		db.closeDatabase();
	}

	@Test
	public void base64IsTheStandardEncodingAndRoundTrips() throws Exception
	{
		Random random = new Random(7);
		// Lengths 0 to 71 cover every length remainder mod 3, so no padding, one "=" and two "="
		// are all checked; the fixed seed 7 keeps the bytes the same on each run.
		for (int n = 0; n < 72; n++)
		{
			byte[] data = new byte[n];
			random.nextBytes(data);
			assertEquals(java.util.Base64.getEncoder().encodeToString(data), Base64.encode(data));
			assertArrayEquals(data, Base64.decode(Base64.encode(data)));
		}
	}
}
