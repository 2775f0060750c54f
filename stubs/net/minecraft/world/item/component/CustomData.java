// Stand-in for Minecraft's CustomData.
package net.minecraft.world.item.component;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
public record CustomData(CompoundTag tag) {
  public static final CustomData EMPTY = new CustomData(new CompoundTag());
  public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
  public CompoundTag copyTag() { return tag.copy(); }
  public static void update(DataComponentType<CustomData> type, ItemStack stack, java.util.function.Consumer<CompoundTag> updater) {
    CompoundTag tag = stack.getOrDefault(type, EMPTY).copyTag();
    updater.accept(tag);
    // An empty tag is still stored here; Minecraft removes the component instead.
    stack.set(type, of(tag));
  }
}
