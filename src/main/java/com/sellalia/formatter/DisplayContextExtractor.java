package com.sellalia.formatter;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.cache.ContainerCache;
import com.sellalia.cache.EntityDataCache;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.RaycastResult;

import javax.annotation.Nullable;

/**
 * Centralizes entity/block display-data extraction.
 *
 * <p>This class dispatches to {@link EntityDataExtractor} (for entities) and
 * {@link BlockDataExtractor} (for blocks) which extract raw data into typed models.</p>
 */
public final class DisplayContextExtractor {

    private DisplayContextExtractor() {}

    /**
     * Extracts a display context from the given raycast result.
     *
     * <p>This method delegates to either
     * {@link EntityDataExtractor#extract} or {@link BlockDataExtractor#extract}
     * depending on whether the hit is an entity or block.</p>
     *
     * <p>If hit or store is null, returns an empty context (no entity, no block).</p>
     *
     * @param hit            the raycast result (nullable)
     * @param store          the entity store for ECS queries (nullable)
     * @param simpleSettings optional mode-specific settings (nullable) — passed to
     *                       {@link BlockDataExtractor}
     * @return the extracted display context
     */
    public static DisplayContext extract(@Nullable RaycastResult hit,
                                         @Nullable Store<EntityStore> store,
                                         @Nullable SimpleDisplaySettings simpleSettings) {
        // Every overload ends in the six-argument form, with null for unspecified caches and 0 for
        // the tick.
        return extract(hit, store, simpleSettings, null);
    }

    /**
     * Extracts a display context from the given raycast result, optionally using a
     * {@link ContainerCache} to avoid repeated live item-container queries.
     *
     * @param hit            the raycast result (nullable)
     * @param store          the entity store for ECS queries (nullable)
     * @param simpleSettings optional mode-specific settings (nullable)
     * @param containerCache container summary cache (nullable)
     * @return the extracted display context
     */
    public static DisplayContext extract(@Nullable RaycastResult hit,
                                         @Nullable Store<EntityStore> store,
                                         @Nullable SimpleDisplaySettings simpleSettings,
                                         @Nullable ContainerCache containerCache) {
        // No entity cache is used here, and 0 is passed as the tick.
        return extract(hit, store, simpleSettings, containerCache, null, 0L);
    }

    /**
     * Extracts a display context from the given raycast result, optionally using caches.
     *
     * @param hit            the raycast result (nullable)
     * @param store          the entity store for ECS queries (nullable)
     * @param simpleSettings optional mode-specific settings (nullable)
     * @param containerCache container summary cache (nullable)
     * @param entityCache    entity data cache (nullable)
     * @param currentTick    current server tick, passed to the entity extractor
     * @return the extracted display context
     */
    public static DisplayContext extract(@Nullable RaycastResult hit,
                                         @Nullable Store<EntityStore> store,
                                         @Nullable SimpleDisplaySettings simpleSettings,
                                         @Nullable ContainerCache containerCache,
                                         @Nullable EntityDataCache entityCache,
                                         long currentTick) {
        // Returns an empty context rather than null, so callers never need to null-check the
        // result.
        if (hit == null || store == null) {
            return new DisplayContext(null, null, null);
        }

        // Entity contexts never carry block data. simpleSettings and containerCache are not used
        // for entities.
        if (hit.isEntity()) {
            EntityDataExtractor.EntityData entityData = EntityDataExtractor.extract(hit, store, entityCache, currentTick);
            return new DisplayContext(hit, null, entityData);
        }

        // blockData can still be null (for example, an unnamed hit); the context keeps the hit
        // regardless. entityCache and currentTick are not used for blocks.
        BlockDataExtractor.BlockData blockData = BlockDataExtractor.extract(hit, store, simpleSettings, containerCache);
        return new DisplayContext(hit, blockData, null);
    }

    /**
     * Extracts a display context using default display settings.
     *
     * @param hit   the raycast result (nullable)
     * @param store the entity store for ECS queries (nullable)
     * @return the extracted display context
     * @see #extract(RaycastResult, Store, SimpleDisplaySettings)
     */
    public static DisplayContext extract(@Nullable RaycastResult hit,
                                         @Nullable Store<EntityStore> store) {
        // Null settings make the block extractor treat every toggle as enabled and use default
        // farming details.
        return extract(hit, store, null);
    }
}
