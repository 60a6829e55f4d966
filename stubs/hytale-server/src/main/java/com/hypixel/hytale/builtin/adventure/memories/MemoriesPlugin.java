package com.hypixel.hytale.builtin.adventure.memories;

import com.hypixel.hytale.builtin.adventure.memories.memories.Memory;
import com.hypixel.hytale.server.core.universe.world.GameplayConfig;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's API: the memories plugin. It knows every memory by category and
 * the memories recorded in the world.
 */
public class MemoriesPlugin {

    private static final MemoriesPlugin INSTANCE = new MemoriesPlugin();

    private final Map<String, Set<Memory>> allMemories = new LinkedHashMap<>();
    private final Set<Memory> recordedMemories = new LinkedHashSet<>();

    public static MemoriesPlugin get() {
        return INSTANCE;
    }

    /** Every memory, by category (mutable). */
    public Map<String, Set<Memory>> getAllMemories() { return allMemories; }

    /** The memories recorded in the world (mutable). */
    public Set<Memory> getRecordedMemories() { return recordedMemories; }

    /** 1 plus the number of level thresholds the recorded memories reach. */
    public int getMemoriesLevel(GameplayConfig gameplayConfig) {
        MemoriesGameplayConfig config = MemoriesGameplayConfig.get(gameplayConfig);
        int level = 1;
        if (config != null && config.getMemoriesAmountPerLevel() != null) {
            for (int threshold : config.getMemoriesAmountPerLevel()) {
                if (recordedMemories.size() >= threshold) {
                    level++;
                }
            }
        }
        return level;
    }
}
