/*
 * Holds the mod's per-world JSON data in static state. setWorldDir must run first, because every
 * path is resolved against dir. The load methods then fill settings, weapon mappings and saved
 * form weapons from files. Per-player data is read lazily on first access and cached in a
 * concurrent map. Each mutator rewrites the whole affected file at once with pretty-printed Gson,
 * and failed reads or writes log a warning rather than throw.
 */
package com.example.generichenshin.config;

import com.example.generichenshin.GenericHenshinMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLPaths;

/**
 * JSON under <world>/generic_henshin/, written at once on change: settings.json,
 * weapon_mappings.json (form -> item ids), form_weapons.json (belt serial -> form -> item ids),
 * players/<uuid>.json.
 */
public final class HenshinConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path dir;
    private static Settings settings = new Settings();
    private static Map<String, List<String>> weaponMappings = new HashMap<>();
    private static Map<String, Map<String, List<String>>> formWeapons = new HashMap<>();
    private static final Map<UUID, PlayerData> PLAYERS = new ConcurrentHashMap<>();

    // the defaults
    private static final class Settings {
        /**
         * Gson builds Settings through its no-argument constructor, so keys missing from
         * settings.json keep these values.
         */
        boolean removeFormLock = true;
        int removeFormLockClearIntervalTicks = 20;
        int switchCooldownTicks = 40;
        double transformLineChance = 0.3;
    }

    /**
     * Contents of one players/<uuid>.json: forms the player has remembered, the last form per belt
     * serial, and the kick mode.
     */
    private static final class PlayerData {
        List<String> rememberedForms = new ArrayList<>();
        Map<String, String> lastForms = new HashMap<>();
        int kickMode;
    }

    private HenshinConfig() {}

    public static void setWorldDir(Path worldDir) {
        dir = worldDir.resolve(GenericHenshinMod.MOD_ID);
    }

    /** Written with the defaults when missing. */
    public static void loadSettings() {
        Path file = dir.resolve("settings.json");
        // Writing the defaults first leaves an editable settings.json in the world folder, and the
        // read then parses it like any other.
        if (!Files.exists(file)) write(file, new Settings());
        settings = read(file, Settings.class, new Settings());
    }

    /** Copies the files the world lacks from config/generic_henshin/, once per world. */
    public static void migrateWorldDataOnce() {
        Path marker = dir.resolve(".migrated");
        // The marker is written even when the config folder does not exist, so files added there
        // later are not copied into this world. After an IO error it is not written, and migration
        // runs again on the next call.
        if (Files.exists(marker)) return;
        Path source = FMLPaths.CONFIGDIR.get().resolve(GenericHenshinMod.MOD_ID);
        try {
            Files.createDirectories(dir);
            if (Files.isDirectory(source)) {
                try (Stream<Path> files = Files.list(source)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        Path target = dir.resolve(file.getFileName().toString());
                        // Only top-level regular files are copied and existing world files are
                        // kept, so subdirectories of the config folder are skipped.
                        if (Files.isRegularFile(file) && !Files.exists(target)) Files.copy(file, target);
                    }
                }
            }
            Files.writeString(marker, "migrated from " + source);
        } catch (IOException e) {
            GenericHenshinMod.LOGGER.warn("World data migration failed: {}", e.toString());
        }
    }

    public static void loadWeaponMappings() {
        weaponMappings = read(dir.resolve("weapon_mappings.json"),
                new TypeToken<Map<String, List<String>>>() {}.getType(), new HashMap<>());
    }

    /** Player files are read when first needed; this drops an earlier world's. */
    public static void loadRememberedForms() {
        // Clearing the cache makes the next access for each player read that player's file from
        // the current world.
        PLAYERS.clear();
    }

    public static void loadFormWeapons() {
        formWeapons = read(dir.resolve("form_weapons.json"),
                new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType(), new HashMap<>());
    }

    public static boolean isRemoveFormLockEnabled() {
        return settings.removeFormLock;
    }

    public static int getRemoveFormLockClearIntervalTicks() {
        // a divisor, so at least 1
        return Math.max(1, settings.removeFormLockClearIntervalTicks);
    }

    public static int getSwitchCooldownTicks() {
        return settings.switchCooldownTicks;
    }

    public static double getTransformLineChance() {
        return settings.transformLineChance;
    }

    public static List<String> weaponMapping(String formId) {
        // Unknown forms give an empty list, not null.
        return weaponMappings.getOrDefault(formId, List.of());
    }

    /** null when none are saved */
    public static List<String> formWeapons(String beltSerial, String formId) {
        Map<String, List<String>> forms = formWeapons.get(beltSerial);
        return forms == null ? null : forms.get(formId);
    }

    /** null clears them */
    public static void setFormWeapons(String beltSerial, String formId, List<String> itemIds) {
        // The belt's map is created even when clearing, so a serial with no forms can be written
        // to the file as an empty object.
        Map<String, List<String>> forms = formWeapons.computeIfAbsent(beltSerial, k -> new HashMap<>());
        if (itemIds != null) forms.put(formId, itemIds);
        else forms.remove(formId);
        write(dir.resolve("form_weapons.json"), formWeapons);
    }

    public static List<String> rememberedForms(UUID player) {
        return playerData(player).rememberedForms;
    }

    public static void rememberForm(UUID player, String formId) {
        PlayerData data = playerData(player);
        // Duplicates are ignored, and the file is written only when the list grows.
        if (!data.rememberedForms.contains(formId)) {
            data.rememberedForms.add(formId);
            write(playerFile(player), data);
        }
    }

    public static String lastForm(UUID player, String beltSerial) {
        return playerData(player).lastForms.get(beltSerial);
    }

    public static void setLastForm(UUID player, String beltSerial, String formId) {
        PlayerData data = playerData(player);
        // One last form per belt serial; a new one replaces the old entry.
        data.lastForms.put(beltSerial, formId);
        write(playerFile(player), data);
    }

    public static int kickMode(UUID player) {
        return playerData(player).kickMode;
    }

    /** Memory only; the files stay. */
    public static void clearPlayer(UUID player) {
        PLAYERS.remove(player);
    }

    private static PlayerData playerData(UUID player) {
        // computeIfAbsent reads each player's file at most once while cached; a missing or
        // unreadable file gives empty data.
        return PLAYERS.computeIfAbsent(player, p -> read(playerFile(p), PlayerData.class, new PlayerData()));
    }

    private static Path playerFile(UUID player) {
        return dir.resolve("players").resolve(player + ".json");
    }

    /**
     * A missing file, a file holding JSON null, or any read or parse error all return fallback;
     * only errors are logged.
     */
    private static <T> T read(Path file, Type type, T fallback) {
        if (!Files.exists(file)) return fallback;
        try {
            T value = GSON.fromJson(Files.readString(file), type);
            return value != null ? value : fallback;
        } catch (IOException | JsonParseException e) {
            GenericHenshinMod.LOGGER.warn("Could not read {}: {}", file, e.toString());
            return fallback;
        }
    }

    /**
     * Creates the parent folders first, so players/ appears on a player's first write. On failure
     * only a warning is logged, and the in-memory value has already changed.
     */
    private static void write(Path file, Object value) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(value));
        } catch (IOException e) {
            GenericHenshinMod.LOGGER.warn("Could not write {}: {}", file, e.toString());
        }
    }
}
