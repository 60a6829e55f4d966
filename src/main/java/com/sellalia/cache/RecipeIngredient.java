package com.sellalia.cache;

/**
 * One ingredient of a recipe: an item id and how many of it are needed.
 */
public final class RecipeIngredient {

    private final String itemId;
    private final int quantity;

    public RecipeIngredient(String itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }
}
