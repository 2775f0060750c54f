// Stand-in for Minecraft's MobEffect: known by its registry id only.
package net.minecraft.world.effect;
public class MobEffect {}
