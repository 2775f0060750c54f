/*
 * Tests the Little Joys addon against Mob Champions and Kamen Rider Craft stubs. Each test
 * instance gets a fresh numbered world, while linked mobs are tracked in the static LINKED_MOBS
 * set that is emptied before every test. The tests cover the spawn_linked_mob loot function and
 * its cap, the sweep that discards far mobs, untracking on server stop and on deaths, and the
 * champion config entries written at common setup. They also cover the belt, armour set and rare
 * drops given to champions by rank.
 */
package com.example.generichenshin.littlejoys;

import static com.example.generichenshin.Host.*;
import static mobchampions.attachments.MobChampionDataAttachment.Rank.*;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import mobchampions.attachments.MobChampionDataAttachment;
import mobchampions.config.ConfigHandler;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import org.junit.jupiter.api.*;

class LittleJoysTest {
    /**
     * server(null) gives each test instance its own numbered world folder.
     */
    final MinecraftServer server = server(null);

    @BeforeEach
    void untrackAll() {
        // The set is static and outlives each test's server, so without this the counts would
        // carry over between tests.
        LittleJoysAddonMod.LINKED_MOBS.clear();
    }

    /**
     * Decodes the loot function from JSON through its registered type and applies it at origin (x,
     * 0, 0). The stack must come back as the same object, and the last entity in the overworld is
     * taken as the spawned mob.
     */
    Entity spawnLinked(double x) {
        var type = BuiltInRegistries.LOOT_FUNCTION_TYPE.get(ResourceLocation.parse("generic_henshin_littlejoys:spawn_linked_mob"));
        var function = (LootItemFunction) type.codec().decode(com.google.gson.JsonParser.parseString("{'entity': 'kamenridercraft:masquerade'}").getAsJsonObject());
        ItemStack rolled = stack("titan_sword");
        assertSame(rolled, function.apply(rolled, new LootContext(server.overworld(), Map.of(LootContextParams.ORIGIN, new Vec3(x, 0, 0)))));
        return server.overworld().getAllEntities().getLast();
    }

