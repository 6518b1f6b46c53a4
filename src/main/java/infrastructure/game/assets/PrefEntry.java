/*
 * Plain holder for one preference: a key, its value and an enabled flag.
 */
package infrastructure.game.assets;

public final class PrefEntry
{
  public String key;
  public String value;
  public boolean enabled;
}
