package com.hypixel.hytale.protocol;

/** Stand-in for the game server's API: the input that starts an item interaction. */
public enum InteractionType {
    Primary,
    Secondary,
    Use
}
