package com.hypixel.hytale.math.util;

/** Stand-in for the game server's API: deterministic hashing of seeds and positions. */
public final class HashUtil {

    private HashUtil() {
        throw new UnsupportedOperationException("Utility class");
    }

    /** Mixes the bits of a value (a 64-bit finaliser). */
    public static long hash(long v) {
        v ^= v >>> 33;
        v *= 0xff51afd7ed558ccdL;
        v ^= v >>> 33;
        v *= 0xc4ceb9fe1a85ec53L;
        v ^= v >>> 33;
        return v;
    }

    /** A value in [0, 1) that depends only on the seed and the position. */
    public static double random(long seed, long x, long y, long z) {
        long h = hash(seed);
        h = hash(h ^ x);
        h = hash(h ^ y);
        h = hash(h ^ z);
        return (h >>> 11) * 0x1.0p-53;
    }
}
