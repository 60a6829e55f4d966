package com.hypixel.hytale.assetstore.event;

import com.hypixel.hytale.assetstore.map.DefaultAssetMap;

import java.util.Map;

/** Stand-in for the game server's API: fired when assets of one class are loaded; the initial load carries all of them. */
public class LoadedAssetsEvent<K, T, M extends DefaultAssetMap<K, T>> {

    private final M assetMap;
    private final Map<K, T> loadedAssets;
    private final boolean initial;

    public LoadedAssetsEvent(Class<T> assetClass, M assetMap, Map<K, T> loadedAssets, boolean initial) {
        this.assetMap = assetMap;
        this.loadedAssets = loadedAssets;
        this.initial = initial;
    }

    public M getAssetMap() {
        return assetMap;
    }

    public Map<K, T> getLoadedAssets() {
        return loadedAssets;
    }

    public boolean isInitial() {
        return initial;
    }
}
