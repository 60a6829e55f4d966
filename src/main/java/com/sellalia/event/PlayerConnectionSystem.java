/*
 * Routes player lifecycle events to shared services. A ready event passes the player and its
 * entity ref to the session service. A disconnect event first lets the session service clean up,
 * then removes the player's UUID from the equipment update system. Each step is skipped when its
 * service, plugin instance or equipment system is unavailable.
 */
package com.sellalia.event;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.Main;
import com.sellalia.core.ServiceLocator;
import com.sellalia.systems.EquipmentUpdateSystem;

/**
 * Handles player lifecycle events (ready and disconnect).
 */
public class PlayerConnectionSystem {

    public static void onPlayerReady(PlayerReadyEvent event) {
        Player player = event.getPlayer();
        Ref<EntityStore> playerRef = event.getPlayerRef();
        if (ServiceLocator.sessions() != null) {
            ServiceLocator.sessions().handlePlayerReady(player, playerRef);
        }
    }

    public static void onPlayerDisconnect(PlayerDisconnectEvent event) {
        PlayerRef playerRef = event.getPlayerRef();
        if (playerRef == null) {
            // Without a player ref there is no UUID, so neither the session cleanup nor the
            // equipment cleanup runs.
            return;
        }

        if (ServiceLocator.sessions() != null) {
            ServiceLocator.sessions().handlePlayerDisconnect(playerRef);
        }

        Main main = Main.getInstance();
        if (main != null) {
            EquipmentUpdateSystem eus = main.getEquipmentUpdateSystem();
            if (eus != null) {
                // Keyed by UUID rather than by ref, so the equipment system is cleared even though
                // the disconnect event carries only a PlayerRef.
                eus.removePlayer(playerRef.getUuid());
            }
        }
    }
}
