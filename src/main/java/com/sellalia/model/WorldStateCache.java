package com.sellalia.model;

/**
 * World state cache for biome/zone/weather detection.
 * Area rules fields are volatile.
 */
public final class WorldStateCache {
    private String biomeName;
    private String zoneName;
    private String weatherName;

    /**
     * The chunk the biome was stored for (biomeChunk) and the one the zone was stored for
     * (zoneChunk), kept apart. MIN_VALUE marks that no chunk has been recorded yet.
     */
    private int biomeChunkX;
    private int biomeChunkZ;
    private int zoneChunkX;
    private int zoneChunkZ;
    private long biomeUpdateMs;
    private long zoneUpdateMs;
    private long weatherUpdateMs;

    private static final long BIOME_ZONE_TTL_MS = 10_000;  // 10 seconds
    private static final long WEATHER_TTL_MS = 30_000;     // 30 seconds
    private static final long AREA_RULES_TTL_MS = 1_000;   // 1 second for area rules

    public WorldStateCache() {
        this.biomeName = null;
        this.zoneName = null;
        this.weatherName = null;
        this.biomeChunkX = Integer.MIN_VALUE;
        this.biomeChunkZ = Integer.MIN_VALUE;
        this.zoneChunkX = Integer.MIN_VALUE;
        this.zoneChunkZ = Integer.MIN_VALUE;
        this.biomeUpdateMs = 0L;
        this.zoneUpdateMs = 0L;
        this.weatherUpdateMs = 0L;
    }

    /**
     * Checks if biome data is still valid for the given chunk.
     * Biome is chunk-based, so data is valid if in same chunk and not expired.
     */
    public boolean isBiomeValid(int chunkX, int chunkZ, long nowMs) {
        // A null name is never valid, so storing null forces a refresh on the next check.
        if (biomeName == null) {
            return false;
        }
        boolean sameChunk = chunkX == biomeChunkX && chunkZ == biomeChunkZ;
        // Example: updated at 5000 ms, valid through 14999 ms and expired from 15000 ms.
        boolean notExpired = (nowMs - biomeUpdateMs) < BIOME_ZONE_TTL_MS;
        return sameChunk && notExpired;
    }

    /**
     * Checks if zone data is still valid for the given chunk.
     */
    public boolean isZoneValid(int chunkX, int chunkZ, long nowMs) {
        if (zoneName == null) {
            return false;
        }
        boolean sameChunk = chunkX == zoneChunkX && chunkZ == zoneChunkZ;
        boolean notExpired = (nowMs - zoneUpdateMs) < BIOME_ZONE_TTL_MS;
        return sameChunk && notExpired;
    }

    /**
     * Checks if weather data is still valid (independent of chunk - weather is world-wide).
     */
    public boolean isWeatherValid(long nowMs) {
        if (weatherName == null) {
            return false;
        }
        // Chunk is ignored here; only the 30 second age matters.
        return (nowMs - weatherUpdateMs) < WEATHER_TTL_MS;
    }

    /**
     * Updates the biome information for a chunk.
     */
    public void updateBiome(String biome, int chunkX, int chunkZ, long nowMs) {
        this.biomeName = biome;
        this.biomeChunkX = chunkX;
        this.biomeChunkZ = chunkZ;
        this.biomeUpdateMs = nowMs;
    }

    /**
     * Updates the zone information for a chunk.
     */
    public void updateZone(String zone, int chunkX, int chunkZ, long nowMs) {
        this.zoneName = zone;
        this.zoneChunkX = chunkX;
        this.zoneChunkZ = chunkZ;
        this.zoneUpdateMs = nowMs;
    }

    /**
     * Updates the weather information.
     */
    public void updateWeather(String weather, long nowMs) {
        this.weatherName = weather;
        this.weatherUpdateMs = nowMs;
    }

    public String getBiomeName() {
        return biomeName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getWeatherName() {
        return weatherName;
    }

    // === Area Rules Caching (position-based, not chunk-based) ===
    private volatile String areaRules = "";
    private volatile long areaRulesUpdateMs = 0;

    /**
     * Checks if area rules are still valid (1 second TTL).
     */
    public boolean isAreaRulesValid(long nowMs) {
        // Unlike the other checks, an empty cached value counts as valid. With the update time at
        // 0 this is true only while nowMs is below 1000.
        return (nowMs - areaRulesUpdateMs) < AREA_RULES_TTL_MS;
    }

    /**
     * Updates cached area rules.
     */
    public void updateAreaRules(String rules, long nowMs) {
        // Null is stored as an empty string so getAreaRules never returns null.
        this.areaRules = rules != null ? rules : "";
        this.areaRulesUpdateMs = nowMs;
    }

    /**
     * Gets cached area rules (empty string if none).
     */
    public String getAreaRules() {
        return areaRules;
    }

    /**
     * Clears all cached data.
     */
    public void clear() {
        // Last chunk is kept, but the nulled names make biome and zone checks fail until the next
        // update.
        this.biomeName = null;
        this.zoneName = null;
        this.weatherName = null;
        this.biomeUpdateMs = 0L;
        this.zoneUpdateMs = 0L;
        this.weatherUpdateMs = 0L;
        this.areaRules = "";
        this.areaRulesUpdateMs = 0L;
    }
}
