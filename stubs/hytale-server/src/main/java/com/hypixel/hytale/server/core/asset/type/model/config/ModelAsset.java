package com.hypixel.hytale.server.core.asset.type.model.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;

/** Stand-in for the game server's API: a model asset (a creature's or object's look), with its icon. */
public class ModelAsset {

    private static final IndexedLookupTableAssetMap<String, ModelAsset> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;
    private final String icon;

    public ModelAsset(String id, String icon) {
        this.id = id;
        this.icon = icon;
    }

    public static IndexedLookupTableAssetMap<String, ModelAsset> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
    public String getIcon() { return icon; }
}