    /**
     * The rank is set before addFreshEntity, so join handlers already see it; a null rank gives a
     * plain mob.
     */
    Mob join(String type, MobChampionDataAttachment.Rank rank) {
        Mob mob = (Mob) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(type)).create(server.overworld());
        if (rank != null) MobChampionDataAttachment.setData(mob, rank);
        server.overworld().addFreshEntity(mob);
        return mob;
    }

    @Test
    void loadingPutsTheExtraBossOnTheRiderList() throws Exception {
        // Reads KickService's private static cache by reflection; loading the addon must have
        // stored true for AnotherAgitoEntity.
        var cache = com.example.generichenshin.service.KickService.class.getDeclaredField("RIDER_MOB_CLASS_CACHE");
        cache.setAccessible(true);
        assertEquals(true, ((Map<?, ?>) cache.get(null)).get(com.kelco.kamenridercraft.entity.mobs.bosses.AnotherAgitoEntity.class));
    }

    @Test
    void lootSpawnsLinkedMobsUpToTheCap() {
        for (int i = 0; i < 6; i++) spawnLinked(0);
        // Six spawns at one point leave five tracked mobs and five entities, so the sixth is
        // refused.
        assertEquals(List.of(5, 5), List.of(LittleJoysAddonMod.LINKED_MOBS.size(), server.overworld().getAllEntities().size()));
    }

    @Test
    void sweepDiscardsLinkedMobsFarFromPlayersAndUnloadUntracksAll() {
        player(server, null);
        // Near is at x=10 and far at x=100; after 20 ticks only far is gone, so the sweep's
        // distance limit for this player lies between them.
        Entity near = spawnLinked(10), far = spawnLinked(100);
        tick(server, 20);
        assertTrue(far.isRemoved() && !near.isRemoved() && !LittleJoysAddonMod.LINKED_MOBS.contains(far.getUUID()));
        // Stopping the server untracks whatever is still linked.
        server.stopServer();
        assertTrue(LittleJoysAddonMod.LINKED_MOBS.isEmpty());
    }

    @Test
    void deathsUntrackAndAPlayerKillWipesAllLinkedMobs() {
        var player = player(server, null);
        LivingEntity first = (LivingEntity) spawnLinked(0), second = (LivingEntity) spawnLinked(1), third = (LivingEntity) spawnLinked(2);
        // One linked mob's death untracks only that mob: 3 becomes 2.
        first.die(new DamageSource(player, player));
        assertEquals(2, LittleJoysAddonMod.LINKED_MOBS.size());
        // A player killed with second as one of the damage source's entities removes every
        // remaining linked mob, third included, not just second.
        player.die(new DamageSource(new ItemEntity(server.overworld(), 0, 0, 0, ItemStack.EMPTY), second));
        assertTrue(second.isRemoved() && third.isRemoved() && LittleJoysAddonMod.LINKED_MOBS.isEmpty());
    }

    @Test
    void championSetupWritesKrcEntriesOnceAndClearsCaches() throws Exception {
        Path toml = GAME.resolve("config/mobchampions-common.toml");
        Files.writeString(toml, "championWhitelist = [\"minecraft:husk\"]\narmorList = []\n");
        // This read caches the empty list, so the setup event must clear the caches for the checks
        // below to see the new entries.
        assertEquals(List.of(), ConfigHandler.COMMON.armors.get());
        MOD_BUS.post(new FMLCommonSetupEvent());
        // The addon's entries are appended while the existing husk entry is kept.
        assertTrue(ConfigHandler.COMMON.championWhitelistMobs.get().containsAll(List.of("minecraft:husk", krc("odin"))));
        assertTrue(ConfigHandler.COMMON.armors.get().containsAll(List.of("2-30-kamenridercraft:arcle", "2-20-kamenridercraft:wlegs")));
        byte[] written = Files.readAllBytes(toml);
        // A second setup must leave the file byte for byte unchanged, so the entries are not added
        // twice.
        MOD_BUS.post(new FMLCommonSetupEvent());
        assertArrayEquals(written, Files.readAllBytes(toml));
        Files.delete(toml);
        // With the file gone, setup does not create it.
        MOD_BUS.post(new FMLCommonSetupEvent());
        assertFalse(Files.exists(toml));
        // Restores the file because the config directory in Host is shared by every test.
        Files.write(toml, written);
    }

    @Test
    void whitelistedChampionsGetABeltAndMaybeASetOnce() {
        Mob mob = join(krc("masquerade"), RARE);
        ItemStack belt = mob.getItemBySlot(FEET);
        // A RARE masquerade gets one of the two belts, with a zero drop chance for the feet slot.
        assertTrue((belt.is(item("arcle")) || belt.is(item("wdriver"))) && mob.getEquipmentDropChance(FEET) == 0);
        // HEAD and LEGS are both empty or both filled, so a full set is given or none.
        assertEquals(mob.getItemBySlot(HEAD).isEmpty(), mob.getItemBySlot(LEGS).isEmpty());
        server.overworld().addFreshEntity(mob);
        // Joining the same mob again keeps the same belt object, so equipping happens only once.
        assertSame(belt, mob.getItemBySlot(FEET));
        // A masquerade with no rank and a RARE vanilla zombie both get no belt.
        assertTrue(join(krc("masquerade"), null).getItemBySlot(FEET).isEmpty() && join("minecraft:zombie", RARE).getItemBySlot(FEET).isEmpty());
    }

    @Test
    void legendaryChampionsDropOneOrTwoRareItems() {
        long dropped = 0;
        // dropped holds the count after the previous death, so each legendary death may add at
        // most two rare items.
        for (int i = 0; i < 200; i++, dropped = drops()) {
            join(krc("masquerade"), LEGENDARY).die(new DamageSource(null, null));
            assertTrue(drops() - dropped <= 2);
        }
        join(krc("masquerade"), null).die(new DamageSource(null, null));
        // A non-champion death adds none, and over the 200 deaths at least one rare item fell.
        assertTrue(dropped > 0 && drops() == dropped);
    }

    /**
     * Counts every such item entity in the world, so callers compare differences between calls.
     */
    long drops() {
        return server.overworld().getAllEntities().stream().filter(e -> e instanceof ItemEntity i && (i.getItem().is(item("kuuga_ultimate")) || i.getItem().is(item("joker_joker_memory")))).count();
    }
}
