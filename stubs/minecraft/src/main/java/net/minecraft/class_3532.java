// Stand-in for Minecraft: MathHelper.
package net.minecraft;

/**
 * Static helpers for rounding a float up, wrapping angles and linear interpolation.
 */
public final class class_3532 {
    private class_3532() {
        throw new UnsupportedOperationException("Utility class");
    }

    /** ceil */
    public static int method_15386(float value) {
        return (int) Math.ceil(value);
    }

    /** wrapDegrees: the same angle within [-180, 180). */
    public static float method_15393(float degrees) {
        float d = degrees % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }

    /** lerp */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
