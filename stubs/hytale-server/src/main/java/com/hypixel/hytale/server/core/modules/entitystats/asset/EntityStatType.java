package com.hypixel.hytale.server.core.modules.entitystats.asset;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;

/** Stand-in for the game server's API: an entity stat type asset (Health, Stamina, ...); stats are kept by its index. */
public class EntityStatType {

    private static final IndexedLookupTableAssetMap<String, EntityStatType> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;

    public EntityStatType(String id) {
        this.id = id;
    }

    public static IndexedLookupTableAssetMap<String, EntityStatType> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
}
