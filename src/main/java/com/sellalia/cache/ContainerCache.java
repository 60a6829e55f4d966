package com.sellalia.cache;

import com.sellalia.model.ContainerDisplayData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Vector3i;

/**
 * LRU cache for container display data.
 * Stores up to 10 containers with staleness checking.
 */
public final class ContainerCache {

    /**
     * When an 11th distinct position is inserted, the least recently accessed entry is evicted.
     */
    public static final int MAX_ENTRIES = 10;
    private static final long STALE_MS = 5000; // 5 seconds

    private static final class CacheEntry {
        final ContainerDisplayData data;
        final long timestampMs;

        CacheEntry(ContainerDisplayData data) {
            this.data = data;
            this.timestampMs = System.currentTimeMillis();
        }

        /**
         * An entry is stale only once more than 5000 ms have passed. An entry exactly 5000 ms old
         * is still returned.
         */
        boolean isStale() {
            return System.currentTimeMillis() - timestampMs > STALE_MS;
        }
    }

    // LRU map: access-order LinkedHashMap, eviction on size > MAX_ENTRIES.
    private final LinkedHashMap<Vector3i, CacheEntry> map =
        new LinkedHashMap<Vector3i, CacheEntry>(MAX_ENTRIES + 1, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Vector3i, CacheEntry> eldest) {
                return size() > MAX_ENTRIES;
            }
        };

    /**
     * This reflects only the most recent get(), because every branch of get() overwrites it.
     */
    private boolean lastGetHit;

    /**
     * Returns true if the most recent get() call found a valid (non-stale) entry.
     */
    public boolean wasLastGetHit() {
        return lastGetHit;
    }

    public ContainerDisplayData get(Vector3i pos) {
        if (pos == null) { lastGetHit = false; return null; }
        CacheEntry e = map.get(pos);
        if (e == null) { lastGetHit = false; return null; }
        // A stale entry is deleted when it is read, so it also stops counting toward the 10-entry
        // limit.
        if (e.isStale()) { map.remove(pos); lastGetHit = false; return null; }
        lastGetHit = true;
        return e.data;
    }

    /**
     * The key is copied, so later changes to the caller's vector cannot alter the stored key.
     */
    public void put(Vector3i pos, ContainerDisplayData data) {
        if (pos == null || data == null) return;
        // LinkedHashMap.put automatically evicts the LRU entry when removeEldestEntry returns true.
        map.put(new Vector3i(pos), new CacheEntry(data));
    }

    public int size() {
        // Stale entries are removed first, so the count covers only entries that get() would still
        // return.
        purgeStale();
        return map.size();
    }

    private void purgeStale() {
        map.values().removeIf(CacheEntry::isStale);
    }

    public void clear() {
        map.clear();
    }
}
