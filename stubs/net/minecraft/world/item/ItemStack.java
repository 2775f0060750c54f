// Stand-in for Minecraft's ItemStack (no counts).
package net.minecraft.world.item;
import java.util.HashMap;
import net.minecraft.core.component.DataComponentType;
public final class ItemStack {
  public static final ItemStack EMPTY = new ItemStack(Items.AIR);
  private final Item item;
  private final HashMap<DataComponentType<?>, Object> components = new HashMap<>();
  public ItemStack(Item item) { this.item = item; }
  /**
   * Only air counts as empty, since stacks here have no count.
   */
  public boolean isEmpty() { return item == Items.AIR; }
  public Item getItem() { return item; }
  public boolean is(Item other) { return item == other; }
  public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return (T) components.getOrDefault(type, fallback); }
  public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }
}
