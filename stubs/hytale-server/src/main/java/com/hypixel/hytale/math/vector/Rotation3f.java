package com.hypixel.hytale.math.vector;

/** Stand-in for the game server's API: a rotation as pitch, yaw and roll, in degrees. */
public class Rotation3f {

    private float pitch;
    private float yaw;
    private float roll;

    public Rotation3f(float pitch, float yaw, float roll) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    public Rotation3f(Rotation3f other) {
        this(other.pitch, other.yaw, other.roll);
    }

    public float pitch() {
        return pitch;
    }

    public float yaw() {
        return yaw;
    }

    @Override
    public String toString() {
        return "Rotation3f{pitch=" + pitch + ", yaw=" + yaw + ", roll=" + roll + "}";
    }
}
