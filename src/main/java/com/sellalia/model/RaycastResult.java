package com.sellalia.model;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3i;

/**
 * Result of a raycast operation against blocks or entities.
 *
 * <p>This model contains all relevant information about what the player
 * is pointing at, from which the HUD rendering system can extract
 * display information (name, position, distance, etc.).</p>
 *
 * <p>This is a pure data class with no side effects on construction.</p>
 */
public final class RaycastResult {

    /**
     * Display name of the targeted block or entity.
     */
    private final String name;

    /**
     * World position of the target (integer coordinates).
     */
    private final Vector3i position;

    /**
     * Distance from the player's eyes to the hit point (in blocks).
     */
    private final double distance;

    /**
     * Whether this result represents an entity (true) or a block (false).
     */
    private final boolean isEntity;

    /**
     * Reference to the entity if this is an entity result.
     * Null if this is a block result.
     */
    private final Ref<EntityStore> entityRef;

    /**
     * Seconds that this target has been continuously looked at without interruption.
     * 0 means not yet tracked.
     */
    private final int trackedSeconds;

    /**
     * Creates a raycast result.
     *
     * @param name           The display name of the target
     * @param position       The world position (block coordinates)
     * @param distance       Distance from the player's eyes to the hit point
     * @param isEntity       Whether this is an entity (true) or block (false)
     * @param entityRef      Reference to the entity (null for block results)
     */
    public RaycastResult(String name, Vector3i position, double distance, boolean isEntity, Ref<EntityStore> entityRef) {
        // Results from this constructor always start untracked; only asTracked produces a tracked
        // copy.
        this(name, position, distance, isEntity, entityRef, 0);
    }

    /**
     * Fields are stored as given. The position vector is not copied, so later changes to it by the
     * caller show through here.
     */
    private RaycastResult(String name, Vector3i position, double distance, boolean isEntity, Ref<EntityStore> entityRef, int trackedSeconds) {
        this.name = name;
        this.position = position;
        this.distance = distance;
        this.isEntity = isEntity;
        this.entityRef = entityRef;
        this.trackedSeconds = trackedSeconds;
    }

    /**
     * Returns a copy of this result with the tracked seconds set (at least 1).
     *
     * @param seconds Number of seconds this target has been continuously tracked
     * @return A new RaycastResult with the tracked seconds set
     */
    public RaycastResult asTracked(int seconds) {
        // Clamped to at least 1 so the copy always reports isTracked true; asTracked(0) or
        // asTracked(-3) both give 1. This instance is left unchanged.
        return new RaycastResult(name, position, distance, isEntity, entityRef, Math.max(1, seconds));
    }

    /**
     * @return true if this target has been marked as tracked
     */
    public boolean isTracked() {
        // Derived only from the count; there is no separate tracked flag.
        return trackedSeconds > 0;
    }

    /**
     * @return Number of seconds this target has been continuously looked at (0 = not tracked)
     */
    public int getTrackedSeconds() {
        return trackedSeconds;
    }

    public String getName() { return name; }
    public Vector3i getPosition() { return position; }
    public double getDistance() { return distance; }
    public boolean isEntity() { return isEntity; }
    /**
     * Not checked against isEntity; whatever the constructor received is returned.
     */
    public Ref<EntityStore> getEntityRef() { return entityRef; }
}
