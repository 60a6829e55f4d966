package com.hypixel.hytale.protocol;

/** Stand-in for the game server's API: what an ability spends when used. */
public enum AbilityCostType {
    None,
    Stamina,
    Mana
}
