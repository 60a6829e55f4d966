package com.hypixel.hytale.component;

/** Stand-in for the game server's API: a piece of data attached to an entity of the store kind ECS. */
public interface Component<ECS> {
}
