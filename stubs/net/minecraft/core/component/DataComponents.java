// Stand-in for Minecraft's DataComponents: only the one this project uses.
package net.minecraft.core.component;
public final class DataComponents {
  public static final DataComponentType<net.minecraft.world.item.component.CustomData> CUSTOM_DATA = new DataComponentType<>();
}
