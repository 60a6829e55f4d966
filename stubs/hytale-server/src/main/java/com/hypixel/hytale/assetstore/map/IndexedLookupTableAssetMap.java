package com.hypixel.hytale.assetstore.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the game server's API: an asset map whose assets also have a stable numeric index (given in load order). */
public class IndexedLookupTableAssetMap<K, T> extends DefaultAssetMap<K, T> {

    private final List<K> keys = new ArrayList<>();
    private final Map<K, Integer> indexes = new HashMap<>();

    @Override
    public void putAsset(String pack, K key, T asset) {
        if (!indexes.containsKey(key)) {
            indexes.put(key, keys.size());
            keys.add(key);
        }
        super.putAsset(pack, key, asset);
    }

    /** The asset at the index, or null when the index is unknown or its asset was removed. */
    public T getAsset(int index) {
        return index >= 0 && index < keys.size() ? getAsset(keys.get(index)) : null;
    }

    /** The index of the key, or -1 when it was never loaded. */
    public int getIndex(K key) {
        Integer index = indexes.get(key);
        return index != null ? index : -1;
    }
}
