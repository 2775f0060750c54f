/*
 * Links to the mobchampions mod entirely by reflection. init looks up
 * MobChampionDataAttachment.getData and registers the setup and game-bus listeners only if that
 * lookup succeeds. Common setup does four things: it caches the kamenridercraft belts and complete
 * armor sets that exist in the item registry, appends mob ids and armor entries to
 * mobchampions-common.toml, asks that mod's config values to reload, and caches the whitelist read
 * from the file. When a monster joins a server level and is a champion, it gets a random cached
 * belt and, half the time, a full armor set, all with zero drop chance. When a champion dies, a
 * rank-based roll may add rare items to its drops.
 */
package com.example.generichenshin.littlejoys;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mob Champions 联动
 *
 * A. 配置文件写入：把 KRC 怪物写入 championWhitelist，把 KRC 腰带和防具写入 armorList。
 *
 * B. 运行时事件（冠军怪）：
 *    ① 装备腰带（脚部槽）
 *    ② 随机给整套防具
 *    ③ 按冠军等级几率稀有掉落
 */
public final class MobChampionsLink {

    private static final Logger LOGGER = LogManager.getLogger("GH-LJ-MC");

    /**
     * Class names are resolved at runtime so this mod never links against mobchampions directly;
     * the $ form names the nested Common class.
     */
    private static final String MC_ATTACHMENT = "mobchampions.attachments.MobChampionDataAttachment";
    private static final String MC_CONFIG = "mobchampions.config.ConfigHandler";
    private static final String MC_CONFIG_COMMON = "mobchampions.config.ConfigHandler$Common";

    /** 已装备标记（实体持久化数据） */
    private static final String EQUIPPED_TAG = "gh_lj_mc_equipped";

    /** 写入 championWhitelist 的 KRC 怪物 */
    private static final String[] KRC_MOBS = {
            "kamenridercraft:anguis_masculus",
            "kamenridercraft:another_agito",
            "kamenridercraft:apollogeist",
            "kamenridercraft:bakeneko",
            "kamenridercraft:claydoll_dopant",
            "kamenridercraft:dark_ghost",
            "kamenridercraft:dark_necrom",
            "kamenridercraft:decade_violent",
            "kamenridercraft:destron_combatman",
            "kamenridercraft:el_of_the_water",
            "kamenridercraft:foundation_x_masquerade",
            "kamenridercraft:gamel_mob",
            "kamenridercraft:gamma_commandos",
            "kamenridercraft:gremlin_phantom",
            "kamenridercraft:kabuki",
            "kamenridercraft:kazari_mob",
            "kamenridercraft:kyoryu_greeed_mob",
            "kamenridercraft:mage_footsoldier",
            "kamenridercraft:masquerade",
            "kamenridercraft:medusa_phantom",
            "kamenridercraft:mezool_mob",
            "kamenridercraft:mirror_rider",
            "kamenridercraft:moose_fangire",
            "kamenridercraft:n_daguva_zeba",
            "kamenridercraft:n_daguza_zeba",
            "kamenridercraft:nazca_dopant",
            "kamenridercraft:necrom",
            "kamenridercraft:odin",
            "kamenridercraft:pantheras_luteus",
            "kamenridercraft:phoenix_phantom",
            "kamenridercraft:riotrooper",
            "kamenridercraft:shocker_combatman",
            "kamenridercraft:shocker_greeed_mob",
            "kamenridercraft:smilodon_dopant",
            "kamenridercraft:terror_dopant",
            "kamenridercraft:uva_mob",
            "kamenridercraft:weather_dopant",
            "kamenridercraft:wiseman",
            "kamenridercraft:yummy_mob",
            "kamenridercraft:zu_gumun_ba"
    };

    /** 腰带注册名 —— 写入 armorList 并用于运行时装备 */
    private static final String[] POPULAR_BELTS = {
            "arcle", "alter_ring", "v_buckle_ryuki", "faiz_driver", "blay_buckle",
            "kabuto_zecter", "den_o_belt", "kivadriver", "decadriver", "wdriver",
            "ooodriver", "fourze_driver", "wizardriver", "sengoku_driver_gaim",
            "drivedriver", "ghost_driver", "gamer_driver_ex_aid", "build_driver",
            "ziku_driver_zi_o", "hiden_zero_one_driver", "seiken_swordriver_saber",
            "revice_driver", "desire_driver_geats", "gotchardriver", "alchemisdriver"
    };

