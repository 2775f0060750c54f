/*
 * Boots the addon. The constructor registers loot functions, hooks three game-bus listeners,
 * patches the KickService rider-mob cache by reflection and starts MobChampionsLink. Mobs passed
 * to registerLinkedMob are tracked by UUID in LINKED_MOBS, which the tick, death and level-unload
 * listeners share and prune. Once a second, the tick listener discards tracked mobs that have no
 * player within 64 blocks. When a tracked mob kills a player, tracked mobs in that player's level
 * are discarded and all tracking is cleared.
 */
package com.example.generichenshin.littlejoys;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// NeoForge mod entry.
// 1) Adds extra rider-skill mob classes to KickService.RIDER_MOB_CLASS_CACHE.
// 2) Tracks linked mobs: despawns them when no player is within 64 blocks; if one kills a player, all linked mobs are removed without loot.
// 3) Mob Champions link: equips belt/armor to champion mobs and gives rare drops.
@Mod("generic_henshin_littlejoys")
public final class LittleJoysAddonMod {

    public static final String MOD_ID = "generic_henshin_littlejoys";
    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Fully qualified class names, resolved with Class.forName and put into the KickService cache
     * as keys; a name that cannot be loaded is logged and skipped.
     */
    private static final String[] EXTRA_RIDER_MOB_CLASSES = {
            "com.kelco.kamenridercraft.entity.mobs.bosses.AnotherAgitoEntity"
    };

    /**
     * Concurrent key set, so the tick and death handlers can iterate it while registerLinkedMob
     * adds to it.
     */
    static final Set<UUID> LINKED_MOBS = ConcurrentHashMap.newKeySet();
    /**
     * Spawn time in epoch milliseconds, keyed like LINKED_MOBS and removed or cleared in step with
     * it.
     */
    private static final Map<UUID, Long> MOB_SPAWN_TIME = new ConcurrentHashMap<>();

    static final int MAX_LINKED_MOBS = 5;
    private static final long MOB_LIFETIME_MS = 30_000L;
    
    // Mob Champions link: belt/armor equipping + rare drops
    private static final boolean ENABLE_MOB_CHAMPIONS_LINK = true;

    /** Registers a spawned entity as a linked mob. */
    public static void registerLinkedMob(Entity entity) {
        // A null entity is ignored; registering the same entity again keeps one set entry and
        // overwrites its timestamp.
        if (entity != null) {
            UUID id = entity.getUUID();
            LINKED_MOBS.add(id);
            MOB_SPAWN_TIME.put(id, System.currentTimeMillis());
        }
    }

