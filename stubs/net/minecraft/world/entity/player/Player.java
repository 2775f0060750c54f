// Stand-in for Minecraft's Player: the selected slot is the main hand.
package net.minecraft.world.entity.player;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
public class Player extends net.minecraft.world.entity.LivingEntity {
  private final Inventory inventory = new Inventory(this);
  public Player(net.minecraft.world.level.Level level) { super(null, level); }
  public Inventory getInventory() { return inventory; }
  @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getItem(inventory.selected) : super.getItemBySlot(slot); }
  @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
    if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
    else super.setItemSlot(slot, stack);
  }
  /**
   * The overlay flag is ignored; the message is handled as a plain system message.
   */
  public void displayClientMessage(net.minecraft.network.chat.Component message, boolean overlay) { sendSystemMessage(message); }
}