    /**
     * Each row lists head, chest and legs registry paths in that order. Setup keeps a row only if
     * all three items resolve, and the join handler equips the row by index into HEAD, CHEST and
     * LEGS.
     */
    private static final String[][] POPULAR_ARMOR = {
            {"kuugahead", "kuugatroso", "kuugalegs"},
            {"agitohead", "agitotroso", "agitolegs"},
            {"whead", "wtroso", "wlegs"},
            {"decadehead", "decadetroso", "decadelegs"},
            {"ooohead", "oootroso", "ooolegs"},
            {"ex_aidhead", "ex_aidtroso", "ex_aidlegs"},
            {"buildhead", "buildtroso", "buildlegs"},
            {"zi_o_head", "zi_o_troso", "zi_o_legs"}
    };

    /** 高稀有度掉落 —— 运行时掉落用 */
    private static final String[][] RARE_DROPS = {
            {"kuuga_ultimate", "kuuga_rising_ultimate", "kuuga_super_rising_ultimate", "n_daguva_zeba_ultimate"},
            {"agito_shining", "agito_burning", "agito_miracle", "exceed_gills"},
            {"xtreme_memory", "cyclone_cyclone_memory", "joker_joker_memory", "prism_memory"},
            {"k_touch", "decade_complete_card", "decade_violent_emotion_card", "complete_card_decade_21"},
            {"tajaspinner", "purple_medals_sealed", "medagaburyu", "goda_ooodriver"},
            {"hyper_muteki_gashat", "maximum_mighty_x_gashat", "mighty_brothers_xx_gashat", "mighty_novel_x_gashat"},
            {"genius_full_bottle", "dragon_magma_full_bottle", "unfinished_genius_full_bottle", "evol_x_full_bottle"},
            {"grand_zi_o_ridewatch", "ohma_zi_o_ridewatch", "zi_o_trinity_ridewatch", "geiz_majesty_ridewatch"}
    };

    /** 预缓存的有效装备物品（common setup 后填入） */
    private static final List<Item> VALID_BELTS = new ArrayList<>();
    /**
     * Filled once by the enqueued setup work and only read by the join handler afterwards; each
     * array keeps the head, chest, legs order.
     */
    private static final List<Item[]> VALID_ARMOR_SETS = new ArrayList<>();

    /** 从配置文件解析出的 championWhitelist，供 join 事件快速判断 */
    private static final Set<String> CHAMPION_WHITELIST_CACHE = ConcurrentHashMap.newKeySet();

    // 状态
    private static Method GET_DATA;
    /**
     * Guards against a second init call registering the listeners twice.
     */
    private static boolean initialized = false;
    /**
     * Becomes true only after getData resolves; championOf returns null while it is false.
     */
    private static boolean active = false;

    private MobChampionsLink() {}

    public static void init(IEventBus modBus) {
        if (initialized) return;
        initialized = true;

        try {
            // getData is looked up as a public method taking an Entity; championOf later invokes
            // it with a null receiver, so it has to be static.
            GET_DATA = Class.forName(MC_ATTACHMENT).getMethod("getData", Entity.class);
            active = true;
        } catch (Throwable t) {
            LOGGER.info("[GH-LJ-MC] Mob Champions not installed, skip link.");
            return;
        }

        modBus.addListener(MobChampionsLink::onCommonSetup);
        // Registering the class object binds only its static @SubscribeEvent methods,
        // onEntityJoinLevel and onLivingDrops.
        NeoForge.EVENT_BUS.register(MobChampionsLink.class);
        LOGGER.info("[GH-LJ-MC] Mob Champions detected, config link and runtime events (champion gear, rare drops) active.");
    }

