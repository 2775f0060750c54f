// Stand-in for NeoForge's LivingDeathEvent.
package net.neoforged.neoforge.event.entity.living;
import net.minecraft.world.damagesource.DamageSource;
public class LivingDeathEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
  private final DamageSource source;
  public LivingDeathEvent(net.minecraft.world.entity.LivingEntity entity, DamageSource source) { super(entity); this.source = source; }
  public DamageSource getSource() { return source; }
}
