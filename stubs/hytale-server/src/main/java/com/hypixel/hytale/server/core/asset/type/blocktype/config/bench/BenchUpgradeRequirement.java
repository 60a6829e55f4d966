package com.hypixel.hytale.server.core.asset.type.blocktype.config.bench;

import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

/** Stand-in for the game server's API: the materials a bench upgrade takes. */
public class BenchUpgradeRequirement {

    private final MaterialQuantity[] input;

    public BenchUpgradeRequirement(MaterialQuantity[] input) {
        this.input = input;
    }

    public MaterialQuantity[] getInput() { return input; }
}
