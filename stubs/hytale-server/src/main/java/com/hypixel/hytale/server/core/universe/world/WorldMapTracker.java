package com.hypixel.hytale.server.core.universe.world;

/** Stand-in for the game server's API: what a player's map knows of where the player is. */
public class WorldMapTracker {

    /** The zone the player is in. */
    public record ZoneDiscoveryInfo(String zoneName) {
    }

    private String currentBiomeName;
    private ZoneDiscoveryInfo currentZone;

    public String getCurrentBiomeName() {
        return currentBiomeName;
    }

    public void setCurrentBiomeName(String currentBiomeName) {
        this.currentBiomeName = currentBiomeName;
    }

    public ZoneDiscoveryInfo getCurrentZone() {
        return currentZone;
    }

    public void setCurrentZone(ZoneDiscoveryInfo currentZone) {
        this.currentZone = currentZone;
    }
}
