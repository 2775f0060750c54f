/*
 * Registers the addon's loot function types through a deferred register bound to the mod bus. Its
 * one type, spawn_linked_mob, is decoded by its codec into a record naming an entity type. When a
 * loot table applies it, it may spawn that entity at the loot origin and hand the entity to the
 * addon's linked-mob tracking. It returns the item stack unchanged.
 */
package com.example.generichenshin.littlejoys;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import com.mojang.serialization.MapCodec;

// The addon's loot functions.
public final class LittleJoysLootFunctions {

    private static final DeferredRegister<LootItemFunctionType<?>> FUNCTIONS =
            DeferredRegister.create(BuiltInRegistries.LOOT_FUNCTION_TYPE, LittleJoysAddonMod.MOD_ID);

    public static final DeferredHolder<LootItemFunctionType<?>, LootItemFunctionType<SpawnLinkedMob>> SPAWN_LINKED_MOB =
            FUNCTIONS.register("spawn_linked_mob", () -> new LootItemFunctionType<>(SpawnLinkedMob.CODEC));

    private LittleJoysLootFunctions() {}

    public static void register(IEventBus modBus) {
        // Without this call on the mod bus the type is never registered, and SPAWN_LINKED_MOB
        // cannot be resolved.
        FUNCTIONS.register(modBus);
    }

    /** {"entity": id}: below MAX_LINKED_MOBS, spawns and links one at the loot origin; the item passes through. */
    public record SpawnLinkedMob(ResourceLocation entity) implements LootItemFunction {

        /**
         * The JSON object holds just one entity key, for example {"entity": "minecraft:zombie"}.
         */
        static final MapCodec<SpawnLinkedMob> CODEC =
                ResourceLocation.CODEC.fieldOf("entity").xmap(SpawnLinkedMob::new, SpawnLinkedMob::entity);

        @Override
        public ItemStack apply(ItemStack stack, LootContext context) {
            Vec3 origin = context.getParamOrNull(LootContextParams.ORIGIN);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entity);
            // Nothing spawns without an origin or once LINKED_MOBS has reached MAX_LINKED_MOBS.
            // Because the cap is checked before creating the mob, each application adds at most
            // one entity.
            if (origin != null && type != null
                    && LittleJoysAddonMod.LINKED_MOBS.size() < LittleJoysAddonMod.MAX_LINKED_MOBS) {
                Entity mob = type.create(context.getLevel());
                if (mob != null) {
                    mob.setPos(origin.x(), origin.y(), origin.z());
                    // Only mobs the level accepted are tracked as linked.
                    if (context.getLevel().addFreshEntity(mob)) LittleJoysAddonMod.registerLinkedMob(mob);
                }
            }
            return stack;
        }

        @Override
        public LootItemFunctionType<SpawnLinkedMob> getType() {
            return SPAWN_LINKED_MOB.get();
        }
    }
}
