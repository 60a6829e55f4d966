package com.hypixel.hytale.component;

/** Stand-in for the game server's API: the key of a store-wide resource (one value per store). */
public final class ResourceType<ECS, T> {

    public ResourceType(Class<T> typeClass) {
    }
}
