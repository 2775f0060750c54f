// Stand-in for NeoForge's LivingDropsEvent.
package net.neoforged.neoforge.event.entity.living;
import java.util.Collection;
import net.minecraft.world.entity.item.ItemEntity;
public class LivingDropsEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
  private final Collection<ItemEntity> drops;
  /**
   * The source is dropped, so there is no getSource here.
   */
  public LivingDropsEvent(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.damagesource.DamageSource source, Collection<ItemEntity> drops) {
    super(entity);
    this.drops = drops;
  }
  public Collection<ItemEntity> getDrops() { return drops; }
}
