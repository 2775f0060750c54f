// Stand-in for NeoForge's MobEffectEvent, with Applicable.
package net.neoforged.neoforge.event.entity.living;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
public abstract class MobEffectEvent extends LivingEvent {
  private final MobEffectInstance effectInstance;
  protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) { super(entity); this.effectInstance = effectInstance; }
  public MobEffectInstance getEffectInstance() { return effectInstance; }
  public static class Applicable extends MobEffectEvent {
    public enum Result { APPLY, DEFAULT, DO_NOT_APPLY }
    private Result result = Result.DEFAULT;
    public Applicable(LivingEntity entity, MobEffectInstance effectInstance) { super(entity, effectInstance); }
    /**
     * Nothing here resolves DEFAULT, while NeoForge defers it to the entity's canBeAffected check.
     */
    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }
  }
}
