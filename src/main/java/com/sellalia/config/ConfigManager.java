package com.sellalia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hypixel.hytale.logger.HytaleLogger;
import com.sellalia.enums.HudMode;
import com.sellalia.persistence.AtomicFileWriter;
import com.sellalia.persistence.PlayerDataStore;
import com.sellalia.profiler.ProfilerData;
import com.sellalia.profiler.ProfilerService;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Coordinates loading the global {@code config.json} and routing per-player persistence through
 * {@link PlayerDataStore}.
 */
public class ConfigManager {

    /**
     * The builder leaves Gson's null handling unchanged, so fields cleared to null are left out of
     * the saved JSON.
     */
    private final Gson gson;
    private final HytaleLogger logger;
    private final PlayerDataStore playerStore;
    private final File configFile;
    private Config config;

    /**
     * Constructs a config manager for the given data folder and initializes the player-data store.
     *
     * @param dataFolder The root data directory
     * @param logger     The plugin logger
     */
    public ConfigManager(File dataFolder, HytaleLogger logger) {
        this.logger = logger;
        this.gson = new GsonBuilder()
            .setPrettyPrinting()
            .create();
        this.configFile = new File(dataFolder, "config.json");
        this.playerStore = new PlayerDataStore(dataFolder.toPath(), gson, logger);
        this.playerStore.initialize();
        // File#mkdirs is a no-op when the dir already exists, so always call it.
        dataFolder.mkdirs();
    }

    /**
     * Shuts down the player-data store.
     */
    public void shutdown() {
        if (playerStore != null) {
            playerStore.shutdown();
        }
    }

    /**
     * Loads config.json. Creates one with defaults if missing. Also refreshes the player store's
     * default profile so new players get the latest global defaults immediately.
     */
    public void loadConfig() {
        if (configFile.exists()) {
            // An unreadable file does not block startup: defaults are used for this session
            // and the file itself is left untouched.
            Config loadedConfig;
            try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
                loadedConfig = gson.fromJson(reader, Config.class);

                // Gson returns null for a file with no JSON content, so an empty file gets
                // defaults and is then written back.
                if (loadedConfig == null) {
                    logger.atWarning().log("[Sellalia] config.json is empty, using defaults");
                    config = new Config();
                    config.validate();
                } else {
                    config = loadedConfig;
                    config.validate();
                    logger.atInfo().log("[Sellalia] Loaded config.json");
                }
            } catch (Exception e) {
                // This returns before saveConfig(), so a broken file is never overwritten with
                // defaults. The player store still receives the default values.
                logger.atSevere().log("[Sellalia] config.json is not valid JSON, using defaults for this session (file left untouched): " + e.getMessage());
                config = new Config();
                config.validate();
                updatePlayerStoreDefaults();
                return;
            }
        } else {
            logger.atInfo().log("[Sellalia] Creating default config.json");
            config = new Config();
            config.validate();
        }

        // Writing back after a successful load stores the normalized values and drops the legacy
        // keys. On first run, this creates the file.
        saveConfig();
        updatePlayerStoreDefaults();
    }

    /**
     * Sets player-store defaults from the loaded config. Called on every (re)load so changes to
     * Config flow to new players.
     */
    private void updatePlayerStoreDefaults() {
        if (config == null || playerStore == null) return;
        // The mode is normalized again so the store always receives a canonical name. Anything
        // unrecognized becomes OFF.
        String normMode = HudMode.normalize(config.getDefaultHudMode());
        playerStore.setDefaultHudMode(normMode != null ? normMode : HudMode.OFF.name());
        playerStore.setDefaultInfoPosition(config.getDefaultInfoPosition());
        playerStore.setDefaultClockPosition(config.getDefaultClockPosition());
        playerStore.setDefaultClockVisible(config.getDefaultClockVisible());
        playerStore.setDefaultHudSize(config.getDefaultHudSize());
        playerStore.setDefaultClockDisplay(config.getDefaultClockDisplay());
        playerStore.setDefaultSimpleDisplay(config.getDefaultSimpleDisplay());
    }

    /**
     * Persists the config. A write failure (e.g. the file locked by another process or a read-only
     * mount) is logged but non-fatal: the in-memory config is already loaded and validated, so the
     * plugin runs with the user's values for the session and only the best-effort cleanup of
     * defaults/new fields is lost until the next restart.
     */
    public void saveConfig() {
        // The config is serialized first so the file can be compared with what would be written.
        String json = gson.toJson(config);
        try {
            // Only rewrite when the normalized form actually differs, so a no-op load never touches
            // the file.
            if (configFile.exists()
                    && sameJson(Files.readString(configFile.toPath(), StandardCharsets.UTF_8), json)) {
                return;
            }
            AtomicFileWriter.write(configFile.toPath(), json);
        } catch (IOException e) {
            logger.atWarning().log("[Sellalia] Could not update config.json (" + e.getMessage()
                    + "). Your settings are loaded and active; only the cleanup/new defaults were not "
                    + "written. Close any program holding the file and restart to retry.");
        }
    }

    /** Compares two JSON strings by value so whitespace doesn't matter. */
    static boolean sameJson(String fileText, String json) {
        try {
            // The comparison is between parsed trees, so formatting and whitespace differences do
            // not count as a change.
            return JsonParser.parseString(fileText).equals(JsonParser.parseString(json));
        } catch (JsonParseException e) {
            // An unparsable file counts as different, so it gets rewritten.
            return false;
        }
    }

    public Config getConfig() {
        return config;
    }

    /** No-op; player configs are loaded on demand. */
    public void loadAllPlayerConfigs() {
    }

    /**
     * Loads a player config through the player-data store.
     */
    public PlayerConfig loadPlayerConfig(UUID uuid, String playerName) {
        // This returns null instead of throwing, so callers must handle a null result.
        if (uuid == null) {
            logger.atSevere().log("[Sellalia] Cannot load player config with null UUID");
            return null;
        }
        return playerStore.load(uuid, playerName);
    }

    /**
     * Persists a player config through the player-data store. Also records file-IO timing
     * with the {@link ProfilerService} for diagnostics.
     */
    public void savePlayerConfig(PlayerConfig playerConfig) {
        if (playerConfig == null) return;

        try {
            // Only the store save is timed; the profiler lookup is not included.
            long t0 = System.nanoTime();
            playerStore.save(playerConfig.getUuid(), playerConfig);
            long elapsed = System.nanoTime() - t0;

            ProfilerData prof = ProfilerService.getIfActive(playerConfig.getUuid());
            // Nanoseconds are converted to milliseconds, e.g. 2,500,000 ns is recorded as 2.5 ms.
            if (prof != null) prof.setLastFileIOMs(elapsed / 1_000_000.0);
        } catch (Exception e) {
            // Failures are only logged, so the caller is not told that the save failed.
            logger.atSevere().log("[Sellalia] Error saving player config: " + e.getMessage());
        }
    }

    /**
     * Evicts a player from the in-memory cache.
     */
    public void unloadPlayerConfig(UUID uuid) {
        playerStore.unload(uuid);
    }

    /**
     * Returns the cached config without disk I/O, or null if the player isn't loaded.
     *
     * @param uuid The player's UUID
     * @return The cached PlayerConfig, or null if not loaded
     */
    public PlayerConfig getPlayerConfig(UUID uuid) {
        // This reads only the cache, so a player who has not been loaded yet gives null.
        return playerStore.getCached(uuid);
    }

    /**
     * Exposes the player-data store.
     *
     * @return The player-data store
     */
    public PlayerDataStore getPlayerStore() {
        return playerStore;
    }
}
