package com.hypixel.hytale.server.core.modules.interaction.interaction.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;

/** Stand-in for the game server's API: a root interaction asset, the chain of interactions one use of an item runs. */
public class RootInteraction {

    private static final IndexedLookupTableAssetMap<String, RootInteraction> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;
    private final String[] interactionIds;

    public RootInteraction(String id, String[] interactionIds) {
        this.id = id;
        this.interactionIds = interactionIds;
    }

    public static IndexedLookupTableAssetMap<String, RootInteraction> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
    public String[] getInteractionIds() { return interactionIds; }
}
