package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;

import java.util.Map;
import java.util.Objects;

/** Stand-in for the game server's API: a quantity of one item, with its durability and metadata. */
public class ItemStack {

    private final String itemId;
    private final int quantity;
    private final double durability;
    private final double maxDurability;
    private final Map<String, Object> metadata;

    /** A stack at the full durability its item asset gives (0 when the item is unknown or unbreakable). */
    public ItemStack(String itemId, int quantity) {
        this(itemId, quantity, maxDurabilityOf(itemId), maxDurabilityOf(itemId), null);
    }

    public ItemStack(String itemId, int quantity, double durability, double maxDurability, Map<String, Object> metadata) {
        this.itemId = itemId;
        this.quantity = quantity;
        this.durability = durability;
        this.maxDurability = maxDurability;
        this.metadata = metadata;
    }

    private static double maxDurabilityOf(String itemId) {
        Item item = itemId != null ? Item.getAssetMap().getAsset(itemId) : null;
        return item != null ? item.getMaxDurability() : 0.0;
    }

    /** True for a null stack or one that holds nothing. */
    public static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.isEmpty();
    }

    public boolean isEmpty() {
        return itemId == null || itemId.isEmpty() || quantity <= 0;
    }

    public String getItemId() {
        return itemId;
    }

    /** The item asset of this stack, or null when it is not loaded. */
    public Item getItem() {
        return itemId != null ? Item.getAssetMap().getAsset(itemId) : null;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getDurability() {
        return durability;
    }

    public double getMaxDurability() {
        return maxDurability;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public int getQualityIndex() {
        Item item = getItem();
        return item != null ? item.getQualityIndex() : 0;
    }

    /** The block this item places, or null for a plain item. */
    public String getBlockKey() {
        Item item = getItem();
        return item != null && item.hasBlockType() ? item.getBlockId() : null;
    }

    public boolean isUnbreakable() {
        return maxDurability <= 0;
    }

    public boolean isBroken() {
        return !isUnbreakable() && durability <= 0;
    }

    /** True when both stacks hold the same item with the same metadata, whatever their quantities. */
    public boolean isEquivalentType(ItemStack other) {
        return other != null && Objects.equals(itemId, other.itemId) && Objects.equals(metadata, other.metadata);
    }

    public ItemStack withQuantity(int newQuantity) {
        return new ItemStack(itemId, newQuantity, durability, maxDurability, metadata);
    }

    @Override
    public String toString() {
        return "ItemStack{" + itemId + " x" + quantity + (maxDurability > 0 ? ", " + durability + "/" + maxDurability : "") + "}";
    }
}
