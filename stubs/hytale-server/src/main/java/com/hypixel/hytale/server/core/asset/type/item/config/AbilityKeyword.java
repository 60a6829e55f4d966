package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;

/** Stand-in for the game server's API: an ability keyword asset (name key, attributes it needs, tooltip flag). */
public class AbilityKeyword {

    private static final IndexedLookupTableAssetMap<String, AbilityKeyword> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;
    private final String name;
    private final String[] requiredAttributes;
    private final boolean showOnTooltip;

    public AbilityKeyword(String id, String name, String[] requiredAttributes, boolean showOnTooltip) {
        this.id = id;
        this.name = name;
        this.requiredAttributes = requiredAttributes;
        this.showOnTooltip = showOnTooltip;
    }

    public static IndexedLookupTableAssetMap<String, AbilityKeyword> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
    /** The translation key of the keyword's name. */
    public String getName() { return name; }
    public String[] getRequiredAttributes() { return requiredAttributes; }
    public boolean isShowOnTooltip() { return showOnTooltip; }
}
