package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game server's API: stored block state of one section that is not a live entity, by block index. */
public class BlockComponentSection implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, BlockComponentSection> COMPONENT_TYPE =
            new ComponentType<>(BlockComponentSection.class);

    private final Map<Integer, Holder<ChunkStore>> holders = new ConcurrentHashMap<>();

    public static ComponentType<ChunkStore, BlockComponentSection> getComponentType() {
        return COMPONENT_TYPE;
    }

    /** The stored state at a block index (ChunkUtil.indexBlock), or null. */
    public Holder<ChunkStore> getBlockHolder(int index) {
        return holders.get(index);
    }
}
