/*
 * Holds one player's HUD state: the look state, the HUD object, the display mode and whether a GUI
 * is open, plus four caches. The container cache exists from construction, while the clock-time,
 * world-state and entity-data caches are built on the first call to their getters. dispose() tears
 * everything down and resets the mode to OFF. After that, the lazy getters hand out fresh, empty
 * instances.
 */
package com.sellalia.model;

import com.sellalia.cache.ContainerCache;
import com.sellalia.cache.EntityDataCache;
import com.sellalia.enums.HudMode;
import com.sellalia.hud.SellaliaHud;

/**
 * Holds all per-player HUD state in a single record.
 */
public final class PlayerHudContext {
    /**
     * Final and built eagerly, so dispose() empties it instead of dropping it, and
     * getContainerCache() never returns null.
     */
    private final ContainerCache containerCache = new ContainerCache();
    private LookState lookState;
    private SellaliaHud hud;
    private HudMode mode;
    private boolean guiOpen;
    private ClockTimeState clockTimeState;
    private WorldStateCache worldStateCache;
    private EntityDataCache entityDataCache;  // Cached entity data, created on first use

    public PlayerHudContext() {
        this.mode = HudMode.OFF;
        this.guiOpen = false;
    }

    public PlayerHudContext(HudMode initialMode) {
        // A null mode falls back to OFF here and in setMode, so getMode() never returns null.
        this.mode = initialMode != null ? initialMode : HudMode.OFF;
        this.guiOpen = false;
    }

    public LookState getLookState() {
        return lookState;
    }

    public void setLookState(LookState lookState) {
        this.lookState = lookState;
    }

    public SellaliaHud getHud() {
        return hud;
    }

    public void setHud(SellaliaHud hud) {
        this.hud = hud;
    }

    public HudMode getMode() {
        return mode;
    }

    public void setMode(HudMode mode) {
        this.mode = mode != null ? mode : HudMode.OFF;
    }

    public boolean isGuiOpen() {
        return guiOpen;
    }

    public void setGuiOpen(boolean guiOpen) {
        this.guiOpen = guiOpen;
    }

    public ContainerCache getContainerCache() {
        return containerCache;
    }

    public ClockTimeState getClockTimeState() {
        // Built on first request. After dispose() nulls it, the next call creates a new instance.
        if (clockTimeState == null) {
            clockTimeState = new ClockTimeState();
        }
        return clockTimeState;
    }

    public WorldStateCache getWorldStateCache() {
        if (worldStateCache == null) {
            worldStateCache = new WorldStateCache();
        }
        return worldStateCache;
    }

    /**
     * Gets the entity data cache, creating it on first use.
     *
     * @return The entity data cache
     */
    public EntityDataCache getEntityDataCache() {
        if (entityDataCache == null) {
            entityDataCache = new EntityDataCache();
        }
        return entityDataCache;
    }

    public void dispose() {
        // The HUD is disposed before its reference is dropped. The entity cache is likewise
        // cleared before its reference is set to null.
        if (hud != null) {
            hud.dispose();
            hud = null;
        }
        containerCache.clear();
        lookState = null;
        clockTimeState = null;
        worldStateCache = null;
        // Clear entity data cache
        if (entityDataCache != null) {
            entityDataCache.clear();
        }
        entityDataCache = null;
        mode = HudMode.OFF;
        guiOpen = false;
    }
}
