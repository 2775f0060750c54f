// Stand-in for NeoForge's LevelEvent, with Unload.
package net.neoforged.neoforge.event.level;
import net.minecraft.world.level.Level;
public abstract class LevelEvent extends net.neoforged.bus.api.Event {
  private final Level level;
  protected LevelEvent(Level level) { this.level = level; }
  /**
   * NeoForge's LevelEvent holds and returns a LevelAccessor here, not a Level.
   */
  public Level getLevel() { return level; }
  public static class Unload extends LevelEvent {
    public Unload(Level level) { super(level); }
  }
}
