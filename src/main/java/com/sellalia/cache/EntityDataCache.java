package com.sellalia.cache;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.profiler.ProfilerService;

import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

/**
 * Per-entity component cache.
 *
 * Immutable components (cache forever): ModelComponent, BoundingBox, PlayerRef
 * Mutable components (10-tick TTL): EntityStatMap, EffectControllerComponent
 *
 * All lookups accept Ref<EntityStore> for O(1) HashMap access.
 */
public final class EntityDataCache {

    /**
     * Purging only starts once the map holds more than 50 slots. At or below that size, even
     * long-unused slots remain.
     */
    private static final int MAX_ENTRIES = 50;
    /**
     * A mutable entry cached at tick 100 is valid through tick 109 and treated as expired from
     * tick 110.
     */
    private static final long MUTABLE_TTL_TICKS = 10;
    private static final long PURGE_INTERVAL_TICKS = 100; // Purge stale entries every 100 ticks

    /**
     * Immutable component data - cache forever.
     */
    public static final class ImmutableEntry {
        public final ModelComponent modelComponent;
        public final BoundingBox boundingBox;
        public final PlayerRef playerRef;
        public final boolean invulnerable;
        /** True if the entity comes from a prefab. */
        public final boolean fromPrefab;
        /** True if the prefab allows copying. */
        public final boolean prefabCopyable;
        /** True if the entity is marked as an NPC. */
        public final boolean npcMarker;
        /** NPC step flag. */
        public final boolean npcStep;
        /** True if the NPC has timers. */
        public final boolean npcTimers;
        /** Resolved portrait texture path, or null - set once at cache time. */
        public final String npcPortraitPath;

        public ImmutableEntry(ModelComponent modelComponent, BoundingBox boundingBox, PlayerRef playerRef,
                              boolean invulnerable, boolean fromPrefab, boolean prefabCopyable,
                              boolean npcMarker, boolean npcStep, boolean npcTimers,
                              String npcPortraitPath) {
            this.modelComponent = modelComponent;
            this.boundingBox = boundingBox;
            this.playerRef = playerRef;
            this.invulnerable = invulnerable;
            this.fromPrefab = fromPrefab;
            this.prefabCopyable = prefabCopyable;
            this.npcMarker = npcMarker;
            this.npcStep = npcStep;
            this.npcTimers = npcTimers;
            this.npcPortraitPath = npcPortraitPath;
        }
    }

    /**
     * Mutable component data - short TTL.
     */
    public static final class MutableEntry {
        public final EntityStatMap statMap;
        public final EffectControllerComponent effectController;
        private final long tickCached;

        public MutableEntry(EntityStatMap statMap, EffectControllerComponent effectController, long currentTick) {
            this.statMap = statMap;
            this.effectController = effectController;
            this.tickCached = currentTick;
        }

        /**
         * The comparison is strict, so an entry that is exactly 10 ticks old is already invalid.
         */
        public boolean isValid(long currentTick) {
            return currentTick - tickCached < MUTABLE_TTL_TICKS;
        }
    }

    /**
     * Combined cached components for a single entity.
     */
    public static final class CachedComponents {
        public final ImmutableEntry immutable;
        public final MutableEntry mutable;

        public CachedComponents(@Nullable ImmutableEntry immutable, @Nullable MutableEntry mutable) {
            this.immutable = immutable;
            this.mutable = mutable;
        }
    }

    /**
     * Mutable slot optimized for frequent tick-time updates.
     * Keeping a stable slot object lets us update immutable/mutable fields
     * without new cache entries.
     */
    private static final class CacheSlot {
        /** The ref that stored this slot; another ref with the same identity hash misses it. */
        Ref<EntityStore> ref;
        ImmutableEntry immutable;
        MutableEntry mutable;
        long lastAccessTick = 0;
    }

    // Keyed by the Ref's identity hash code. Eviction is age-based.
    private final ConcurrentHashMap<Integer, CacheSlot> cache = new ConcurrentHashMap<>();

    private long lastPurgeTick = 0;

