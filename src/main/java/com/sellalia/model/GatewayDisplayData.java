/*
 * Immutable HUD snapshot of one gateway: a status plus fragment key, theme color, timers, breach
 * state and players. The of factory builds a placeholder for a given status.
 */
package com.sellalia.model;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Gateway state for the HUD.
 *
 * <p>{@link #status} selects which state is shown.
 */
public record GatewayDisplayData(Status status, @Nullable String fragmentKey,
        String themeColor, int remainingSeconds, int timeLimitSeconds, boolean started,
        int breachSeconds, boolean breachActive, int playerCount,
        List<String> playerNames, boolean forsaken) {

    public enum Status {
        INACTIVE,
        FORMING,
        ACTIVE,
        LOST
    }

    /**
     * Fills every other field with a neutral default: white theme color, zero timers, no players.
     */
    public static GatewayDisplayData of(Status status) {
        return new GatewayDisplayData(status, null, "#ffffff", 0, 0, false, 0, false, 0, List.of(),
                false);
    }
}
