package com.sellalia.model;

import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;

import java.time.LocalDateTime;

/**
 * Thread-safe state for the world clock HUD component.
 * Acts as a volatile snapshot of the world time values.
 */
public final class ClockTimeState {

    private volatile float dayProgress;
    private volatile int hour;
    private volatile int moonPhase;
    private volatile LocalDateTime gameDateTime;
    private volatile boolean interpolating;
    /**
     * Written last in update, so a reader that sees true also sees the values of at least one full
     * update.
     */
    private volatile boolean initialized = false;

    /**
     * Updates the cached snapshot with values from the WorldTimeResource
     */
    public void update(WorldTimeResource timeResource) {
        // A null resource leaves the previous snapshot and the initialized flag unchanged.
        if (timeResource == null) return;
        
        // Each field is published on its own, so a reader between these writes can mix values from
        // two updates.
        this.dayProgress = timeResource.getDayProgress();
        this.hour = timeResource.getCurrentHour();
        this.moonPhase = timeResource.getMoonPhase();
        this.gameDateTime = timeResource.getGameDateTime();
        this.interpolating = timeResource.isInterpolating();
        this.initialized = true;
    }

    public float getCurrentDayProgress() { return dayProgress; }
    public int getCurrentHour() { return hour; }
    public int getMoonPhase() { return moonPhase; }
    public LocalDateTime getCurrentGameDateTime() { return gameDateTime; }
    public boolean isInterpolating() { return interpolating; }
    public boolean isInitialized() { return initialized; }
}
