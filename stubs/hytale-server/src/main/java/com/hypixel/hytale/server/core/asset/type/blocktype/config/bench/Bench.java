package com.hypixel.hytale.server.core.asset.type.blocktype.config.bench;

/** Stand-in for the game server's API: a bench block's config, with its tier levels (tier 1 first). */
public class Bench {

    private final BenchTierLevel[] tierLevels;

    public Bench(BenchTierLevel[] tierLevels) {
        this.tierLevels = tierLevels;
    }

    /** The config of a tier (1-based), or null when the bench has no such tier. */
    public BenchTierLevel getTierLevel(int tier) {
        return tierLevels != null && tier >= 1 && tier <= tierLevels.length ? tierLevels[tier - 1] : null;
    }

    /** What upgrading from the tier to the next one costs, or null at the top tier. */
    public BenchUpgradeRequirement getUpgradeRequirement(int tier) {
        BenchTierLevel level = getTierLevel(tier);
        return level != null ? level.getUpgradeRequirement() : null;
    }
}
