package com.hypixel.hytale.server.core.asset.type.blocktype.config.bench;

/** Stand-in for the game server's API: one tier of a bench (crafting speed bonus, cost of the next tier). */
public class BenchTierLevel {

    private final float craftingTimeReductionModifier;
    private final BenchUpgradeRequirement upgradeRequirement;

    public BenchTierLevel(float craftingTimeReductionModifier, BenchUpgradeRequirement upgradeRequirement) {
        this.craftingTimeReductionModifier = craftingTimeReductionModifier;
        this.upgradeRequirement = upgradeRequirement;
    }

    /** The fraction of crafting time saved at this tier (0.25 = 25% faster). */
    public float getCraftingTimeReductionModifier() { return craftingTimeReductionModifier; }
    public BenchUpgradeRequirement getUpgradeRequirement() { return upgradeRequirement; }
}
