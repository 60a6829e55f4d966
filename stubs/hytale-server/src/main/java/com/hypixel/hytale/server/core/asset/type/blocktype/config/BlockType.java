package com.hypixel.hytale.server.core.asset.type.blocktype.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.farming.FarmingData;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;

/**
 * Stand-in for the game server's API: a block type asset. Block types are also looked up by index
 * (the number a chunk section stores); {@link #EMPTY} holds index 0.
 */
public class BlockType {

    private static final IndexedLookupTableAssetMap<String, BlockType> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    /** The empty block (air). */
    public static final BlockType EMPTY = new BlockType("Empty", null, null, null, null);

    static {
        ASSET_MAP.putAsset("Hytale", EMPTY.getId(), EMPTY);
    }

    private final String id;
    private final String itemId;
    private final String defaultStateKey;
    private final FarmingData farming;
    private final BlockGathering gathering;

    /**
     * @param itemId          the item this block is placed from (null for a state of another block)
     * @param defaultStateKey the block type this one is a state of, or null
     */
    public BlockType(String id, String itemId, String defaultStateKey, FarmingData farming, BlockGathering gathering) {
        this.id = id;
        this.itemId = itemId;
        this.defaultStateKey = defaultStateKey;
        this.farming = farming;
        this.gathering = gathering;
    }

    public static IndexedLookupTableAssetMap<String, BlockType> getAssetMap() {
        return ASSET_MAP;
    }

    /** The block type of that id, or null when none is loaded. */
    public static BlockType fromString(String id) {
        return ASSET_MAP.getAsset(id);
    }

    public String getId() { return id; }

    /** The item asset of this block, or null when it has none or it is not loaded. */
    public Item getItem() {
        return itemId != null ? Item.getAssetMap().getAsset(itemId) : null;
    }

    public String getDefaultStateKey() { return defaultStateKey; }
    public FarmingData getFarming() { return farming; }
    public BlockGathering getGathering() { return gathering; }

    @Override
    public String toString() {
        return "BlockType{" + id + "}";
    }
}
