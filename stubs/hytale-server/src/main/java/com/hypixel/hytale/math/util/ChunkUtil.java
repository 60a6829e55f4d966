package com.hypixel.hytale.math.util;

/** Stand-in for the game server's API: block to chunk arithmetic (chunks and sections are 32 blocks a side). */
public final class ChunkUtil {

    public static final int BITS = 5;
    public static final int SIZE = 1 << BITS;
    public static final int MASK = SIZE - 1;

    private ChunkUtil() {
        throw new UnsupportedOperationException("Utility class");
    }

    /** The chunk (or section) coordinate holding a block coordinate, negatives included. */
    public static int chunkCoordinate(int block) {
        return block >> BITS;
    }

    /** The index of a block inside its section: x, then z, then y. */
    public static int indexBlock(int x, int y, int z) {
        return (x & MASK) | ((z & MASK) << BITS) | ((y & MASK) << (2 * BITS));
    }
}
