package com.hypixel.hytale.math.vector;

import org.joml.Vector3d;

/** Stand-in for the game server's API: a position with a rotation. */
public class Transform {

    private final Vector3d position;
    private final Rotation3f rotation;

    public Transform(Vector3d position, Rotation3f rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    public Vector3d getPosition() {
        return position;
    }

    public Rotation3f getRotation() {
        return rotation;
    }

    /**
     * The unit look direction: yaw 0 faces -Z and turns toward -X as it grows, pitch 90 faces up.
     * Null without a rotation.
     */
    public Vector3d getDirection() {
        if (rotation == null) {
            return null;
        }
        double yaw = Math.toRadians(rotation.yaw());
        double pitch = Math.toRadians(rotation.pitch());
        double horizontal = Math.cos(pitch);
        return new Vector3d(-Math.sin(yaw) * horizontal, Math.sin(pitch), -Math.cos(yaw) * horizontal);
    }

    @Override
    public String toString() {
        return "Transform{position=" + position + ", rotation=" + rotation + "}";
    }
}
