package com.sellalia.util;

import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.modules.block.BlockModule;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockComponentSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.util.FillerBlockUtil;

import javax.annotation.Nullable;

/**
 * Resolves a world coordinate to its block entity, one of its components, or a copy of its
 * holder. Multi-block filler positions are mapped back to the block's origin first.
 */
public final class BlockEntityLookup {

    private BlockEntityLookup() {
        // Never instantiated; all members are static.
        throw new UnsupportedOperationException("Utility class");
    }

    /** Entity ref of the block at {@code (x, y, z)}, unpacking fillers; null if absent. */
    @Nullable
    public static Ref<ChunkStore> ref(World world, int x, int y, int z) {
        if (world == null) return null;
        // Subtracting the packed filler offset moves a filler position back to the block's origin,
        // where the entity lives.
        int filler = filler(world, x, y, z);
        return BlockModule.getBlockEntity(world,
                x - FillerBlockUtil.unpackX(filler),
                y - FillerBlockUtil.unpackY(filler),
                z - FillerBlockUtil.unpackZ(filler));
    }

    /** Packed filler offset of the block at {@code (x, y, z)}; 0 when the section is unavailable. */
    private static int filler(World world, int x, int y, int z) {
        Ref<ChunkStore> sectionRef = world.getChunkStore().getChunkSectionReferenceAtBlock(x, y, z);
        // An unloaded or invalid section gives offset 0, so the position is used as given.
        if (sectionRef == null || !sectionRef.isValid()) return 0;
        BlockSection section = world.getChunkStore().getStore()
                .getComponent(sectionRef, BlockSection.getComponentType());
        return section != null ? section.getFiller(x, y, z) : 0;
    }

    /** A component of the block's live entity; null when the block has no entity. */
    @Nullable
    public static <T extends Component<ChunkStore>> T component(
            World world, int x, int y, int z, ComponentType<ChunkStore, T> type) {
        Ref<ChunkStore> ref = ref(world, x, y, z);
        return ref != null ? world.getChunkStore().getStore().getComponent(ref, type) : null;
    }

    /**
     * A copy of the block's holder: copied from its entity when it has one, otherwise cloned from
     * the section's block holder at its slot. Null when neither is available.
     */
    @Nullable
    public static Holder<ChunkStore> holder(World world, int x, int y, int z) {
        if (world == null) return null;
        // Both the entity lookup and the section fallback must use the origin, not the filler
        // position.
        int filler = filler(world, x, y, z);
        x -= FillerBlockUtil.unpackX(filler);
        y -= FillerBlockUtil.unpackY(filler);
        z -= FillerBlockUtil.unpackZ(filler);
        Store<ChunkStore> store = world.getChunkStore().getStore();
        Ref<ChunkStore> ref = ref(world, x, y, z);
        // Live entity: copy it and carry over the live processing bench state.
        if (ref != null) {
            Holder<ChunkStore> holder = store.copyEntity(ref);
            // The instance fetched from the live store is put into the copy, in place of whatever
            // the copy held for that component.
            ProcessingBenchBlock processingBench = store.getComponent(ref, ProcessingBenchBlock.getComponentType());
            if (processingBench != null && holder != null)
                holder.putComponent(ProcessingBenchBlock.getComponentType(), processingBench);
            return holder;
        }
        // With no entity, the holder is taken from the section's stored block holders at the
        // origin's index.
        Ref<ChunkStore> sectionRef = world.getChunkStore().getChunkSectionReferenceAtBlock(x, y, z);
        if (sectionRef == null || !sectionRef.isValid()) return null;
        BlockComponentSection blockComponentSection =
                store.getComponent(sectionRef, BlockComponentSection.getComponentType());
        if (blockComponentSection == null) return null;
        Holder<ChunkStore> holder = blockComponentSection.getBlockHolder(ChunkUtil.indexBlock(x, y, z));
        // A clone is returned, not the section's stored holder.
        return holder != null ? holder.clone() : null;
    }
}
