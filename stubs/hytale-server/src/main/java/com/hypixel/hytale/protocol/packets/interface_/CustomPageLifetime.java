package com.hypixel.hytale.protocol.packets.interface_;

/** Stand-in for the game server's API: whether the player may dismiss a custom page. */
public enum CustomPageLifetime {
    CantClose,
    CanDismiss
}
