package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockComponentSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server's API: a world's blocks. Each 32-block cube is a section entity
 * holding a {@link BlockSection} and a {@link BlockComponentSection}; a block with state (a
 * container, a bench, a crop) is a block entity, found by its position.
 */
public class ChunkStore {

    private final World world;
    private final Store<ChunkStore> store;
    private final Map<Long, Ref<ChunkStore>> sections = new ConcurrentHashMap<>();
    private final Map<Long, Ref<ChunkStore>> blockEntities = new ConcurrentHashMap<>();

    public ChunkStore(World world) {
        this.world = world;
        this.store = new Store<>(this);
    }

    public World getWorld() {
        return world;
    }

    public Store<ChunkStore> getStore() {
        return store;
    }

    /** The section entity holding the block, or null when nothing was placed in that section. */
    public Ref<ChunkStore> getChunkSectionReferenceAtBlock(int x, int y, int z) {
        return sections.get(sectionKey(x, y, z));
    }

    /** The section entity holding the block, created empty when missing. */
    public Ref<ChunkStore> getOrCreateSection(int x, int y, int z) {
        return sections.computeIfAbsent(sectionKey(x, y, z), k -> {
            Holder<ChunkStore> holder = new Holder<>();
            holder.putComponent(BlockSection.getComponentType(), new BlockSection());
            holder.putComponent(BlockComponentSection.getComponentType(), new BlockComponentSection());
            return store.addEntity(holder);
        });
    }

    /** Sets the block id (an index into the block type asset map) at a position. */
    public void setBlock(int x, int y, int z, int blockId) {
        store.getComponent(getOrCreateSection(x, y, z), BlockSection.getComponentType()).set(x, y, z, blockId);
    }

    /** The block entity at a position, or null. */
    public Ref<ChunkStore> getBlockEntityReference(int x, int y, int z) {
        Ref<ChunkStore> ref = blockEntities.get(positionKey(x, y, z));
        return ref != null && ref.isValid() ? ref : null;
    }

    /** Adds a block entity at a position (replacing any there) and returns it. */
    public Ref<ChunkStore> addBlockEntity(int x, int y, int z, Holder<ChunkStore> holder) {
        removeBlockEntity(x, y, z);
        Ref<ChunkStore> ref = store.addEntity(holder);
        blockEntities.put(positionKey(x, y, z), ref);
        return ref;
    }

    public void removeBlockEntity(int x, int y, int z) {
        Ref<ChunkStore> old = blockEntities.remove(positionKey(x, y, z));
        if (old != null) {
            store.removeEntity(old);
        }
    }

    private static long sectionKey(int x, int y, int z) {
        return positionKey(ChunkUtil.chunkCoordinate(x), ChunkUtil.chunkCoordinate(y), ChunkUtil.chunkCoordinate(z));
    }

    private static long positionKey(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }
}
