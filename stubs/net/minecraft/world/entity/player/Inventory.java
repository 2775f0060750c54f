// Stand-in for Minecraft's Inventory: the 36 main slots.
package net.minecraft.world.entity.player;
import java.util.Arrays;
import net.minecraft.world.item.ItemStack;
public class Inventory {
  public int selected;
  private final ItemStack[] items = new ItemStack[36];
  private final Player player;
  public Inventory(Player player) { this.player = player; Arrays.fill(items, ItemStack.EMPTY); }
  public int getContainerSize() { return items.length; }
  public ItemStack getItem(int slot) { return items[slot]; }
  public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
  public void placeItemBackInInventory(ItemStack stack) {
    // Takes the first empty slot, where Minecraft first tops up the selected or a matching stack.
    int free = Arrays.asList(items).indexOf(ItemStack.EMPTY);
    if (free >= 0) items[free] = stack;
    else player.level().addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack));
  }
}
