// Stand-in for Minecraft's ServerLevel: the entities of one dimension.
package net.minecraft.server.level;
import java.util.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
public class ServerLevel extends net.minecraft.world.level.Level {
  private final Map<UUID, Entity> entities = new LinkedHashMap<>();
  @Override public boolean addFreshEntity(Entity entity) {
    if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
    entities.put(entity.getUUID(), entity);
    return true;
  }
  public Entity getEntity(UUID id) { Entity e = entities.get(id); return e == null || e.isRemoved() ? null : e; }
  public List<Entity> getAllEntities() { return entities.values().stream().filter(e -> !e.isRemoved()).toList(); }
  public List<ServerPlayer> players() { return getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList(); }
  /**
   * A negative distance limits the search by its size here, whereas Minecraft treats it as no
   * limit.
   */
  public Player getNearestPlayer(Entity entity, double distance) {
    return players().stream().filter(p -> p.distanceToSqr(entity) <= distance * distance).min(Comparator.comparingDouble(p -> p.distanceToSqr(entity))).orElse(null);
  }
  public void tickTime() { gameTime++; }
}
