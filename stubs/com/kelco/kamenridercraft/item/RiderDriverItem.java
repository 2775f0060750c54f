// Stand-in for KRC's rider belt (names made up).
package com.kelco.kamenridercraft.item;
import java.util.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
public class RiderDriverItem extends Item {
  public final List<Item> baseForms = new ArrayList<>();
  public final Item[] armor;
  public RiderDriverItem(Item... armor) { this.armor = armor; }
  public static Item getFormItem(ItemStack belt, int slot) {
    String id = belt.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form_slot_" + slot);
    return id.isEmpty() ? null : BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
  }
  public static void setFormItem(ItemStack belt, Item form, int slot) {
    CustomData.update(DataComponents.CUSTOM_DATA, belt, tag -> tag.putString("form_slot_" + slot, BuiltInRegistries.ITEM.getKey(form).toString()));
  }
  public static void setUpdateForm(ItemStack belt) { CustomData.update(DataComponents.CUSTOM_DATA, belt, tag -> tag.putBoolean("update_form", true)); }
}
