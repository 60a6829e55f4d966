package com.sellalia.model;

import javax.annotation.Nullable;

/**
 * Data model for teleporter display in HUD.
 */
public record TeleporterDisplayData(
    @Nullable String name,
    @Nullable String target,
    @Nullable String targetWorld,
    int distance,
    Status status
) {
    /**
     * The record checks nothing: every name may be null and distance is kept as given.
     */
    public enum Status {
        ACTIVE,     // Normal working teleporter
        NO_TARGET,  // No warp target set
        BROKEN      // Invalid state
    }
}
