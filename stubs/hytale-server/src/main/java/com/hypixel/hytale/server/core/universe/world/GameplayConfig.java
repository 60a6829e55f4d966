package com.hypixel.hytale.server.core.universe.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game server's API: a world's gameplay settings, one object per plugin settings class. */
public class GameplayConfig {

    private final Map<Class<?>, Object> pluginConfigs = new ConcurrentHashMap<>();

    /** The settings object of the class, or null. */
    public <T> T getPluginConfig(Class<T> type) {
        return type.cast(pluginConfigs.get(type));
    }

    public <T> void putPluginConfig(Class<T> type, T config) {
        pluginConfigs.put(type, config);
    }
}