    /**
     * Gets cached components for an entity.
     * Returns null fields if not cached or stale.
     */
    public CachedComponents get(Ref<EntityStore> entityRef, long currentTick) {
        // An absent or invalid ref returns an empty result and neither reads nor refreshes any
        // slot.
        if (entityRef == null || !entityRef.isValid()) {
            return new CachedComponents(null, null);
        }

        // Slots are keyed by object identity. A lookup finds a slot only through the same Ref
        // instance that stored it, never through an equal but separate one.
        int key = System.identityHashCode(entityRef);
        CacheSlot slot = cache.get(key);
        if (slot == null || slot.ref != entityRef) {
            return new CachedComponents(null, null);
        }

        // Reading refreshes the slot's age, so entities that are looked up regularly survive
        // purges.
        slot.lastAccessTick = currentTick;

        // Check mutable TTL
        MutableEntry mutable = slot.mutable;
        // An expired mutable entry is cleared from the slot on read, so mutableCount() no longer
        // counts it. The immutable half is kept.
        if (mutable != null && !mutable.isValid(currentTick)) {
            slot.mutable = null;
            mutable = null;
        }

        return new CachedComponents(slot.immutable, mutable);
    }

    /**
     * Caches immutable components for an entity. Merges with existing entry.
     */
    public void putImmutable(Ref<EntityStore> entityRef, ImmutableEntry entry, long currentTick) {
        if (entityRef == null || entry == null) return;

        int key = System.identityHashCode(entityRef);
        // An existing slot of the same ref is reused, so storing immutable data keeps any cached
        // mutable data, and vice versa.
        CacheSlot slot = cache.compute(key, (k, old) -> old != null && old.ref == entityRef ? old : new CacheSlot());
        slot.ref = entityRef;
        slot.immutable = entry;
        slot.lastAccessTick = currentTick;
    }

    /**
     * Caches mutable components for an entity. Merges with existing entry.
     */
    public void putMutable(Ref<EntityStore> entityRef, MutableEntry entry, long currentTick) {
        if (entityRef == null || entry == null) return;

        int key = System.identityHashCode(entityRef);
        CacheSlot slot = cache.compute(key, (k, old) -> old != null && old.ref == entityRef ? old : new CacheSlot());
        slot.ref = entityRef;
        slot.mutable = entry;
        slot.lastAccessTick = currentTick;
    }

    /**
     * Purges stale entries if purge interval has passed.
     * Called from tick handler to periodically clean up deleted entities.
     */
    public void purgeIfNeeded(long currentTick) {
        // Only purge every PURGE_INTERVAL_TICKS
        if (currentTick - lastPurgeTick < PURGE_INTERVAL_TICKS) {
            return;
        }
        // The purge clock advances even when the size check below removes nothing, so the next
        // check waits another 100 ticks.
        lastPurgeTick = currentTick;

        // Remove entries that haven't been accessed recently
        // This catches entities whose Refs have become invalid without needing weak references
        if (cache.size() <= MAX_ENTRIES) {
            return;
        }

        // If over capacity, remove stale entries first
        int before = cache.size();
        cache.entrySet().removeIf(e -> {
            // The age is measured from the last get or put. At tick 500, a slot last touched at
            // 399 (age 101) is removed, while one touched at 400 (age 100) stays.
            long age = currentTick - e.getValue().lastAccessTick;
            return age > PURGE_INTERVAL_TICKS; // Remove if not accessed in last 100 ticks
        });

        if (cache.size() < before) {
            // The profiler counter rises once per pass that removed anything, not once per removed
            // slot.
            ProfilerService.incEntityCachePurge();
        }

        // If still over capacity, remove oldest entries (LRU)
        if (cache.size() > MAX_ENTRIES) {
            // If the map is still over capacity, the oldest slots go first. The surplus is
            // computed before the stream runs. With 58 slots left, the 8 least recently accessed
            // are removed.
            cache.entrySet().stream()
                .sorted((a, b) -> Long.compare(a.getValue().lastAccessTick, b.getValue().lastAccessTick))
                .limit(cache.size() - MAX_ENTRIES)
                .forEach(e -> cache.remove(e.getKey()));
        }
    }

    /**
     * Clears all cached data.
     */
    public void clear() {
        cache.clear();
    }

    /**
     * Gets the cache size.
     */
    public int size() {
        return cache.size();
    }

    /**
     * Gets the number of entries with cached immutable components.
     */
    public int immutableCount() {
        int c = 0;
        for (CacheSlot s : cache.values()) {
            if (s.immutable != null) c++;
        }
        return c;
    }

    /**
     * Gets the number of entries with cached mutable components.
     */
    public int mutableCount() {
        // Mutable entries that are past their TTL but not yet cleared by a get() are still counted
        // here.
        int c = 0;
        for (CacheSlot s : cache.values()) {
            if (s.mutable != null) c++;
        }
        return c;
    }
}
