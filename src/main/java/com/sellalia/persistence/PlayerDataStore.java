/*
 * Keeps each player's configuration in an in-memory map keyed by UUID and mirrors it to a JSON
 * file named from the cleaned username plus the UUID inside a "players" folder. load tries the
 * cache first, then the disk file, and otherwise builds a config from the default fields. save
 * writes through AtomicFileWriter and deletes an older file once the username in the name has
 * changed. initialize is meant to run first so the folder exists. unload and shutdown flush cached
 * configs back to disk.
 */
package com.sellalia.persistence;

import com.google.gson.Gson;
import com.hypixel.hytale.logger.HytaleLogger;
import com.sellalia.config.ClockDisplaySettings;
import com.sellalia.config.PlayerConfig;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.enums.HudMode;
import com.sellalia.enums.HudPosition;
import com.sellalia.enums.HudSize;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerDataStore {

    private final Path playersDir;
    private final Gson gson;
    private final HytaleLogger logger;
    /**
     * Holds the live objects handed to callers, so changes made to them reach disk only on the
     * next save, saveAll, unload or shutdown.
     */
    private final ConcurrentHashMap<UUID, PlayerConfig> cache;

    /**
     * The defaults below fill new configs in createDefault, and sanitize uses the mode and
     * position defaults to repair loaded ones. The two display defaults stay null until set, and
     * while null, createDefault leaves those fields as the PlayerConfig constructor made them.
     */
    private String defaultHudMode = HudMode.OFF.name();
    private String defaultInfoPosition = "top_right";
    private String defaultClockPosition = "top_right";
    private boolean defaultClockVisible = true;
    private String defaultHudSize = HudSize.MEDIUM.getKey();
    private ClockDisplaySettings defaultClockDisplay;
    private SimpleDisplaySettings defaultSimpleDisplay;

    public PlayerDataStore(Path dataFolder, Gson gson, HytaleLogger logger) {
        this.playersDir = dataFolder.resolve("players");
        this.gson = gson;
        this.logger = logger;
        this.cache = new ConcurrentHashMap<>();
    }

    /**
     * Creates the folder and deletes every "*.tmp" file in it. An IOException is only logged, so a
     * missing folder shows up later as failed saves.
     */
    public void initialize() {
        try {
            Files.createDirectories(playersDir);

            try (var stream = Files.newDirectoryStream(playersDir, "*.tmp")) {
                for (Path temp : stream) {
                    logger.atWarning().log("[Sellalia] Deleting orphaned temp file: " + temp.getFileName());
                    Files.deleteIfExists(temp);
                }
            }

            logger.atInfo().log("[Sellalia] Player data store initialized");
        } catch (IOException e) {
            logger.atSevere().log("[Sellalia] Failed to initialize player data store: " + e.getMessage());
        }
    }

    public void shutdown() {
        saveAll();
        cache.clear();
        logger.atInfo().log("[Sellalia] Player data store shut down");
    }

    /**
     * A cache hit refreshes lastSeen without writing anything. A disk hit is repaired by sanitize
     * and saved again only when a non-null username differs from the stored one. For example,
     * stored "Old" and passed "New" causes save to write "New_<uuid>.json" and delete
     * "Old_<uuid>.json". An unreadable or null file falls through to a fresh default, which is
     * saved at once.
     */
    public PlayerConfig load(UUID uuid, String username) {
        PlayerConfig cached = cache.get(uuid);
        if (cached != null) {
            cached.updateLastSeen();
            return cached;
        }

        Path file = findPlayerFile(uuid);
        if (file != null) {
            PlayerConfig loaded = readFromDisk(file);
            if (loaded != null) {
                loaded = sanitize(uuid, loaded);
                if (username != null && !username.equals(loaded.getUsername())) {
                    loaded.setUsername(username);
                    save(uuid, loaded);
                }
                cache.put(uuid, loaded);
                return loaded;
            }
        }

        PlayerConfig newConfig = createDefault(uuid, username);
        cache.put(uuid, newConfig);
        save(uuid, newConfig);
        return newConfig;
    }

    /**
     * The existing path is looked up before writing, and the old file is deleted only after the
     * new one is written. If the write throws, the old file stays, the cache is left unchanged and
     * the error is only logged. Saving a UUID that was never loaded also adds it to the cache.
     */
    public void save(UUID uuid, PlayerConfig config) {
        if (uuid == null || config == null) {
            return;
        }

        try {
            Path existingFile = findPlayerFile(uuid);
            Path targetFile = getPlayerFile(uuid, config.getUsername());

            String json = gson.toJson(config);
            AtomicFileWriter.write(targetFile, json);

            if (existingFile != null && !existingFile.equals(targetFile)) {
                Files.deleteIfExists(existingFile);
                logger.atInfo().log("[Sellalia] Renamed player file: "
                    + existingFile.getFileName() + " -> " + targetFile.getFileName());
            }

            cache.put(uuid, config);
        } catch (IOException e) {
            logger.atSevere().log("[Sellalia] Failed to save player " + uuid + ": " + e.getMessage());
        }
    }

    /**
     * Saves before removing, so the last state, with its updated lastSeen, is on disk once the
     * player leaves the cache.
     */
    public void unload(UUID uuid) {
        PlayerConfig config = cache.get(uuid);
        if (config != null) {
            config.updateLastSeen();
            save(uuid, config);
            cache.remove(uuid);
        }
    }

    public void saveAll() {
        // Each save puts the same key back into the map. ConcurrentHashMap iteration allows this
        // without failing.
        for (Map.Entry<UUID, PlayerConfig> entry : cache.entrySet()) {
            save(entry.getKey(), entry.getValue());
        }
    }

    public PlayerConfig getCached(UUID uuid) {
        return cache.get(uuid);
    }

    public int getCachedPlayerCount() {
        return cache.size();
    }

    /**
     * The glob matches any username before "_<uuid>.json", so the file is found even after a
     * rename. If several files match, the first one the directory stream yields is returned.
     */
    private Path findPlayerFile(UUID uuid) {
        String suffix = "_" + uuid.toString() + ".json";
        try {
            if (!Files.exists(playersDir)) return null;
            try (var stream = Files.newDirectoryStream(playersDir, "*" + suffix)) {
                for (Path path : stream) {
                    return path;
                }
            }
        } catch (IOException e) {
            logger.atWarning().log("[Sellalia] Error searching for player file: " + e.getMessage());
        }
        return null;
    }

    private Path getPlayerFile(UUID uuid, String username) {
        String safeName = sanitizeUsername(username);
        return playersDir.resolve(safeName + "_" + uuid.toString() + ".json");
    }

    /**
     * Keeps only ASCII letters, digits and underscores, then cuts the result to 32 characters. For
     * example, "Dr. Who!" becomes "DrWho", while "???" or null becomes "Unknown".
     */
    private String sanitizeUsername(String username) {
        if (username == null || username.isEmpty()) {
            return "Unknown";
        }
        String safe = username.replaceAll("[^a-zA-Z0-9_]", "");
        if (safe.isEmpty()) return "Unknown";
        return safe.substring(0, Math.min(safe.length(), 32));
    }

    /**
     * Any exception, including malformed JSON, moves the file to "<name>.json.corrupted",
     * replacing an earlier one with that name. load then no longer finds the file and writes a
     * default in its place.
     */
    private PlayerConfig readFromDisk(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            return gson.fromJson(reader, PlayerConfig.class);
        } catch (Exception e) {
            logger.atSevere().log("[Sellalia] Failed to read " + file.getFileName() + ": " + e.getMessage());
            try {
                Path corrupted = file.resolveSibling(file.getFileName() + ".corrupted");
                Files.move(file, corrupted, StandardCopyOption.REPLACE_EXISTING);
                logger.atWarning().log("[Sellalia] Renamed corrupted file to " + corrupted.getFileName());
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    private PlayerConfig createDefault(UUID uuid, String username) {
        PlayerConfig config = new PlayerConfig(uuid, username, defaultHudMode);
        config.setInfoPosition(defaultInfoPosition);
        config.setClockPosition(defaultClockPosition);
        config.setClockVisible(defaultClockVisible);
        config.setHudSize(defaultHudSize);

        if (defaultClockDisplay != null) {
            config.setClockDisplay(deepCopy(defaultClockDisplay, ClockDisplaySettings.class));
        }
        if (defaultSimpleDisplay != null) {
            config.setSimpleDisplay(deepCopy(defaultSimpleDisplay, SimpleDisplaySettings.class));
        }

        return config;
    }

    /**
     * Round-trips the object through JSON so each player gets separate settings objects, and
     * editing one player's settings never changes the shared defaults.
     */
    private <T> T deepCopy(T object, Class<T> type) {
        if (object == null) {
            return null;
        }
        return gson.fromJson(gson.toJson(object), type);
    }

    /**
     * Checks these fields only: hud mode, the two positions and the two timestamps. Hud size,
     * clock visibility and the display settings are kept as read.
     */
    private PlayerConfig sanitize(UUID uuid, PlayerConfig config) {
        if (config == null) {
            return createDefault(uuid, "Unknown");
        }
        // A null result from normalize marks an unknown or missing mode.
        if (HudMode.normalize(config.getHudMode()) == null) {
            config.setHudMode(defaultHudMode);
        }
        if (!HudPosition.isValid(config.getInfoPosition())) {
            config.setInfoPosition(defaultInfoPosition);
        }
        if (!HudPosition.isValid(config.getClockPosition())) {
            config.setClockPosition(defaultClockPosition);
        }
        // A value of zero or less, as left by a field absent from the JSON, is set to the current
        // time.
        if (config.getFirstJoin() <= 0) {
            config.setFirstJoin(System.currentTimeMillis());
        }
        if (config.getLastSeen() <= 0) {
            config.setLastSeen(System.currentTimeMillis());
        }
        return config;
    }

    /**
     * The setters store values as given, and they affect only configs created or repaired after
     * the call.
     */
    public void setDefaultHudMode(String defaultHudMode) {
        this.defaultHudMode = defaultHudMode;
    }

    public void setDefaultInfoPosition(String defaultInfoPosition) {
        this.defaultInfoPosition = defaultInfoPosition;
    }

    public void setDefaultClockPosition(String defaultClockPosition) {
        this.defaultClockPosition = defaultClockPosition;
    }

    public void setDefaultClockVisible(boolean defaultClockVisible) {
        this.defaultClockVisible = defaultClockVisible;
    }

    public void setDefaultHudSize(String defaultHudSize) {
        this.defaultHudSize = defaultHudSize;
    }

    public void setDefaultClockDisplay(ClockDisplaySettings defaultClockDisplay) {
        this.defaultClockDisplay = defaultClockDisplay;
    }

    public void setDefaultSimpleDisplay(SimpleDisplaySettings defaultSimpleDisplay) {
        this.defaultSimpleDisplay = defaultSimpleDisplay;
    }
}
