/*
 * Reaches Kamen Rider Craft without a compile-time dependency. ensureInit loads the belt and form
 * item classes by name on first use and caches whether they exist, and the type checks then use
 * isInstance. The other accessors read public fields of the item objects, or call public static
 * methods on the belt class, through one reflective helper. Belt serials and the used flag are
 * stored in the stack's custom data, and effects are matched by registry id in the kamenridercraft
 * namespace.
 */
package com.example.generichenshin.compat;

import com.example.generichenshin.GenericHenshinMod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The only class that knows Kamen Rider Craft: its classes are found once by reflection, its effects
 * by registry id. The belt serial and used flag live in the belt's custom data.
 */
public final class KrcCompat {

    private static final String KRC = "kamenridercraft";
    private static final String SERIAL_TAG = "generic_henshin_serial";
    private static final String USED_TAG = "generic_henshin_used";

    /**
     * Boxed so that null can mean not yet checked; once set it never changes for the process.
     */
    private static Boolean present;
    private static Class<?> beltClass;
    private static Class<?> formClass;

    private KrcCompat() {}

    /**
     * A missing class is logged once and never looked up again.
     */
    public static boolean ensureInit() {
        if (present == null) {
            try {
                beltClass = Class.forName("com.kelco.kamenridercraft.item.RiderDriverItem");
                formClass = Class.forName("com.kelco.kamenridercraft.item.FormChangeItem");
                present = true;
            } catch (ClassNotFoundException e) {
                GenericHenshinMod.LOGGER.info("Kamen Rider Craft not found, henshin disabled.");
                present = false;
            }
        }
        return present;
    }

    public static boolean isBelt(Item item) {
        return ensureInit() && beltClass.isInstance(item);
    }

    public static boolean isFormChangeItem(Item item) {
        return ensureInit() && formClass.isInstance(item);
    }

    public static boolean isCompatibleForm(Item form, Item belt) {
        // The form's public belts field is a list of belt items, and a non-form item is never
        // compatible.
        return isFormChangeItem(form) && ((List<?>) krc(form, "belts")).contains(belt);
    }

    public static int getFormSlot(Item form) {
        // Reads the form's public slot field and unboxes it; items that are not forms report slot
        // 0.
        return isFormChangeItem(form) ? (int) krc(form, "slot") : 0;
    }

    public static List<String> getBeltBaseFormIds(Item belt) {
        if (!isBelt(belt)) return List.of();
        return ((List<?>) krc(belt, "baseForms")).stream().map(f -> BuiltInRegistries.ITEM.getKey((Item) f).toString()).toList();
    }

    /** {head, chest, legs}, null for a non-belt */
    public static Item[] getBeltArmor(Item belt) {
        return isBelt(belt) ? (Item[]) krc(belt, "armor") : null;
    }

    /** null for an empty slot */
    public static String getFormItemId(ItemStack belt, int slot) {
        // A null target makes krc call the belt class's static getFormItem with the stack and
        // slot.
        Object form = krc(null, "getFormItem", belt, slot);
        return form == null ? null : BuiltInRegistries.ITEM.getKey((Item) form).toString();
    }

    public static void setFormItem(ItemStack belt, Item form, int slot) {
        krc(null, "setFormItem", belt, form, slot);
    }

    public static void setUpdateForm(ItemStack belt) {
        krc(null, "setUpdateForm", belt);
    }

    public static String ensureBeltSerial(ItemStack belt) {
        // A belt without the tag reads as an empty string here, which leads to a new random
        // serial.
        String serial = tag(belt).getString(SERIAL_TAG);
        if (!serial.isEmpty()) return serial;
        String fresh = UUID.randomUUID().toString();
        // Writes the serial into the stack, so later calls return the same id for this belt.
        CustomData.update(DataComponents.CUSTOM_DATA, belt, tag -> tag.putString(SERIAL_TAG, fresh));
        return fresh;
    }

    public static boolean isBeltUsed(ItemStack belt) {
        return tag(belt).getBoolean(USED_TAG);
    }

    public static void markBeltUsed(ItemStack belt) {
        CustomData.update(DataComponents.CUSTOM_DATA, belt, tag -> tag.putBoolean(USED_TAG, true));
    }

    /** Removes KRC's form_lock and timeout effects. */
    public static void removeFormLock(ServerPlayer player) {
        // Iterates over a copy because removeEffect changes the active effects during the loop.
        for (MobEffectInstance effect : new ArrayList<>(player.getActiveEffects())) {
            if (isFormLockOrTimeout(effect)) player.removeEffect(effect.getEffect());
        }
    }

    public static boolean isFormLockOrTimeout(MobEffectInstance effect) {
        String id = effectId(effect);
        return id.equals(KRC + ":form_lock") || id.equals(KRC + ":timeout");
    }

    public static boolean isFlyingEffect(MobEffectInstance effect) {
        return effectId(effect).equals(KRC + ":flying");
    }

    public static Holder<MobEffect> getGlideEffect() {
        MobEffect glide = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath(KRC, "glide"));
        return glide == null ? null : BuiltInRegistries.MOB_EFFECT.wrapAsHolder(glide);
    }

    private static String effectId(MobEffectInstance effect) {
        // String.valueOf turns an unregistered effect's null key into "null", which matches none
        // of the compared ids.
        return String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value()));
    }

    private static CompoundTag tag(ItemStack stack) {
        // Returns a copy, so edits to it do not reach the stack; writes go through
        // CustomData.update instead.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /** A KRC item's field, or with no target a static method of the belt class. */
    private static Object krc(Object target, String member, Object... args) {
        // With a target, reads the public field named member. Without one, it invokes the first
        // public belt-class method with that name, matched by name only, so overloads are not told
        // apart. Any reflection failure, including a missing member, becomes an
        // IllegalStateException.
        try {
            if (target != null) return target.getClass().getField(member).get(target);
            for (var method : beltClass.getMethods()) {
                if (method.getName().equals(member)) return method.invoke(null, args);
            }
            throw new NoSuchMethodException(member);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("KRC member " + member, e);
        }
    }
}
