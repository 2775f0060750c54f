/*
 * Creates one temp game directory and seeds config/generic_henshin with weapon mappings. It then
 * loads the four mod classes through ModLoader in a static initializer, so all test classes share
 * the same registries, config directory and mod bus. Helpers start servers in named or numbered
 * world folders under that directory and join players with an optional belt. Others look up
 * kamenridercraft items, run a command and return the chat it produced, tick the server, and
 * search the inventory.
 */
package com.example.generichenshin;

import java.nio.file.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.*;

/** Loads both mods once, as the loader does. */
public final class Host {
    public static final Path GAME;
    public static final net.neoforged.bus.api.IEventBus MOD_BUS;
    /**
     * Counter used only by server(null): the first such call gets folder world1, the next world2.
     */
    private static int worlds;

    static {
        try {
            GAME = Files.createTempDirectory("game");
            // Written before ModLoader.load so the mappings exist when the mods start. HenshinTest
            // relies on kuuga_mighty giving titan_sword and kuuga_dragon giving dragon_rod.
            Files.writeString(Files.createDirectories(GAME.resolve("config/generic_henshin")).resolve("weapon_mappings.json"),
                    "{'kamenridercraft:kuuga_mighty': ['kamenridercraft:titan_sword'], 'kamenridercraft:kuuga_dragon': ['kamenridercraft:dragon_rod']}");
            MOD_BUS = net.neoforged.fml.ModLoader.load(GAME, com.kelco.kamenridercraft.KamenRiderCraftCore.class, mobchampions.MobChampions.class,
                    GenericHenshinMod.class, com.example.generichenshin.littlejoys.LittleJoysAddonMod.class);
        } catch (Exception e) {
            // A failure here fails every class that touches Host; after the first
            // ExceptionInInitializerError, later uses get NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * A named folder is reused, so calling this twice with one name starts a second server over
     * the same saved data.
     */
    public static MinecraftServer server(String world) {
        MinecraftServer server = new MinecraftServer(GAME.resolve(world == null ? "world" + ++worlds : world));
        server.start();
        return server;
    }

    /**
     * The belt goes on before placeNewPlayer, so whatever login triggers already sees it; null
     * joins a player with no belt.
     */
    public static ServerPlayer player(MinecraftServer server, String belt) {
        ServerPlayer player = new ServerPlayer(server.overworld());
        if (belt != null) player.setItemSlot(EquipmentSlot.FEET, stack(belt));
        server.placeNewPlayer(player);
        return player;
    }

    public static String krc(String path) { return "kamenridercraft:" + path; }

    public static Item item(String path) { return BuiltInRegistries.ITEM.get(ResourceLocation.parse(krc(path))); }

    public static ItemStack stack(String path) { return new ItemStack(item(path)); }

    /**
     * Messages are cleared first, so the result holds only this command's output joined by
     * newlines; syntax errors land here too through the Commands stub, and an empty string means
     * nothing was sent.
     */
    public static String run(MinecraftServer server, ServerPlayer player, String command) {
        player.messages.clear();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return String.join("\n", player.messages.stream().map(Component::getString).toList());
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /**
     * Scans only inventory slots 0 to 35, so worn armour and the offhand never count; a whead
     * moved off the head into the inventory does.
     */
    public static boolean has(ServerPlayer player, String item) {
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item(item))) return true;
        return false;
    }
}
