package com.hypixel.hytale.assetstore.event;

import com.hypixel.hytale.assetstore.map.DefaultAssetMap;

import java.util.Set;

/** Stand-in for the game server's API: fired when assets of one class are removed, or removed to be replaced. */
public class RemovedAssetsEvent<K, T, M extends DefaultAssetMap<K, T>> {

    private final M assetMap;
    private final Set<K> removedAssets;
    private final boolean replaced;

    public RemovedAssetsEvent(Class<T> assetClass, M assetMap, Set<K> removedAssets, boolean replaced) {
        this.assetMap = assetMap;
        this.removedAssets = removedAssets;
        this.replaced = replaced;
    }

    public M getAssetMap() {
        return assetMap;
    }

    public Set<K> getRemovedAssets() {
        return removedAssets;
    }

    public boolean isReplaced() {
        return replaced;
    }
}
