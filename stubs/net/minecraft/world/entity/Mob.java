// Stand-in for Minecraft's Mob: per-slot equipment drop chances.
package net.minecraft.world.entity;
import java.util.*;
public class Mob extends LivingEntity {
  private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
  public Mob(EntityType<? extends Mob> type, net.minecraft.world.level.Level level) { super(type, level); }
  public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
  public float getEquipmentDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085f); }
}