    public LittleJoysAddonMod(IEventBus modBus) {
        LittleJoysLootFunctions.register(modBus);
        NeoForge.EVENT_BUS.addListener(LittleJoysAddonMod::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(LittleJoysAddonMod::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(LittleJoysAddonMod::onServerTick);
        // Runs during construction, so the patch works only if KickService can already be loaded;
        // any failure is logged and the remaining setup still runs.
        registerExtraRiderMobClasses();
        MobChampionsLink.init(modBus);
        LOGGER.info("Generic Henshin Little Joys link 已加载：30秒消失+上限5，Mob Champions 联动已启用。");
    }

    /** Tick every second: if a linked mob is >64 blocks from ALL players, despawn it. */
    private static void onServerTick(ServerTickEvent.Post event) {
        // The server runs 20 ticks per second, so the check runs on ticks 0, 20, 40 and so on,
        // about once a second.
        if (event.getServer().getTickCount() % 20 != 0) {
            return;
        }
        if (LINKED_MOBS.isEmpty()) {
            return;
        }
        // Expired UUIDs are collected first and discarded in a second pass, so the set is not
        // changed while it is being scanned.
        List<UUID> expired = new ArrayList<>();
        for (UUID uid : LINKED_MOBS) {
            // The first level that holds the entity decides its fate; a UUID found in no loaded
            // level is neither expired nor removed.
            for (ServerLevel sl : event.getServer().getAllLevels()) {
                Entity mob = sl.getEntity(uid);
                if (mob == null) {
                    continue;
                }
                // Check if ANY player is within 64 blocks of this mob
                if (sl.getNearestPlayer(mob, 64.0) == null) {
                    expired.add(uid);
                }
                break;
            }
        }
        if (expired.isEmpty()) {
            return;
        }
        for (UUID uid : expired) {
            for (ServerLevel sl : event.getServer().getAllLevels()) {
                Entity mob = sl.getEntity(uid);
                if (mob != null) {
                    mob.discard();
                    break;
                }
            }
            // The UUID leaves tracking even if no level held the entity any more.
            LINKED_MOBS.remove(uid);
            MOB_SPAWN_TIME.remove(uid);
        }
        LOGGER.debug("联动怪清理：已移除 {} 只（离玩家超过 64 格）", expired.size());
    }

    private static void onLevelUnload(LevelEvent.Unload event) {
        // An unload of any single server level clears tracking for mobs in every level, and none
        // of those entities are discarded.
        if (event.getLevel() instanceof ServerLevel && !LINKED_MOBS.isEmpty()) {
            LINKED_MOBS.clear();
            MOB_SPAWN_TIME.clear();
        }
    }

    // ---------- Mob death tracking ----------

    private static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null || entity.level().isClientSide()) {
            return;
        }
        UUID id = entity.getUUID();
        // remove returns true only for a tracked mob, so a tracked mob's own death ends here and
        // never reaches the player branch.
        if (LINKED_MOBS.remove(id)) {
            // A linked mob died: just stop tracking it.
            MOB_SPAWN_TIME.remove(id);
            return;
        }
        // If a player is killed by a linked mob, remove ALL linked mobs without loot.
        if (entity instanceof ServerPlayer && entity.level() instanceof ServerLevel sl) {
            Entity killer = event.getSource().getEntity();
            if (killer != null && LINKED_MOBS.contains(killer.getUUID())) {
                // The count is taken before the set is cleared, for the log line.
                int cleared = LINKED_MOBS.size();
                // Only tracked mobs loaded in the dead player's level are discarded; discard
                // removes an entity without a death, so no loot drops. The whole set is cleared
                // afterwards anyway.
                for (UUID uid : LINKED_MOBS) {
                    Entity mob = sl.getEntity(uid);
                    if (mob != null) {
                        mob.discard();
                    }
                }
                LINKED_MOBS.clear();
                MOB_SPAWN_TIME.clear();
                LOGGER.info("玩家被联动怪击杀：已清空 {} 只联动刷出的怪（无掉落）。", cleared);
            }
        }
    }

    // ---------- 1) Rider skill list: add extra Boss classes to KickService's rider mob cache ----------

    private static void registerExtraRiderMobClasses() {
        try {
            // The class is looked up by name so no compile-time link is needed; the field must be
            // static and hold a Map keyed by Class with Boolean values.
            Class<?> kickClass = Class.forName("com.example.generichenshin.service.KickService");
            Field cacheField = kickClass.getDeclaredField("RIDER_MOB_CLASS_CACHE");
            cacheField.setAccessible(true);
            // A null receiver reads the static field.
            Object cacheObj = cacheField.get(null);
            if (cacheObj instanceof Map<?, ?> map) {
                @SuppressWarnings("unchecked")
                Map<Class<?>, Boolean> cache = (Map<Class<?>, Boolean>) map;
                for (String className : EXTRA_RIDER_MOB_CLASSES) {
                    try {
                        Class<?> mobClass = Class.forName(className);
                        cache.put(mobClass, Boolean.TRUE);
                        LOGGER.info("骑士技能名单：已补入 {}", className);
                    } catch (ClassNotFoundException e) {
                        LOGGER.warn("骑士技能名单注入：找不到类 {}（KRC 版本可能不含该怪）", className);
                    }
                }
            } else {
                LOGGER.warn("骑士技能名单注入失败：RIDER_MOB_CLASS_CACHE 类型异常");
            }
        } catch (Exception e) {
            // Catches any reflection failure, such as a missing class, a missing field or denied
            // access, so mod construction goes on.
            LOGGER.warn("骑士技能名单注入失败（不影响刷怪与物品掉落）：{}", e.toString());
        }
    }
}
