// Stand-in for NeoForge's EntityJoinLevelEvent.
package net.neoforged.neoforge.event.entity;
import net.minecraft.world.level.Level;
public class EntityJoinLevelEvent extends EntityEvent implements net.neoforged.bus.api.ICancellableEvent {
  private final Level level;
  public EntityJoinLevelEvent(net.minecraft.world.entity.Entity entity, Level level) { super(entity); this.level = level; }
  public Level getLevel() { return level; }
}
