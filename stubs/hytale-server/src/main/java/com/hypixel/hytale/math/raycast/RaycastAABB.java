package com.hypixel.hytale.math.raycast;

/** Stand-in for the game server's API: ray against axis-aligned box intersection. */
public final class RaycastAABB {

    private RaycastAABB() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Distance along the ray (in units of the direction's length) at which it enters the box
     * (slab method). Negative when the origin lies inside the box; -1 when the ray misses it or
     * the box lies behind the origin.
     */
    public static double intersect(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                                   double ox, double oy, double oz, double dx, double dy, double dz) {
        double near = Double.NEGATIVE_INFINITY;
        double far = Double.POSITIVE_INFINITY;
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double[] o = {ox, oy, oz};
        double[] d = {dx, dy, dz};
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < min[i] || o[i] > max[i]) {
                    return -1;
                }
                continue;
            }
            double t1 = (min[i] - o[i]) / d[i];
            double t2 = (max[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        if (near > far || far < 0) {
            return -1;
        }
        return near;
    }
}
