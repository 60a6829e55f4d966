package com.hypixel.hytale.builtin.augmentblocks;

import com.hypixel.hytale.builtin.augmentblocks.config.AugmentBlockUpgradeLevel;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

/**
 * Stand-in for the game server's API: an augment block, which grants augment tags to benches within
 * its radius. Level 0 grants the base tags; levels 1..max are its upgrades.
 */
public class AugmentBlock implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, AugmentBlock> COMPONENT_TYPE = new ComponentType<>(AugmentBlock.class);

    private final String[] grantsAugmentTags;
    private final AugmentBlockUpgradeLevel[] levels;
    private final double radius;
    private int currentLevel;

    public AugmentBlock(String[] grantsAugmentTags, AugmentBlockUpgradeLevel[] levels, double radius, int currentLevel) {
        this.grantsAugmentTags = grantsAugmentTags;
        this.levels = levels;
        this.radius = radius;
        this.currentLevel = currentLevel;
    }

    public static ComponentType<ChunkStore, AugmentBlock> getComponentType() {
        return COMPONENT_TYPE;
    }

    /** The base tags, granted at level 0. */
    public String[] getGrantsAugmentTags() { return grantsAugmentTags; }
    public double getRadius() { return radius; }
    public int getCurrentLevel() { return currentLevel; }

    public int getMaxLevel() {
        return levels != null ? levels.length : 0;
    }

    public boolean isMaxed() {
        return currentLevel >= getMaxLevel();
    }

    /** The upgrade level (1-based), or null when there is no such level. */
    public AugmentBlockUpgradeLevel getLevel(int level) {
        return levels != null && level >= 1 && level <= levels.length ? levels[level - 1] : null;
    }
}
