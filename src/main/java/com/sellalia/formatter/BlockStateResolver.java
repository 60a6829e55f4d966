package com.sellalia.formatter;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.model.RaycastResult;
import com.sellalia.util.BlockEntityLookup;

import org.joml.Vector3i;

import javax.annotation.Nullable;

/**
 * Resolves the live block state holder for a raycast hit.
 */
final class BlockStateResolver {

    private BlockStateResolver() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Gets the world from the store's external data.
     *
     * @param store entity store
     * @return world, or null
     */
    @Nullable
    static World getWorld(@Nullable Store<EntityStore> store) {
        // A null store gives a null world, and that null is passed on to the lookup.
        if (store == null) {
            return null;
        }
        // Relies on the store's external data being an EntityStore, as the type parameter states.
        return store.getExternalData().getWorld();
    }

    /**
     * Resolves the live block state holder for a raycast hit position.
     *
     * @param hit   raycast result
     * @param store entity store
     * @return block state holder, or null if not available
     */
    @Nullable
    static Holder<ChunkStore> resolve(RaycastResult hit, Store<EntityStore> store) {
        // A missing position returns null without touching the world.
        if (hit == null || hit.getPosition() == null) {
            return null;
        }
        Vector3i pos = hit.getPosition();
        return BlockEntityLookup.holder(getWorld(store), pos.x, pos.y, pos.z);
    }
}
