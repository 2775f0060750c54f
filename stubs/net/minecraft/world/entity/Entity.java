// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
public class Entity {
  public int tickCount;
  private final UUID uuid = UUID.randomUUID();
  private final EntityType<?> type;
  private final Level level;
  private final CompoundTag persistentData = new CompoundTag();
  private double x, y, z;
  private boolean removed;
  public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }
  public UUID getUUID() { return uuid; }
  public EntityType<?> getType() { return type; }
  public Level level() { return level; }
  public CompoundTag getPersistentData() { return persistentData; }
  public double getX() { return x; }
  public double getY() { return y; }
  public double getZ() { return z; }
  public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
  public double distanceToSqr(Entity o) { return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z); }
  /**
   * Only marks the entity removed, with no EntityLeaveLevelEvent as NeoForge posts.
   */
  public void discard() { removed = true; }
  public boolean isRemoved() { return removed; }
  public void sendSystemMessage(net.minecraft.network.chat.Component message) {}
}
