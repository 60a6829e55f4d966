package com.hypixel.hytale.server.core.inventory;

/** Stand-in for the game server's API: an amount of one item, as a recipe or upgrade names it. */
public class MaterialQuantity {

    private final String itemId;
    private final int quantity;

    public MaterialQuantity(String itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        return itemId + " x" + quantity;
    }
}
