package com.hypixel.hytale.server.core.asset.type.item.config;

/** Stand-in for the game server's API: the ability a rune item carries (a core ability or a support for one). */
public abstract class ItemAbility {
}
