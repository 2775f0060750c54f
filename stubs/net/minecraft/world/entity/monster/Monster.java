// Stand-in for Minecraft's Monster.
package net.minecraft.world.entity.monster;
public class Monster extends net.minecraft.world.entity.Mob {
  /**
   * This constructor is public here, while Minecraft's Monster constructor is protected, so there
   * only subclasses can call it.
   */
  public Monster(net.minecraft.world.entity.EntityType<? extends Monster> type, net.minecraft.world.level.Level level) { super(type, level); }
}
