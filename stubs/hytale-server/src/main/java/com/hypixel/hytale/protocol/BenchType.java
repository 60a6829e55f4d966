package com.hypixel.hytale.protocol;

/** Stand-in for the game server's API: the kind of a crafting bench. */
public enum BenchType {
    Crafting,
    Processing
}
