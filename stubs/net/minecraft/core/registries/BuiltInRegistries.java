// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
/**
 * These registries hold only entries that stubs or mods register, not Minecraft's vanilla entries.
 */
public final class BuiltInRegistries {
  public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.parse("air"), new Item());
  public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null, null);
  public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(null, null);
  public static final Registry<LootItemFunctionType<?>> LOOT_FUNCTION_TYPE = new Registry<>(null, null);
}
