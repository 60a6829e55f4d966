package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: the hardcore lives a player has left. */
public class PlayerLives implements Component<EntityStore> {

    private static final ComponentType<EntityStore, PlayerLives> COMPONENT_TYPE = new ComponentType<>(PlayerLives.class);

    private int remaining;

    public PlayerLives(int remaining) {
        this.remaining = remaining;
    }

    public static ComponentType<EntityStore, PlayerLives> getComponentType() {
        return COMPONENT_TYPE;
    }

    /** The player's remaining lives, or the default when the player has lost none yet (no component). */
    public static int getRemainingOrDefault(Ref<EntityStore> ref, ComponentAccessor<EntityStore> accessor, int defaultLives) {
        PlayerLives lives = accessor.getComponent(ref, COMPONENT_TYPE);
        return lives != null ? lives.remaining : defaultLives;
    }
}
