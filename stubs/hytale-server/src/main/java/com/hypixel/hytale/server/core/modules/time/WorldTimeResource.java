package com.hypixel.hytale.server.core.modules.time;

import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Stand-in for the game server's API: a world's game clock, kept in the world's entity store. The
 * game time is an instant (UTC); hour, day progress, date and moon phase are derived from it.
 */
public class WorldTimeResource {

    private static final ResourceType<EntityStore, WorldTimeResource> RESOURCE_TYPE = new ResourceType<>(WorldTimeResource.class);
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;
    private static final int MOON_PHASES = 8;

    private Instant gameTime;
    private final double secondsPerTick;
    private boolean interpolating;

    /** @param secondsPerTick game seconds that pass each world tick */
    public WorldTimeResource(Instant gameTime, double secondsPerTick) {
        this.gameTime = gameTime;
        this.secondsPerTick = secondsPerTick;
    }

    public static ResourceType<EntityStore, WorldTimeResource> getResourceType() {
        return RESOURCE_TYPE;
    }

    /** Game seconds that pass each world tick, or 0 when the world keeps no clock. */
    public static double getSecondsPerTick(World world) {
        WorldTimeResource time = world != null ? world.getEntityStore().getStore().getResource(RESOURCE_TYPE) : null;
        return time != null ? time.secondsPerTick : 0.0;
    }

    public Instant getGameTime() { return gameTime; }
    public void setGameTime(Instant gameTime) { this.gameTime = gameTime; }

    /** Moves the clock on by one world tick. */
    public void tick() {
        gameTime = gameTime.plusMillis(Math.round(secondsPerTick * 1000.0));
    }

    public LocalDateTime getGameDateTime() {
        return LocalDateTime.ofInstant(gameTime, ZoneOffset.UTC);
    }

    public int getCurrentHour() {
        return getGameDateTime().getHour();
    }

    /** The part of the current day that has passed, from 0 (midnight) towards 1. */
    public float getDayProgress() {
        return (float) Math.floorMod(gameTime.getEpochSecond(), SECONDS_PER_DAY) / SECONDS_PER_DAY;
    }

    /** The moon phase, 0 to 7, turning once a day. */
    public int getMoonPhase() {
        return (int) Math.floorMod(Math.floorDiv(gameTime.getEpochSecond(), SECONDS_PER_DAY), MOON_PHASES);
    }

    /** True while time is being skipped (players sleeping). */
    public boolean isInterpolating() { return interpolating; }
}