    /**
     * common setup：
     * 1) 缓存有效装备物品（运行时装备用）
     * 2) 把 KRC 怪物和防具写入 mobchampions 配置文件
     */
    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the body to the main thread after parallel setup, so the item
        // registry is fully populated when it is read.
        event.enqueueWork(() -> {
            // 预缓存装备
            for (String id : POPULAR_BELTS) {
                Item it = item(id);
                // The default item registry returns air for an unknown id, so the AIR check drops
                // belts that the installed kamenridercraft does not register.
                if (it != null && it != Items.AIR) {
                    VALID_BELTS.add(it);
                }
            }
            for (String[] set : POPULAR_ARMOR) {
                Item h = item(set[0]);
                Item c = item(set[1]);
                Item l = item(set[2]);
                // A set is cached only if all three pieces resolve, so the join handler never
                // equips a partial set.
                if (h != null && h != Items.AIR && c != null && c != Items.AIR && l != null && l != Items.AIR) {
                    VALID_ARMOR_SETS.add(new Item[]{h, c, l});
                }
            }
            LOGGER.info("[GH-LJ-MC] Cached {} belts, {} armor sets.", VALID_BELTS.size(), VALID_ARMOR_SETS.size());

            // 写入配置文件
            try {
                Path cfg = FMLPaths.CONFIGDIR.get().resolve("mobchampions-common.toml");
                // A missing file ends the whole config step, and CHAMPION_WHITELIST_CACHE stays
                // empty; the join handler then checks every monster.
                if (!Files.exists(cfg)) {
                    LOGGER.warn("[GH-LJ-MC] Config file not found: " + cfg);
                    return;
                }
                String content = Files.readString(cfg, StandardCharsets.UTF_8);

                boolean changed = false;

                // ── championWhitelist ──
                String newWl = appendToListField(content, "championWhitelist", KRC_MOBS);
                // null means the field is absent or has nothing new to add, so content and changed
                // stay as they are.
                if (newWl != null) { content = newWl; changed = true; }

                // ── armorList ──
                List<String> krcArmor = new ArrayList<>();
                for (String belt : POPULAR_BELTS) {
                    // Belt entries get the prefix 2-30- and armor pieces get 2-20-, written
                    // verbatim into the armorList format.
                    krcArmor.add("2-30-kamenridercraft:" + belt);
                }
                for (String[] set : POPULAR_ARMOR) {
                    for (String piece : set) {
                        krcArmor.add("2-20-kamenridercraft:" + piece);
                    }
                }
                String newAl = appendToListField(content, "armorList", krcArmor.toArray(new String[0]));
                if (newAl != null) { content = newAl; changed = true; }

                if (changed) {
                    // The file is written only when something was appended, so once it holds every
                    // entry, later launches leave it untouched.
                    Files.writeString(cfg, content, StandardCharsets.UTF_8);
                    LOGGER.info("[GH-LJ-MC] Config file updated: KRC mobs + armor written to mobchampions-common.toml");

                    // 清除 MC ConfigValue 缓存，让新写入的内容生效
                    clearConfigCaches();
                } else {
                    LOGGER.info("[GH-LJ-MC] Config already contains KRC entries, no change needed.");
                }
                // 缓存 whitelist 供 join 事件快速判断
                CHAMPION_WHITELIST_CACHE.clear();
                // The whitelist is parsed from the in-memory content, so it includes mobs appended
                // in this same run. Quotes are stripped so entries compare directly with registry
                // keys such as kamenridercraft:odin.
                Matcher wlm = Pattern
                        .compile("(?m)^\\s*championWhitelist\\s*=\\s*\\[([^\\]]*)\\]")
                        .matcher(content);
                if (wlm.find()) {
                    for (String s : wlm.group(1).split(",")) {
                        String t = s.trim().replace("\"", "");
                        if (!t.isEmpty()) CHAMPION_WHITELIST_CACHE.add(t);
                    }
                }
                LOGGER.info("[GH-LJ-MC] Cached {} champion whitelist entries.", CHAMPION_WHITELIST_CACHE.size());
            } catch (Throwable t) {
                // IO and parsing errors land here after the belt and armor caches are already
                // filled, so runtime equipping still works.
                LOGGER.error("[GH-LJ-MC] Failed to update config file", t);
            }
        });
    }

    /**
     * Append quoted items to a TOML list field (championWhitelist or armorList).
     * Returns updated content, or null if the field is missing or nothing was added (already present).
     */
    private static String appendToListField(String content, String fieldName, String[] additions) {
        // (?m) lets ^ match at each line start. Group 1 keeps the key and its spacing, and group 2
        // captures everything up to the first ], so the list may span several lines.
        String pattern = "(?m)^(\\s*" + fieldName + "\\s*=\\s*)\\[([^\\]]*)\\]";
        Matcher m = Pattern.compile(pattern).matcher(content);
        if (!m.find()) {
            return null;
        }
        String prefix = m.group(1);
        String listBody = m.group(2);
        List<String> existing = new ArrayList<>();
        // Existing items keep their surrounding quotes, so duplicates are found by comparing with
        // the double-quoted form built below.
        for (String item : listBody.split(",")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) existing.add(trimmed);
        }
        boolean added = false;
        for (String s : additions) {
            // For example, kamenridercraft:odin becomes "kamenridercraft:odin" and is skipped if
            // that exact text is already listed.
            String quoted = "\"" + s + "\"";
            if (!existing.contains(quoted)) {
                existing.add(quoted);
                added = true;
            }
        }
        if (!added) return null;
        // The whole list is rewritten on one line joined by comma and space, for example armorList
        // = ["a", "b"]. Only the matched span is replaced, so the text around it is kept as it
        // was.
        String newList = prefix + "[" + String.join(", ", existing) + "]";
        return content.substring(0, m.start()) + newList + content.substring(m.end());
    }

    /**
     * Clear MC's loaded ConfigValue caches so the rewritten TOML values are read again.
     */
    private static void clearConfigCaches() {
        try {
            Class<?> commonClass = Class.forName(MC_CONFIG_COMMON);
            // COMMON is a static field, read with a null receiver; null means the config holder
            // has not been built yet.
            Field commonField = Class.forName(MC_CONFIG).getDeclaredField("COMMON");
            commonField.setAccessible(true);
            Object common = commonField.get(null);
            if (common == null) return;

            // Each field has its own try block, so a missing field or a missing clearCache method
            // is ignored without stopping the others.
            for (String fname : new String[]{"championWhitelistMobs", "armors", "weapons"}) {
                try {
                    Field f = commonClass.getDeclaredField(fname);
                    f.setAccessible(true);
                    Object cv = f.get(common);
                    if (cv != null) {
                        Method clear = cv.getClass().getMethod("clearCache");
                        clear.invoke(cv);
                    }
                } catch (Throwable ignored) {}
            }
            LOGGER.info("[GH-LJ-MC] ConfigValue caches cleared.");
        } catch (Throwable t) {
            LOGGER.warn("[GH-LJ-MC] Could not clear config caches: " + t.getMessage());
        }
    }

    /**
     * Returns the champion data, or null when the link is inactive, the entity has none, or the
     * call fails; callers treat null as not a champion.
     */
    private static Object championOf(LivingEntity le) {
        if (!active || GET_DATA == null) return null;
        try {
            // getData must return an Optional; any other result throws ClassCastException, which
            // is caught and turned into null.
            Optional<?> opt = (Optional<?>) GET_DATA.invoke(null, le);
            return opt.isPresent() ? opt.get() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns the enum constant name of getRank. A non-enum result or any failure falls back to
     * COMMON, which onLivingDrops handles with the default 5 percent chance.
     */
    private static String rankName(Object champion) {
        try {
            var m = champion.getClass().getMethod("getRank");
            Object r = m.invoke(champion);
            return r instanceof Enum<?> e ? e.name() : "COMMON";
        } catch (Throwable t) {
            return "COMMON";
        }
    }

    // ─────────── 运行时装备与掉落 ───────────

    private static Item item(String id) {
        // Every lookup goes to the kamenridercraft namespace; callers treat null or air as an
        // absent item.
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("kamenridercraft", id));
    }

    /**
     * The list must be non-empty, because nextInt(0) throws; both callers check isEmpty first.
     */
    private static <T> T pick(List<T> list) {
        return list.get(ThreadLocalRandom.current().nextInt(list.size()));
    }

    /** 给实体装备防具并确保永不掉落（dropChance 0） */
    private static void equipCached(LivingEntity le, EquipmentSlot slot, Item it) {
        le.setItemSlot(slot, new ItemStack(it));
        if (le instanceof Mob mob) {
            // Only a Mob has drop chances, so any other LivingEntity gets the item with its drop
            // behaviour unchanged.
            mob.setDropChance(slot, 0f);
        }
    }

    /**
     * LOWEST priority makes this run after every higher-priority listener for the same join event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        // Only Monster instances are considered, so passive and other non-monster entities are
        // never equipped.
        if (!(event.getEntity() instanceof Monster mob)) return;

        CompoundTag data = mob.getPersistentData();
        // Persistent data is saved with the entity, so a champion that was equipped once is not
        // equipped again when it reloads.
        if (data.getBoolean(EQUIPPED_TAG)) return;

        // 快速白名单预筛，避免对每个新实体都反查冠军数据
        String mobId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();
        // An empty cache, caused by setup not having run, a missing file or no whitelist line,
        // lets every monster through to the champion lookup; otherwise only listed ids continue.
        if (!CHAMPION_WHITELIST_CACHE.isEmpty() && !CHAMPION_WHITELIST_CACHE.contains(mobId)) {
            return;
        }

        // 只给已成为冠军的怪装备
        Object champion = championOf(mob);
        if (champion == null) return;

        // The tag is set only for champions, so a monster that is not a champion now is checked
        // again the next time it joins.
        data.putBoolean(EQUIPPED_TAG, true);
        if (!VALID_BELTS.isEmpty()) {
            equipCached(mob, EquipmentSlot.FEET, pick(VALID_BELTS));
        }
        // nextFloat is below 0.5 half the time, so about half of the champions also get a full set
        // on top of the belt.
        if (!VALID_ARMOR_SETS.isEmpty() && ThreadLocalRandom.current().nextFloat() < 0.5f) {
            Item[] set = pick(VALID_ARMOR_SETS);
            equipCached(mob, EquipmentSlot.HEAD, set[0]);
            equipCached(mob, EquipmentSlot.CHEST, set[1]);
            equipCached(mob, EquipmentSlot.LEGS, set[2]);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // The pattern binds le for the calls below; non-champions return at the next check with
        // their drops unchanged.
        if (!(event.getEntity() instanceof LivingEntity le)) return;
        Object champion = championOf(le);
        if (champion == null) return;

        String rank = rankName(champion);
        double chance = switch (rank) {
            case "LEGENDARY" -> 1.00;
            case "EPIC"      -> 0.60;
            case "RARE"      -> 0.25;
            case "UNCOMMON"  -> 0.10;
            default          -> 0.05;
        };
        // nextDouble lies in [0, 1), so LEGENDARY at 1.00 always passes. A RARE champion passes
        // only when the roll is below 0.25.
        if (le.getRandom().nextDouble() >= chance) return;

        // LEGENDARY rolls 1 + nextInt(2), giving 1 or 2 items; every other rank gives one.
        int n = "LEGENDARY".equals(rank) ? 1 + le.getRandom().nextInt(2) : 1;
        // One group is chosen per death and each item is drawn from it independently, so a
        // LEGENDARY's two drops can be the same item.
        String[] group = RARE_DROPS[ThreadLocalRandom.current().nextInt(RARE_DROPS.length)];
        for (int i = 0; i < n; i++) {
            Item it = item(group[ThreadLocalRandom.current().nextInt(group.length)]);
            // Names not in the registry resolve to air and are skipped, so a successful roll can
            // still add nothing.
            if (it != null && it != Items.AIR) {
                // The drop spawns at the entity's position at death, as a one-item stack.
                event.getDrops().add(new ItemEntity(le.level(), le.getX(), le.getY(), le.getZ(), new ItemStack(it)));
            }
        }
    }
}
