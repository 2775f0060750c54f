/*
 * Tracks form weapons by tagging each handed-out stack's custom data with the belt serial. On a
 * form switch, captureWeapon takes every stack tagged for that belt out of the inventory and off
 * hand. It keeps them in memory under player, serial and form. giveFormWeapon then restores the
 * new form's captured stacks. Without any, it builds fresh stacks from the weapons saved for that
 * belt and form, or else from the global mapping. Captured stacks live only in memory and are
 * dropped per player or all at once.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.config.HenshinConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

/**
 * Handed-out weapons carry their belt's serial. Capture takes them out of the inventory and keeps
 * them for that belt and form, so the next give returns the same stacks.
 */
public final class WeaponService {

    private static final String BELT_TAG = "generic_henshin_belt";
    // "player/serial/form" -> stacks; a belt change captures with a null form
    private static final Map<String, List<ItemStack>> CAPTURED = new ConcurrentHashMap<>();

    private WeaponService() {}

    public static void clearAll() {
        CAPTURED.clear();
    }

    public static void clearPlayer(UUID player) {
        // Keys begin with the UUID and a slash, so this drops each captured set of this player and
        // none of another.
        CAPTURED.keySet().removeIf(key -> key.startsWith(player + "/"));
    }

    public static void captureWeapon(ServerPlayer player, String beltSerial, String formId) {
        List<ItemStack> taken = weaponsOut(player, beltSerial, true);
        // Nothing is stored when no weapons are out, so an earlier capture under the same key is
        // kept.
        if (!taken.isEmpty()) CAPTURED.put(player.getUUID() + "/" + beltSerial + "/" + formId, taken);
    }

    /** Captured stacks, else saved weapons, else the form's mapping. */
    public static void giveFormWeapon(ServerPlayer player, String beltSerial, String formId) {
        // transform and the next tick both give
        if (!weaponsOut(player, beltSerial, false).isEmpty()) return;
        // An exact form match wins over stacks captured with a null form, whose key ends in
        // "null". remove makes each captured set usable once.
        String key = player.getUUID() + "/" + beltSerial + "/";
        List<ItemStack> stacks = CAPTURED.remove(key + formId);
        if (stacks == null) stacks = CAPTURED.remove(key + null);
        if (stacks == null) {
            stacks = new ArrayList<>();
            List<String> saved = HenshinConfig.formWeapons(beltSerial, formId);
            // A saved list for this belt replaces the mapping entirely; ids that resolve to air
            // are skipped.
            for (String id : saved != null ? saved : HenshinConfig.weaponMapping(formId)) {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
                if (item != Items.AIR) stacks.add(tag(new ItemStack(item), beltSerial));
            }
        }
        // Items go into free inventory space, and placeItemBackInInventory drops them when the
        // inventory is full.
        stacks.forEach(player.getInventory()::placeItemBackInInventory);
    }

    public static void swapWeaponsForForm(ServerPlayer player, String beltSerial, String oldForm, String newForm) {
        // Capture must come first, because give returns early while any stack tagged for this belt
        // is still out.
        captureWeapon(player, beltSerial, oldForm);
        giveFormWeapon(player, beltSerial, newForm);
    }

    /** Held items (main, off hand) become the form's weapons; empty hands clear them ("__CLEARED__" or "" if none). */
    public static String saveCurrentFormWeapons(ServerPlayer player, String beltSerial, String formId) {
        List<String> ids = new ArrayList<>();
        for (EquipmentSlot hand : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack held = player.getItemBySlot(hand);
            if (!held.isEmpty()) {
                // Only item ids are saved, so stacks later built from them carry no other
                // components apart from the serial tag.
                ids.add(BuiltInRegistries.ITEM.getKey(held.getItem()).toString());
                // tagged, so it is captured instead of given twice
                tag(held, beltSerial);
            }
        }
        if (!ids.isEmpty()) {
            HenshinConfig.setFormWeapons(beltSerial, formId, ids);
            return String.join(", ", ids);
        }
        if (HenshinConfig.formWeapons(beltSerial, formId) == null) return "";
        HenshinConfig.setFormWeapons(beltSerial, formId, null);
        return "__CLEARED__";
    }

    /** In the inventory and off hand; take removes them. */
    private static List<ItemStack> weaponsOut(ServerPlayer player, String beltSerial, boolean take) {
        List<ItemStack> found = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (isWeaponOf(inventory.getItem(i), beltSerial)) {
                found.add(inventory.getItem(i));
                if (take) inventory.setItem(i, ItemStack.EMPTY);
            }
        }
        ItemStack offhand = player.getItemBySlot(EquipmentSlot.OFFHAND);
        if (isWeaponOf(offhand, beltSerial)) {
            found.add(offhand);
            if (take) player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        }
        return found;
    }

    private static boolean isWeaponOf(ItemStack stack, String beltSerial) {
        // Compares the tag string exactly, so weapons tagged for another belt are not matched.
        return !stack.isEmpty() && beltSerial.equals(
                stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString(BELT_TAG));
    }

    private static ItemStack tag(ItemStack stack, String beltSerial) {
        // Changes the given stack in place and returns it, so held items are tagged without being
        // replaced.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(BELT_TAG, beltSerial));
        return stack;
    }
}
