// Stand-in for Minecraft's EntityType: makes one kind of entity.
package net.minecraft.world.entity;
import java.util.function.BiFunction;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
public record EntityType<T extends Entity>(BiFunction<EntityType<T>, Level, T> factory) {
  /**
   * Zombie is registered only when this class loads.
   */
  public static final EntityType<Monster> ZOMBIE = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE,
      net.minecraft.resources.ResourceLocation.parse("zombie"), new EntityType<>(Monster::new));
  public T create(Level level) { return factory.apply(this, level); }
}
