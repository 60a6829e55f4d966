package com.hypixel.hytale.math.shape;

import com.hypixel.hytale.math.raycast.RaycastAABB;
import org.joml.Vector3d;

/** Stand-in for the game server's API: an axis-aligned box between two corners. */
public class Box {

    public final Vector3d min;
    public final Vector3d max;

    public Box(Vector3d min, Vector3d max) {
        this.min = new Vector3d(min);
        this.max = new Vector3d(max);
    }

    public Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this(new Vector3d(minX, minY, minZ), new Vector3d(maxX, maxY, maxZ));
    }

    /** Moves both corners by the offset and returns this box. */
    public Box offset(Vector3d by) {
        min.add(by);
        max.add(by);
        return this;
    }

    /** True when the segment from start to end touches the box. */
    public boolean intersectsLine(Vector3d start, Vector3d end) {
        double t = RaycastAABB.intersect(min.x, min.y, min.z, max.x, max.y, max.z,
                start.x, start.y, start.z, end.x - start.x, end.y - start.y, end.z - start.z);
        boolean inside = start.x >= min.x && start.x <= max.x && start.y >= min.y && start.y <= max.y
                && start.z >= min.z && start.z <= max.z;
        return inside || (t >= 0 && t <= 1);
    }

    @Override
    public Box clone() {
        return new Box(min, max);
    }

    @Override
    public String toString() {
        return "Box{min=" + min + ", max=" + max + "}";
    }
}
