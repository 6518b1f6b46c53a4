/*
 * Stores strings and string lists in the app's private SharedPreferences, with each stored value
 * encrypted by AesCipher. Lists are joined with "~" before encryption and split after decryption,
 * so items must not contain "~". Failures are swallowed: a failed write stores nothing, and a
 * failed read returns null.
 */
package infrastructure.game.assets;

import android.content.Context;
import android.content.SharedPreferences;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.ContextHolder;

import java.util.ArrayList;

public class PrefsStore extends ContextHolder
{
  protected AesCipher cipher;

  protected String prefsName;

  public PrefsStore(MasterContext context)
  {
    super(context);

    this.cipher = new AesCipher();

    this.prefsName = context.getStringResource("sharedpreferenceName");
  }

  /**
   * Joins items with "~" between them: ["a","b"] gives "a~b", ["a"] gives "a", and an empty list
   * gives "".
   */
  protected static String joinList(ArrayList data)
  {
    final StringBuilder ret = new StringBuilder();
    for (int i = 0; i < data.size(); i++)
    {
      final String item = (String) data.get(i);

      if (i != 0)
      {
        ret.append("~");
      }

      ret.append(item);
    }
    return ret.toString();
  }

  /**
   * Reverses joinList. For example, "a~b" gives ["a","b"]. String.split drops trailing empty
   * parts, so "a~" gives ["a"].
   */
  protected static ArrayList splitList(String data)
  {
    ArrayList list = new ArrayList();

    final String[] parts = data.split("~");
    list.clear();

    for (int i = 0; i < parts.length; i++)
    {
      list.add(parts[i]);
    }

    return list;
  }

  public void removeKey(String key)
  {
    final SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
    editor.remove(key);
    // commit writes synchronously before returning.
    editor.commit();
  }

  public void putString(String key, String value)
  {
    try
    {
      final SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
      String store = this.cipher.encrypt(value);
      editor.putString(key, store);
      editor.commit();
    }
    catch (Exception e)
    {
    }
  }

  public void putList(String key, ArrayList items)
  {
    try
    {
      final SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
      String store = joinList(items);

      // Encrypting only non-empty text lets getList tell an empty list apart without decrypting
      // it.
      if (store.length() > 0)
      {
        store = this.cipher.encrypt(store);
      }

      editor.putString(key, store);
      editor.commit();
    }
    catch (Exception e)
    {
    }
  }

  public String getString(String key)
  {
    try
    {
      final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

      String ret = prefs.getString(key, null);
      if (ret != null)
      {
        ret = this.cipher.decrypt(ret);
      }

      return ret;
    }
    catch (Exception e)
    {
    }

    return null;
  }

  /**
   * Reads and writes through Registry.store rather than this instance. The first item is replaced
   * rather than the list growing: ["x","y"] followed by pushRecent "z" gives ["z","y"], while an
   * empty list gives ["z"].
   */
  public void pushRecent(String key, String item)
  {
    ArrayList<String> recent = Registry.store.getList(key);

    if (recent.size() > 0)
    {
      recent.remove(0);
    }

    recent.add(0, item);
    Registry.store.putList(key, recent);
  }

  public ArrayList<String> getList(String key)
  {
    try
    {
      final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

      String store = prefs.getString(key, null);
      // putList writes an empty list as a plain empty string: it is not decrypted.
      if (store != null && store.length() > 0)
      {
        store = this.cipher.decrypt(store);
      }

      ArrayList<String> items;

      // A missing key and a stored empty list both give a new empty list; null comes only from an
      // exception.
      if (store == null || store.length() == 0)
      {
        items = new ArrayList<String>();
      }
      else
      {
        items = splitList(store);
      }

      return items;
    }
    catch (Exception e)
    {
    }

    return null;
  }
}
