package com.hypixel.hytale.protocol.packets.interface_;

/** Stand-in for the game server's API: the element event a UI binding listens to. */
public enum CustomUIEventBindingType {
    Activating,
    ValueChanged
}
