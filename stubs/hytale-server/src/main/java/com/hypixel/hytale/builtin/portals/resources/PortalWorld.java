package com.hypixel.hytale.builtin.portals.resources;

import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.protocol.Color;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game server's API: the state of a portal world, kept in its entity store: its
 * portal type, time limit and elapsed time, void invasion, and how often each player entered.
 */
public class PortalWorld {

    private static final ResourceType<EntityStore, PortalWorld> RESOURCE_TYPE = new ResourceType<>(PortalWorld.class);

    private final PortalType portalType;
    private final int timeLimitSeconds;
    private final VoidEventConfig voidEventConfig;
    private final int entryLimit;
    private final Map<UUID, Integer> entries = new HashMap<>();
    private double elapsedSeconds;
    private boolean voidEventActive;

    /** @param voidEventConfig the void invasion, or null when the world has none; @param entryLimit 0 for no limit */
    public PortalWorld(PortalType portalType, int timeLimitSeconds, VoidEventConfig voidEventConfig, int entryLimit) {
        this.portalType = portalType;
        this.timeLimitSeconds = timeLimitSeconds;
        this.voidEventConfig = voidEventConfig;
        this.entryLimit = entryLimit;
    }

    public static ResourceType<EntityStore, PortalWorld> getResourceType() {
        return RESOURCE_TYPE;
    }

    /** True once the world has a portal type, i.e. it was made as a portal world. */
    public boolean exists() { return portalType != null; }
    public PortalType getPortalType() { return portalType; }
    public int getTimeLimitSeconds() { return timeLimitSeconds; }
    public VoidEventConfig getVoidEventConfig() { return voidEventConfig; }
    public boolean isVoidInvasionEnabled() { return voidEventConfig != null; }
    public boolean isVoidEventActive() { return voidEventActive; }
    public void setElapsedSeconds(double elapsedSeconds) { this.elapsedSeconds = elapsedSeconds; }

    /** Seconds left before the world closes, never below 0. */
    public double getRemainingSeconds(World world) {
        return Math.max(0.0, timeLimitSeconds - elapsedSeconds);
    }

    public boolean hasReachedEntryLimit(UUID player) {
        return entryLimit > 0 && entries.getOrDefault(player, 0) >= entryLimit;
    }

    /** A kind of portal world. */
    public static class PortalType {
        private final Description description;

        public PortalType(Description description) {
            this.description = description;
        }

        public Description getDescription() { return description; }
    }

    /** How a portal type is shown: its name key and theme colour. */
    public static class Description {
        private final String displayNameKey;
        private final Color themeColor;

        public Description(String displayNameKey, Color themeColor) {
            this.displayNameKey = displayNameKey;
            this.themeColor = themeColor;
        }

        public String getDisplayNameKey() { return displayNameKey; }
        public Color getThemeColor() { return themeColor; }
    }

    /** When the void invasion starts, in seconds after the world opened. */
    public static class VoidEventConfig {
        private final int eventStartSeconds;

        public VoidEventConfig(int eventStartSeconds) {
            this.eventStartSeconds = eventStartSeconds;
        }

        public int getEventStartSeconds() { return eventStartSeconds; }
    }
}
