// Stand-in for Minecraft's CompoundTag: named string and boolean values.
package net.minecraft.nbt;
import java.util.HashMap;
public class CompoundTag {
  private final HashMap<String, Object> values = new HashMap<>();
  public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
  public void putString(String key, String value) { values.put(key, value); }
  /**
   * Minecraft reads the key's numeric byte value here, but this stub counts only a stored Boolean
   * as true.
   */
  public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
  public void putBoolean(String key, boolean value) { values.put(key, value); }
  public CompoundTag copy() { CompoundTag copy = new CompoundTag(); copy.values.putAll(values); return copy; }
}
