/*
 * Reports how many hardcore lives a player has left, or null when the server's hardcore mode does
 * not show personal lives or the lookup fails.
 */
package com.sellalia.util;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.HytaleServerConfig;
import com.hypixel.hytale.server.core.modules.entity.component.PlayerLives;
import com.hypixel.hytale.server.core.universe.hardcore.HardcoreMode;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nullable;

public final class HardcoreLives {

    private HardcoreLives() {
        throw new UnsupportedOperationException("Utility class");
    }

    @Nullable
    public static Integer remaining(Ref<EntityStore> playerEntity, ComponentAccessor<EntityStore> accessor) {
        // Invalid input returns null before the server configuration is read.
        if (playerEntity == null || accessor == null || !playerEntity.isValid()) {
            return null;
        }
        // The lookup runs through SafeOperations.safely with null as its fallback value.
        return SafeOperations.safely(() -> {
            HytaleServerConfig.Defaults defaults = HytaleServer.get().getConfig().getDefaults();
            HardcoreMode mode = defaults.getHardcoreMode();
            int configuredLives = defaults.getHardcoreLives();
            if (mode == null || !mode.showsPersonalLives(configuredLives)) {
                return null;
            }
            // The configured life count serves as the default for a player with no stored count.
            // The result is clamped so it never goes below 0.
            return Math.max(0, PlayerLives.getRemainingOrDefault(playerEntity, accessor, configuredLives));
        }, null, "Failed to read player lives");
    }
}
