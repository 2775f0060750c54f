// Stand-in for Kamen Rider Craft (names made up): a few belts, forms, items, effects, mobs.
package com.kelco.kamenridercraft;
import com.kelco.kamenridercraft.entity.mobs.bosses.AnotherAgitoEntity;
import com.kelco.kamenridercraft.item.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
@net.neoforged.fml.common.Mod("kamenridercraft")
public final class KamenRiderCraftCore {
  public static final Holder<MobEffect> FORM_LOCK = effect("form_lock"), TIMEOUT = effect("timeout"), FLYING = effect("flying"), GLIDE = effect("glide");
  public KamenRiderCraftCore(net.neoforged.bus.api.IEventBus modBus) {
    RiderDriverItem arcle = belt("arcle", "kuuga"), wdriver = belt("wdriver", "w");
    arcle.baseForms.addAll(java.util.List.of(form("kuuga_mighty", null, arcle), form("kuuga_dragon", null, arcle)));
    form("kuuga_ultimate", FLYING, arcle);
    wdriver.baseForms.add(form("joker_joker_memory", null, wdriver));
    item("titan_sword", new Item());
    item("dragon_rod", new Item());
    Registry.register(BuiltInRegistries.ENTITY_TYPE, id("another_agito"), new EntityType<>(AnotherAgitoEntity::new));
    Registry.register(BuiltInRegistries.ENTITY_TYPE, id("masquerade"), new EntityType<>(Monster::new));
  }
  private static RiderDriverItem belt(String name, String rider) {
    return item(name, new RiderDriverItem(item(rider + "head", new Item()), item(rider + "troso", new Item()), item(rider + "legs", new Item())));
  }
  private static FormChangeItem form(String name, Holder<MobEffect> effect, RiderDriverItem belt) {
    FormChangeItem form = item(name, new FormChangeItem(1, effect));
    form.belts.add(belt);
    return form;
  }
  private static <T extends Item> T item(String name, T item) { return Registry.register(BuiltInRegistries.ITEM, id(name), item); }
  private static Holder<MobEffect> effect(String name) { return Holder.direct(Registry.register(BuiltInRegistries.MOB_EFFECT, id(name), new MobEffect())); }
  private static ResourceLocation id(String name) { return ResourceLocation.fromNamespaceAndPath("kamenridercraft", name); }
}
