package com.sellalia.model;

import com.sellalia.cache.RecipeIngredient;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Item data for the HUD: recipe preview and the stack's own durability.
 */
public final class ItemDisplayData {

    @Nullable private final List<RecipeIngredient> recipeIngredients;
    private final int extraRecipeCount;
    private final double durability;
    private final double maxDurability;

    public ItemDisplayData(
            @Nullable List<RecipeIngredient> recipeIngredients,
            int extraRecipeCount,
            double durability,
            double maxDurability) {
        // The list is stored as given, not copied.
        this.recipeIngredients = recipeIngredients;
        this.extraRecipeCount = extraRecipeCount;
        this.durability = durability;
        this.maxDurability = maxDurability;
    }

    /** Ingredients for the recipe shown, or null. */
    @Nullable public List<RecipeIngredient> getRecipeIngredients() { return this.recipeIngredients; }
    /** How many extra recipes exist beyond the one shown. */
    public int getExtraRecipeCount() { return this.extraRecipeCount; }
    /** The stack's own remaining durability. */
    public double getDurability() { return this.durability; }
    /** The stack's own maximum durability; <= 0 means no durability data. */
    public double getMaxDurability() { return this.maxDurability; }

    /** Whether there is a recipe preview to show. */
    public boolean hasRecipe() {
        // Both a null list and an empty list mean no recipe.
        return this.recipeIngredients != null && !this.recipeIngredients.isEmpty();
    }

    /** Whether there is durability data to show. */
    public boolean hasDurability() {
        // A max of zero or less hides durability, whatever the current durability holds.
        return this.maxDurability > 0;
    }
}
