package com.sellalia.model;

import com.hypixel.hytale.math.vector.Rotation3f;

import org.joml.Vector3d;
import org.joml.Vector3i;

/**
 * Container for raycast result with position tracking.
 * Enables position-based raycast caching to avoid redundant raycasts when player is stationary.
 */
public final class LookState {

    // Position/rotation thresholds below which the cached raycast is reused.
    private static final double POSITION_THRESHOLD = 0.01;  // blocks
    /**
     * The same threshold applies to pitch and to yaw.
     */
    private static final double ROTATION_THRESHOLD = 0.5;

    private final Vector3i block;
    private final String name;
    private final Vector3d lastPosition;
    private final Rotation3f lastRotation;
    private final RaycastResult cachedResult;
    private volatile boolean mutableTarget;
    // Tick at which this target was last refreshed.
    private volatile long lastRefreshTick;

    public LookState(Vector3i block, String name, Vector3d position, Rotation3f rotation, RaycastResult result) {
        this.block = block;
        this.name = name;
        // Position and rotation are copied so later changes to the caller's vectors cannot move
        // the cache point.
        this.lastPosition = new Vector3d(position);
        this.lastRotation = new Rotation3f(rotation);
        this.cachedResult = result;
    }

    public boolean matches(Vector3i otherBlock, String otherName) {
        // The name must match first; this instance's name must be non-null.
        if (!this.name.equals(otherName)) {
            return false;
        }
        // A null block marks an entity, so two nulls with the same name count as one target.
        if (this.block == null && otherBlock == null) {
            return true; // Both are entities with same name
        }
        // A block never matches an entity, even with the same name.
        if (this.block == null || otherBlock == null) {
            return false;
        }
        return this.block.equals(otherBlock);
    }

    /**
     * Checks if cached raycast can be reused based on position/rotation delta.
     */
    public boolean canReuseRaycast(Vector3d currentPosition, Rotation3f currentRotation) {
        double positionDelta = this.lastPosition.distance(currentPosition);
        // Any move beyond the threshold forces a fresh raycast before rotation is checked.
        if (positionDelta > POSITION_THRESHOLD) {
            return false;
        }

        double pitchDelta = Math.abs(this.lastRotation.pitch() - currentRotation.pitch());
        double yawDelta = Math.abs(this.lastRotation.yaw() - currentRotation.yaw());

        // A delta exactly at the threshold still allows reuse; both pitch and yaw must be within
        // it.
        return !(pitchDelta > ROTATION_THRESHOLD) && !(yawDelta > ROTATION_THRESHOLD);
    }

    public RaycastResult getCachedResult() {
        return this.cachedResult;
    }

    public boolean isMutableTarget() { return this.mutableTarget; }
    public void setMutableTarget(boolean mutable) { this.mutableTarget = mutable; }

    public long getLastRefreshTick() { return this.lastRefreshTick; }
    public void setLastRefreshTick(long tick) { this.lastRefreshTick = tick; }
}
