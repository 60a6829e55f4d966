package com.hypixel.hytale.builtin.augmentblocks.config;

import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

/** Stand-in for the game server's API: one upgrade level of an augment block (tags it grants, tags it needs, its cost). */
public class AugmentBlockUpgradeLevel {

    private final String[] grantsAugmentTags;
    private final String[] requiredAugmentTags;
    private final MaterialQuantity[] cost;

    public AugmentBlockUpgradeLevel(String[] grantsAugmentTags, String[] requiredAugmentTags, MaterialQuantity[] cost) {
        this.grantsAugmentTags = grantsAugmentTags;
        this.requiredAugmentTags = requiredAugmentTags;
        this.cost = cost;
    }

    public String[] getGrantsAugmentTags() { return grantsAugmentTags; }
    public String[] getRequiredAugmentTags() { return requiredAugmentTags; }
    public MaterialQuantity[] getCost() { return cost; }
}
