package com.hypixel.hytale.server.core.asset.type.weather.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;

/** Stand-in for the game server's API: a weather asset, looked up by index (index 0 is no weather). */
public class Weather {

    private static final IndexedLookupTableAssetMap<String, Weather> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;

    public Weather(String id) {
        this.id = id;
    }

    public static IndexedLookupTableAssetMap<String, Weather> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
}
