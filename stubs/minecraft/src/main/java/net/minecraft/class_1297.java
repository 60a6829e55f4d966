// Stand-in for Minecraft: Entity, with a type, a name, a position (feet), a rotation and a box.
package net.minecraft;

public class class_1297 {
    private final class_1299<?> type;
    private final String name;
    private final double width;
    private final double height;
    public class_638 world;
    public double x;
    public double y;
    public double z;
    private float yaw;
    private float pitch;

    public class_1297(class_1299<?> type, String name, double width, double height) {
        this.type = type;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public double eyeHeight() {
        return height * 0.9;
    }

    /** getEyePos */
    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight(), z);
    }

    /** getRotationVec: yaw 0 looks to +z, yaw 90 to -x; pitch 90 looks down. */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** getBoundingBox */
    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** isSpectator */
    public boolean method_7325() {
        return false;
    }

    /** canHit: plain entities cannot be targeted. */
    public boolean method_5863() {
        return false;
    }

    /** isAlive */
    public boolean method_5805() {
        return true;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** getDisplayName */
    public class_2561 method_5476() {
        return class_2561.method_43470(name);
    }

    /** getType */
    public class_1299<?> method_5864() {
        return type;
    }

    /** getHorizontalFacing */
    public class_2350 method_5735() {
        return class_2350.fromYaw(yaw);
    }
}
