// Stand-in for Minecraft's Level: side and game time.
package net.minecraft.world.level;
public abstract class Level {
  protected long gameTime;
  public boolean isClientSide() { return false; }
  public long getGameTime() { return gameTime; }
  public abstract boolean addFreshEntity(net.minecraft.world.entity.Entity entity);
}
