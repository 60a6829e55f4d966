package com.sellalia.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Cached data for recipe ingredients (what's needed to craft).
 */
public final class RecipeIngredients {

    private final String recipeId;
    private final List<RecipeIngredient> ingredients;

    public RecipeIngredients(@Nonnull String recipeId, @Nonnull List<RecipeIngredient> ingredients) {
        this.recipeId = recipeId;
        // The caller's list is copied, so later changes to it do not reach this object. The copy
        // is exposed only as read-only.
        this.ingredients = Collections.unmodifiableList(new ArrayList<>(ingredients));
    }

    /**
     * Gets the recipe ID.
     *
     * @return the recipe ID
     */
    @Nonnull
    public String getRecipeId() {
        return recipeId;
    }

    /**
     * Gets the list of ingredients required for this recipe.
     *
     * @return immutable list of ingredients
     */
    @Nonnull
    public List<RecipeIngredient> getIngredients() {
        return ingredients;
    }
}
