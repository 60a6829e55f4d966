package com.hypixel.hytale.protocol;

/** Stand-in for the game server's API: the bench (id, kind, tier, categories) a recipe needs. */
public class BenchRequirement {

    public String id;
    public BenchType type;
    public int requiredTierLevel;
    public String[] categories;

    public BenchRequirement() {
    }

    public BenchRequirement(String id, BenchType type, int requiredTierLevel, String[] categories) {
        this.id = id;
        this.type = type;
        this.requiredTierLevel = requiredTierLevel;
        this.categories = categories;
    }
}
