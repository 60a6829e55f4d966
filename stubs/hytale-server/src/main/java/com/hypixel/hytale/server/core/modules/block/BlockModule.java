package com.hypixel.hytale.server.core.modules.block;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

/**
 * Stand-in for the game server's API: block entities. A block with state (a container, crop, bench,
 * teleporter, ...) is an entity of the world's chunk store, holding its state components.
 */
public final class BlockModule {

    private BlockModule() {
        throw new UnsupportedOperationException("Utility class");
    }

    /** The entity of the block at the position, or null when the block has none. */
    public static Ref<ChunkStore> getBlockEntity(World world, int x, int y, int z) {
        return world != null ? world.getChunkStore().getBlockEntityReference(x, y, z) : null;
    }
}
