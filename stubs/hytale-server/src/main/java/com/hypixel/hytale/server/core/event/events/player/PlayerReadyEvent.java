package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: fired (keyed by world name) once a joining player's entity is in its world. */
public class PlayerReadyEvent {

    private final Player player;
    private final Ref<EntityStore> playerRef;

    public PlayerReadyEvent(Player player, Ref<EntityStore> playerRef) {
        this.player = player;
        this.playerRef = playerRef;
    }

    public Player getPlayer() {
        return player;
    }

    public Ref<EntityStore> getPlayerRef() {
        return playerRef;
    }
}
