package com.hypixel.hytale.builtin.adventure.memories;

import com.hypixel.hytale.server.core.universe.world.GameplayConfig;

/** Stand-in for the game server's API: the memories part of a world's gameplay config (recorded memories needed per level). */
public class MemoriesGameplayConfig {

    private final int[] memoriesAmountPerLevel;

    public MemoriesGameplayConfig(int[] memoriesAmountPerLevel) {
        this.memoriesAmountPerLevel = memoriesAmountPerLevel;
    }

    /** The memories part of the config, or null when it has none. */
    public static MemoriesGameplayConfig get(GameplayConfig config) {
        return config != null ? config.getPluginConfig(MemoriesGameplayConfig.class) : null;
    }

    /** The recorded-memory count each level needs, lowest level first. */
    public int[] getMemoriesAmountPerLevel() { return memoriesAmountPerLevel; }
}
