// Stand-in for Minecraft's LootItemFunctionType.
package net.minecraft.world.level.storage.loot.functions;
public record LootItemFunctionType<T extends LootItemFunction>(com.mojang.serialization.MapCodec<T> codec) {}
