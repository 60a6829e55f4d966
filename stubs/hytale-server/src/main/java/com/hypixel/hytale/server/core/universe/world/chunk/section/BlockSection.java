package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

/**
 * Stand-in for the game server's API: the block ids of one 32-block section (0 = empty) and,
 * for each filler block of a multi-block, its packed offset from the block's origin.
 */
public class BlockSection implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, BlockSection> COMPONENT_TYPE = new ComponentType<>(BlockSection.class);
    private static final int VOLUME = ChunkUtil.SIZE * ChunkUtil.SIZE * ChunkUtil.SIZE;

    private final int[] blocks = new int[VOLUME];
    private final int[] fillers = new int[VOLUME];

    public static ComponentType<ChunkStore, BlockSection> getComponentType() {
        return COMPONENT_TYPE;
    }

    /** The block id at a world position inside this section. */
    public int get(int x, int y, int z) {
        return blocks[ChunkUtil.indexBlock(x, y, z)];
    }

    public void set(int x, int y, int z, int blockId) {
        blocks[ChunkUtil.indexBlock(x, y, z)] = blockId;
    }

    /** The packed filler offset (see FillerBlockUtil) at a world position; 0 for an origin block. */
    public int getFiller(int x, int y, int z) {
        return fillers[ChunkUtil.indexBlock(x, y, z)];
    }
}
