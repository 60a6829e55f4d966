/*
 * Shows or hides the recipe spacer and section depending on whether the item has a recipe, then
 * lists up to five ingredients, one per fixed row. Each visible row gets its row, icon box, icon
 * and spacer anchors scaled from reference sizes, the ingredient's item id on its icon, and a name
 * built by formatItemName with an " xN" suffix for quantities above one.
 */
package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.cache.RecipeIngredient;
import com.sellalia.formatter.FormatUtils;
import com.sellalia.model.ItemDisplayData;
import com.sellalia.util.HudUtils;

import java.util.List;

/**
 * Builds the recipe requirements area of the HUD card.
 */
public final class RecipeSectionBuilder {
    private static final int MAX_RECIPE_ROWS = 5;
    private static final int RECIPE_ROW_HEIGHT = 24;
    private static final int RECIPE_ICON_SIZE = 24;
    private static final int RECIPE_ICON_SPACER = 6;

    private RecipeSectionBuilder() {
    }

    public static void build(UICommandBuilder builder, ItemDisplayData itemDisplayData, float scale) {
        boolean showRecipe = itemDisplayData != null && itemDisplayData.hasRecipe();
        builder.set("#SELLALIARecipeSpacer.Visible", showRecipe);
        builder.set("#SELLALIARecipeSection.Visible", showRecipe);

        // All five rows are hidden before the early return, so rows left visible by an earlier
        // item with more ingredients never linger; only the rows filled below are turned back on.
        for (int i = 1; i <= MAX_RECIPE_ROWS; i++) {
            builder.set("#SELLALIARecipeRow" + i + ".Visible", false);
        }

        if (!showRecipe) {
            return;
        }

        int rowHeight = HudUtils.scaleInt(RECIPE_ROW_HEIGHT, scale);
        int iconSize = HudUtils.scaleInt(RECIPE_ICON_SIZE, scale);
        int iconSpacer = HudUtils.scaleInt(RECIPE_ICON_SPACER, scale);

        List<RecipeIngredient> ingredients = itemDisplayData.getRecipeIngredients();
        // Ingredients past the fifth are not shown; with seven ingredients only rows 1 to 5 are
        // filled.
        int rowCount = Math.min(ingredients.size(), MAX_RECIPE_ROWS);

        for (int i = 0; i < rowCount; i++) {
            int rowNum = i + 1;
            RecipeIngredient ingredient = ingredients.get(i);

            builder.set("#SELLALIARecipeRow" + rowNum + ".Visible", true);
            builder.setObject("#SELLALIARecipeRow" + rowNum + ".Anchor",
                HudUtils.anchorLeftRightHeight(rowHeight));
            builder.setObject("#SELLALIARecipeIcon" + rowNum + "Box.Anchor",
                HudUtils.anchorWh(iconSize, iconSize));
            // Pin the icon itself too, so it has a definite size inside its box.
            builder.setObject("#SELLALIARecipeIcon" + rowNum + ".Anchor",
                HudUtils.anchorWh(iconSize, iconSize));
            builder.setObject("#SELLALIARecipeIcon" + rowNum + "Spacer.Anchor",
                HudUtils.anchorWh(iconSpacer, rowHeight));
            builder.set("#SELLALIARecipeIcon" + rowNum + ".ItemId", ingredient.getItemId());

            String itemName = formatItemName(ingredient.getItemId());
            // An ingredient with quantity 1 shows just its name, while a quantity of 3 appends "
            // x3".
            if (ingredient.getQuantity() > 1) {
                itemName = itemName + " x" + ingredient.getQuantity();
            }
            builder.set("#SELLALIARecipeName" + rowNum + ".Text", itemName);
        }
    }

    /**
     * Formats an ingredient id for display. A leading "*" and the namespace are ignored
     * when checking for an ingredient_ prefix, which is dropped from the name.
     */
    static String formatItemName(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return "Unknown";
        }

        String normalized = itemId.startsWith("*") ? itemId.substring(1) : itemId;
        String itemName = FormatUtils.stripNamespace(normalized);
        // Lower-casing makes the prefix check case-insensitive, so "Ingredient_" is matched and
        // cut as well.
        if (itemName != null && itemName.toLowerCase().startsWith("ingredient_")) {
            return FormatUtils.formatItemName(itemName.substring("ingredient_".length()));
        }

        // Ids without the prefix reach FormatUtils.formatItemName exactly as given, with any
        // leading star and namespace included.
        return FormatUtils.formatItemName(itemId);
    }
}
