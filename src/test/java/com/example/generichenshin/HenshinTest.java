/*
 * Drives the generic henshin mod end to end through the Host helpers. Each test instance starts
 * its own server in a fresh world folder and joins a player already wearing the arcle belt. Tests
 * then run commands, ticks, right-clicks and equipment changes. They check the armour, inventory
 * weapons and chat replies, the files under the world's generic_henshin folder, and the last
 * packets the client side kept in static fields. A test restarts by calling server(world) with the
 * same name, then checks what was saved or migrated.
 */
package com.example.generichenshin;

import static com.example.generichenshin.Host.*;
import static com.kelco.kamenridercraft.KamenRiderCraftCore.*;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.network.*;
import java.nio.file.*;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class HenshinTest {
    /**
     * nanoTime gives each test instance a distinct world name. JUnit builds a new instance per
     * test method, so saved player data and settings never carry over between tests.
     */
    final String world = "henshin" + System.nanoTime();
    final MinecraftServer server = server(world);
    final ServerPlayer player = player(server, "arcle");
    /**
     * The mod's per-world folder; tests write settings and player JSON here before a restart or a
     * login.
     */
    final Path data = GAME.resolve(world + "/generic_henshin");

    @Test
    void loginSendsFormListAndKickMode() throws Exception {
        // The arcle player joined by the field initializer has already received arcle's two base
        // forms, with kuuga_mighty as the current form.
        assertEquals(new FormListSyncPacket(List.of(krc("kuuga_mighty"), krc("kuuga_dragon")), krc("kuuga_mighty")), FormListSyncPacket.client);
        ServerPlayer other = new ServerPlayer(server.overworld());
        // The file is named by the player's UUID and is written before placeNewPlayer, so the kick
        // mode is already there when the player logs in.
        Files.writeString(Files.createDirectories(data.resolve("players")).resolve(other.getUUID() + ".json"), "{'kickMode': 2}");
        server.placeNewPlayer(other);
        assertEquals(2, KickModeSyncPacket.clientKickMode);
        // With no belt the list is empty and there is no current form; the static field now holds
        // this second login's packet instead of the first.
        assertEquals(new FormListSyncPacket(List.of(), null), FormListSyncPacket.client);
    }

    @Test
    void startWritesSettingsMigratesOnceAndAppliesThem() throws Exception {
        // The world copy of the mappings is deleted, and the restart must not recreate it from
        // config, so the migration happens only once per world.
        Files.delete(data.resolve("weapon_mappings.json"));
        // A zero cooldown lets the transform and two cycles run back to back, and chance 1 makes
        // the transform line appear every time: "Henshin!" + "" + "".
        Files.writeString(data.resolve("settings.json"), "{'switchCooldownTicks': 0, 'transformLineChance': 1}");
        // The new server is not kept; the commands below still go through the field's server, yet
        // they see the edited settings.
        server(world);
        assertFalse(Files.exists(data.resolve("weapon_mappings.json")));
        assertEquals("Henshin!", run(server, player, "henshin transform") + run(server, player, "henshin cycle") + run(server, player, "henshin cycle"));
    }

    @Test
    void transformSummonsThenTogglesArmourAndWeapon() {
        // A beltless player is refused; the leading slash is optional because the Commands stub
        // strips it.
        assertEquals("Wear a rider belt first.", run(server, player(server, null), "/henshin transform"));
        // A foreign helmet in HEAD shows that transform moves worn armour into the inventory
        // rather than losing it.
        player.setItemSlot(HEAD, stack("whead"));
        run(server, player, "/henshin transform");
        ItemStack sword = player.getInventory().getItem(1);
        // The first transform marks the belt used, equips kuuga armour and puts the mapped
        // titan_sword in inventory slot 1.
        assertTrue(KrcCompat.isBeltUsed(player.getItemBySlot(FEET)) && player.getItemBySlot(HEAD).is(item("kuugahead")) && has(player, "whead") && sword.is(item("titan_sword")));
        // The second transform stores the armour in the inventory and takes the weapon away.
        run(server, player, "/henshin transform");
        assertTrue(player.getItemBySlot(HEAD).isEmpty() && has(player, "kuugahead") && !has(player, "titan_sword"));
        // The third puts the armour back on and returns the very same sword object to slot 1,
        // compared with == by reference.
        run(server, player, "/henshin transform");
        assertTrue(player.getItemBySlot(HEAD).is(item("kuugahead")) && !has(player, "kuugahead") && sword == player.getInventory().getItem(1));
        // The chest piece was being worn, so clearing the slot deletes it, and transform then
        // names the missing piece by its translation key.
        player.setItemSlot(CHEST, ItemStack.EMPTY);
        assertEquals("Missing armour piece: item.kamenridercraft.kuugatroso", run(server, player, "/henshin transform"));
    }

    @Test
    void tickArchivesWeaponsWhenArmourOrBeltComesOff() {
        run(server, player, "henshin transform");
        tick(server, 2);
        // Removing one armour piece makes the following ticks take the weapon out; wearing it
        // again brings it back.
        player.setItemSlot(HEAD, ItemStack.EMPTY);
        tick(server, 2);
        assertFalse(has(player, "titan_sword"));
        player.setItemSlot(HEAD, stack("kuugahead"));
        tick(server, 2);
        assertTrue(has(player, "titan_sword"));
        // Swapping the belt to wdriver also archives the weapon and switches the synced list to
        // W's single base form.
        player.setItemSlot(FEET, stack("wdriver"));
        tick(server, 2);
        assertFalse(has(player, "titan_sword"));
        assertEquals(List.of(krc("joker_joker_memory")), FormListSyncPacket.client.forms());
    }

    @Test
    void formLockIsClearedAndRefusedAndFlightBecomesGlide() {
        ServerPlayer bare = player(server, null);
        // Without a belt the form lock can still be applied.
        assertTrue(bare.addEffect(new MobEffectInstance(FORM_LOCK, 999)));
        bare.setItemSlot(FEET, stack("arcle"));
        // Once arcle is worn, 20 ticks are enough for the leftover lock to be cleared.
        tick(server, 20);
        assertNull(bare.getEffect(FORM_LOCK));
        // Both adds must be refused. TIMEOUT is simply refused. FLYING is refused because it is
        // replaced by GLIDE, which keeps the 300 tick duration and amplifier 2 checked below.
        assertFalse(bare.addEffect(new MobEffectInstance(TIMEOUT, 999)) || bare.addEffect(new MobEffectInstance(FLYING, 300, 2, false, true, true)));
        assertEquals(List.of(300, 2), List.of(bare.getEffect(GLIDE).getDuration(), bare.getEffect(GLIDE).getAmplifier()));
    }

    @Test
    void rightClickingAFormItemSwitchesAndRemembersIt() {
        // kuuga_ultimate is registered for arcle but is not one of its base forms, so it is not
        // offered until it is remembered.
        player.setItemSlot(MAINHAND, stack("kuuga_ultimate"));
        // True means a listener cancelled the event, that is, the mod handled the form item.
        assertTrue(rightClick());
        assertEquals("Form remembered: item.kamenridercraft.kuuga_ultimate " + krc("kuuga_ultimate"), player.messages.get(0).getString() + " " + FormListSyncPacket.client.current());
        assertTrue(player.getActiveEffects().stream().noneMatch(KrcCompat::isFormLockOrTimeout));
        player.messages.clear();
        // Clicking a form that is already remembered is still handled, but it sends no new
        // message.
        assertTrue(rightClick() && player.messages.isEmpty());
        player.setItemSlot(MAINHAND, stack("joker_joker_memory"));
        // A W form is not handled while the arcle belt is worn, so the event stays uncancelled.
        assertFalse(rightClick());
        // Removing the player and restarting proves the remembered form was written to disk under
        // the player's UUID. Only kuuga_ultimate is listed, not the base forms.
        server.remove(player);
        server(world);
        assertEquals(List.of(krc("kuuga_ultimate")), com.example.generichenshin.config.HenshinConfig.rememberedForms(player.getUUID()));
    }

    /**
     * Posts a main hand right-click straight to the NeoForge bus and reports whether a listener
     * cancelled it; the item's own use method is never called here.
     */
    boolean rightClick() {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled();
    }

    @Test
    void cycleAndSwitchFollowTheRules() {
        // With default settings the first cycle moves from kuuga_mighty to kuuga_dragon and swaps
        // in the dragon_rod; an empty reply means success.
        assertEquals("", run(server, player, "henshin cycle"));
        assertTrue(krc("kuuga_dragon").equals(FormListSyncPacket.client.current()) && has(player, "dragon_rod"));
        // An immediate second cycle hits the switch cooldown.
        assertEquals("Switching too soon, wait a moment.", run(server, player, "henshin cycle"));
        // Switching during the cooldown fails with the fallback reply, even though the target form
        // is valid.
        assertEquals("切换失败，保持原状", run(server, player, "henshin switch " + krc("kuuga_mighty")));
        // After 40 ticks the cooldown is over.
        tick(server, 40);
        // This still fails: kuuga_ultimate is not in this player's forms, which are only mighty
        // and dragon.
        assertEquals("切换失败，保持原状", run(server, player, "henshin switch " + krc("kuuga_ultimate")));
        assertEquals("", run(server, player, "henshin switch " + krc("kuuga_mighty")));
        // Switching back restores titan_sword and removes dragon_rod.
        assertTrue(krc("kuuga_mighty").equals(FormListSyncPacket.client.current()) && has(player, "titan_sword") && !has(player, "dragon_rod"));
    }

    @Test
    void saveKeepsHeldItemsAndFormsListsThem() {
        // The held items are saved as the weapons of the current form, kuuga_mighty.
        player.setItemSlot(MAINHAND, stack("dragon_rod"));
        assertEquals("Weapons of item.kamenridercraft.kuuga_mighty saved: kamenridercraft:dragon_rod", run(server, player, "henshin save"));
        player.setItemSlot(MAINHAND, ItemStack.EMPTY);
        // The transform now hands out the saved dragon_rod instead of the mapped titan_sword.
        run(server, player, "henshin transform");
        assertTrue(has(player, "dragon_rod") && !has(player, "titan_sword"));
        player.setItemSlot(MAINHAND, ItemStack.EMPTY);
        // An empty-handed save clears saved weapons once; after that there is nothing to clear, so
        // the next empty-handed save asks the player to hold weapons.
        assertEquals("Cleared the weapons of item.kamenridercraft.kuuga_mighty.", run(server, player, "henshin save"));
        assertEquals("Hold the weapons to save.", run(server, player, "henshin save"));
        // The list starts with a newline and names each base form by its translation key.
        assertEquals("\nForms (2):\n - item.kamenridercraft.kuuga_mighty\n - item.kamenridercraft.kuuga_dragon", run(server, player, "henshin forms"));
    }
}
