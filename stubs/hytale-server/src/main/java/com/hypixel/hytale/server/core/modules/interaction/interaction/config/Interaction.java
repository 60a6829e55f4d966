package com.hypixel.hytale.server.core.modules.interaction.interaction.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;

/** Stand-in for the game server's API: an interaction asset (one step of using an item); subclasses are the kinds of step. */
public class Interaction {

    private static final IndexedLookupTableAssetMap<String, Interaction> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;

    public Interaction(String id) {
        this.id = id;
    }

    public static IndexedLookupTableAssetMap<String, Interaction> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
}
