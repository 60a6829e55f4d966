package com.hypixel.hytale.server.core.util;

/**
 * Stand-in for the game server's API: packs the offset of a multi-block's filler block from the
 * block's origin into one int (10 signed bits per axis: x low, then y, then z).
 */
public final class FillerBlockUtil {

    private FillerBlockUtil() {
        throw new UnsupportedOperationException("Utility class");
    }

    public static int unpackX(int packed) {
        return (packed << 22) >> 22;
    }

    public static int unpackY(int packed) {
        return (packed << 12) >> 22;
    }

    public static int unpackZ(int packed) {
        return (packed << 2) >> 22;
    }
}
