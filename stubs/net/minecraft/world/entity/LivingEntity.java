// Stand-in for Minecraft's LivingEntity, posting NeoForge's events.
package net.minecraft.world.entity;
import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;
public class LivingEntity extends Entity {
  private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
  private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
  private final RandomSource random = new RandomSource();
  public LivingEntity(EntityType<?> type, Level level) { super(type, level); }
  public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
  public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
  public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
  public RandomSource getRandom() { return random; }
  public boolean addEffect(MobEffectInstance effect) {
    if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect)).getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) return false;
    // An existing effect is simply replaced, and no MobEffectEvent.Added is posted as NeoForge
    // does.
    effects.put(effect.getEffect().value(), effect);
    return true;
  }
  public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
  public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }
  public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
  public void die(DamageSource source) {
    if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
    // Drops start empty; Minecraft fills them from the loot table and equipment first.
    List<ItemEntity> drops = new ArrayList<>();
    if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) drops.forEach(level()::addFreshEntity);
  }
}
