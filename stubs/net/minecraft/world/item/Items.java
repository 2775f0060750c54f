// Stand-in for Minecraft's Items: only the one this project uses.
package net.minecraft.world.item;
public final class Items {
  public static final Item AIR = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.parse("air"));
}
