package com.hypixel.hytale.assetstore.map;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game server's API: the loaded assets of one kind by key, each with the asset pack it came from. */
public class DefaultAssetMap<K, T> {

    private final Map<K, T> assets = new LinkedHashMap<>();
    private final Map<K, String> packs = new HashMap<>();

    public T getAsset(K key) {
        return key != null ? assets.get(key) : null;
    }

    /** The name of the asset pack that holds the asset, or null when unknown. */
    public String getAssetPack(K key) {
        return packs.get(key);
    }

    /** Every loaded asset by key, in load order (read-only). */
    public Map<K, T> getAssetMap() {
        return Collections.unmodifiableMap(assets);
    }

    /** Adds or replaces an asset loaded from the named pack. */
    public void putAsset(String pack, K key, T asset) {
        assets.put(key, asset);
        packs.put(key, pack);
    }

    /** Removes an asset; returns it, or null when absent. */
    public T removeAsset(K key) {
        packs.remove(key);
        return assets.remove(key);
    }
}
