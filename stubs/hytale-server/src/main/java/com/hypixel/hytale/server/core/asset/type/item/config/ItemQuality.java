package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;
import com.hypixel.hytale.protocol.Color;

/** Stand-in for the game server's API: an item quality (rarity) asset, looked up by index. */
public class ItemQuality {

    private static final IndexedLookupTableAssetMap<String, ItemQuality> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;
    private final String localizationKey;
    private final Color textColor;
    private final String slotTexture;
    private final boolean visibleQualityLabel;

    public ItemQuality(String id, String localizationKey, Color textColor, String slotTexture, boolean visibleQualityLabel) {
        this.id = id;
        this.localizationKey = localizationKey;
        this.textColor = textColor;
        this.slotTexture = slotTexture;
        this.visibleQualityLabel = visibleQualityLabel;
    }

    public static IndexedLookupTableAssetMap<String, ItemQuality> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
    public String getLocalizationKey() { return localizationKey; }
    public Color getTextColor() { return textColor; }
    public String getSlotTexture() { return slotTexture; }
    public boolean isVisibleQualityLabel() { return visibleQualityLabel; }
}
