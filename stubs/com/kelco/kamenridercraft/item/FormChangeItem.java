// Stand-in for KRC's form-change item (names made up).
package com.kelco.kamenridercraft.item;
import com.kelco.kamenridercraft.KamenRiderCraftCore;
import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
public class FormChangeItem extends Item {
  public final int slot;
  public final List<Item> belts = new ArrayList<>();
  private final Holder<MobEffect> effect;
  public FormChangeItem(int slot, Holder<MobEffect> effect) { this.slot = slot; this.effect = effect; }
  @Override public InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level, Player player, InteractionHand hand) {
    ItemStack belt = player.getItemBySlot(EquipmentSlot.FEET);
    if (!belts.contains(belt.getItem())) return InteractionResultHolder.pass(player.getItemInHand(hand));
    RiderDriverItem.setFormItem(belt, this, slot);
    RiderDriverItem.setUpdateForm(belt);
    player.addEffect(new MobEffectInstance(KamenRiderCraftCore.FORM_LOCK, 200));
    if (effect != null) player.addEffect(new MobEffectInstance(effect, 600, 1, false, true, true));
    return InteractionResultHolder.success(player.getItemInHand(hand));
  }
}
