/*
 * Moves a belt's armour pieces between the player's head, chest and legs slots and the inventory.
 * SLOTS is paired by index with the belt's head, chest, legs armour array. equip is shared by
 * summoning, which creates missing pieces, and by inventory-only equipping. The latter first
 * checks that each piece is worn or in the inventory, and otherwise returns a message naming the
 * first absent piece.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.compat.KrcCompat;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The belt's rider armour in HEAD/CHEST/LEGS. Errors are returned, null = success. */
public final class ArmorService {

    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS};

    private ArmorService() {}

    public static boolean isWearingFullArmor(Player player, Item belt) {
        Item[] armor = KrcCompat.getBeltArmor(belt);
        if (armor == null) return false;
        for (int i = 0; i < SLOTS.length; i++) {
            if (!player.getItemBySlot(SLOTS[i]).is(armor[i])) return false;
        }
        return true;
    }

    /** Uses pieces from the inventory, makes missing ones. */
    public static Component summonArmor(ServerPlayer player, Item belt) {
        return equip(player, belt, true);
    }

    /** Changes nothing when a piece is missing. */
    public static Component equipFromInventory(ServerPlayer player, Item belt) {
        return equip(player, belt, false);
    }

    public static void unequipArmorToInventory(ServerPlayer player, Item belt) {
        Item[] armor = KrcCompat.getBeltArmor(belt);
        // A non-belt does nothing; worn items that are not the belt's pieces stay in place.
        for (int i = 0; armor != null && i < SLOTS.length; i++) {
            ItemStack worn = player.getItemBySlot(SLOTS[i]);
            if (worn.is(armor[i])) {
                player.setItemSlot(SLOTS[i], ItemStack.EMPTY);
                player.getInventory().placeItemBackInInventory(worn);
            }
        }
    }

    // what a slot held goes to the inventory
    private static Component equip(ServerPlayer player, Item belt, boolean makeMissing) {
        Item[] armor = KrcCompat.getBeltArmor(belt);
        if (armor == null) return Component.translatable("message.generic_henshin.no_armor");
        Inventory inventory = player.getInventory();
        // Runs only when pieces may not be created, so nothing moves unless all three are
        // available.
        for (int i = 0; i < SLOTS.length && !makeMissing; i++) {
            if (!player.getItemBySlot(SLOTS[i]).is(armor[i]) && slotOf(inventory, armor[i]) < 0) {
                return Component.translatable("message.generic_henshin.armor_missing",
                        Component.translatable(armor[i].getDescriptionId()));
            }
        }
        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack worn = player.getItemBySlot(SLOTS[i]);
            if (worn.is(armor[i])) continue;
            int slot = slotOf(inventory, armor[i]);
            // Takes the whole first matching inventory stack; when none exists, which here means
            // makeMissing is true, a new piece is created.
            ItemStack piece = slot < 0 ? new ItemStack(armor[i]) : inventory.getItem(slot);
            if (slot >= 0) inventory.setItem(slot, ItemStack.EMPTY);
            player.setItemSlot(SLOTS[i], piece);
            // placeItemBackInInventory may reuse the inventory slot just emptied, and drops the
            // item when there is no room.
            if (!worn.isEmpty()) inventory.placeItemBackInInventory(worn);
        }
        return null;
    }

    private static int slotOf(Inventory inventory, Item item) {
        // The container size covers the armour and off-hand slots as well as the main inventory,
        // so a piece worn in another armour slot is found too.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(item)) return i;
        }
        return -1;
    }
}
