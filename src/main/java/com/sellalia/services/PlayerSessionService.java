/*
 * Forwards player join and leave events to the HUD controller. On ready, it resolves the universe
 * PlayerRef from the entity ref, logs the id and name, counts a session start and asks the
 * controller to restore the HUD session. On disconnect it logs the id, counts a session end and
 * ends the controller session by UUID. Null arguments return before any logging or counting; a
 * null logger or controller skips only its own step.
 */
package com.sellalia.services;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.controller.HudController;
import com.sellalia.profiler.ProfilerService;
import com.sellalia.util.PlayerIdentity;

import java.util.UUID;

/**
 * Handles player session lifecycle events (join/disconnect).
 */
public class PlayerSessionService {

    private final HytaleLogger logger;
    private final HudController hudController;

    public PlayerSessionService(HytaleLogger logger, HudController hudController) {
        this.logger = logger;
        this.hudController = hudController;
    }

    public void handlePlayerReady(Player player, Ref<EntityStore> playerRef) {
        if (player == null || playerRef == null) {
            return;
        }

        // If the entity ref cannot be resolved to a universe PlayerRef, the method returns before
        // logging, counting or restoring anything.
        PlayerRef universeRef = PlayerIdentity.playerRef(playerRef);
        if (universeRef == null) {
            return;
        }

        UUID playerId = universeRef.getUuid();
        String playerName = PlayerIdentity.name(universeRef);

        if (logger != null) {
            logger.atInfo().log("[Sellalia] Player ready: " + playerId + " (" + playerName + ")");
        }

        // Profiler: count session start (paired with incSessionEnd on disconnect)
        ProfilerService.incSessionStart();

        if (hudController != null) {
            // Restoring receives the entity ref and the Player component rather than the UUID used
            // on disconnect.
            hudController.restoreSession(player, playerRef);
        }
    }

    public void handlePlayerDisconnect(PlayerRef playerRef) {
        if (playerRef == null) {
            return;
        }

        UUID playerId = playerRef.getUuid();

        if (logger != null) {
            logger.atInfo().log("[Sellalia] Player disconnecting: " + playerId);
        }

        // Profiler: count session end
        ProfilerService.incSessionEnd();

        if (hudController != null) {
            // The session is ended by UUID alone, so nothing of the entity is needed once the
            // player is leaving.
            hudController.terminateSession(playerId);
        }
    }
}
