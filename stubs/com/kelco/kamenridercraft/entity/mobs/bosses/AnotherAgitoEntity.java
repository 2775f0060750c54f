// Stand-in for Kamen Rider Craft's Another Agito boss.
package com.kelco.kamenridercraft.entity.mobs.bosses;
import net.minecraft.world.entity.monster.Monster;
public class AnotherAgitoEntity extends Monster {
  public AnotherAgitoEntity(net.minecraft.world.entity.EntityType<? extends Monster> type, net.minecraft.world.level.Level level) { super(type, level); }
}
