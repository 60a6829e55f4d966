/*
 * Holds ten on/off flags for the furnace display, each delegated by key to a FeatureSettings. Nine
 * keys are passed as disabled defaults, so on a fresh instance only status reads true.
 * hasAnyEnabled considers all ten keys, while hasAnyVisualEnabled leaves out status and
 * recipeName.
 */
package com.sellalia.config;

public class FurnaceDisplayDetails {
    private static final String SHOW_FUEL = "fuel";
    private static final String SHOW_FUEL_LABEL = "fuelLabel";
    private static final String SHOW_INGREDIENTS = "ingredients";
    private static final String SHOW_INGREDIENTS_LABEL = "ingredientsLabel";
    private static final String SHOW_PROGRESS = "progress";
    private static final String SHOW_PROGRESS_TEXT = "progressText";
    private static final String SHOW_STATUS = "status";
    private static final String SHOW_OUTPUT = "output";
    private static final String SHOW_OUTPUT_LABEL = "outputLabel";
    private static final String SHOW_RECIPE_NAME = "recipeName";

    /**
     * Every flag key, in the order hasAnyEnabled scans them.
     */
    private static final String[] FEATURES = {
            SHOW_FUEL, SHOW_FUEL_LABEL, SHOW_INGREDIENTS, SHOW_INGREDIENTS_LABEL,
            SHOW_PROGRESS, SHOW_PROGRESS_TEXT, SHOW_STATUS, SHOW_OUTPUT, SHOW_OUTPUT_LABEL,
            SHOW_RECIPE_NAME
    };

    /**
     * Lists every key except SHOW_STATUS. Each listed flag stays off until its setter stores true.
     */
    private FeatureSettings features = new FeatureSettings(
            SHOW_FUEL, SHOW_FUEL_LABEL,
            SHOW_INGREDIENTS, SHOW_INGREDIENTS_LABEL,
            SHOW_PROGRESS, SHOW_PROGRESS_TEXT,
            SHOW_OUTPUT, SHOW_OUTPUT_LABEL,
            SHOW_RECIPE_NAME);

    /**
     * Reads false on a fresh instance because fuel is a disabled default.
     */
    public boolean isShowFuel() {
        return features.isEnabled(SHOW_FUEL);
    }

    public boolean isShowFuelLabel() {
        return features.isEnabled(SHOW_FUEL_LABEL);
    }

    public boolean isShowIngredients() {
        return features.isEnabled(SHOW_INGREDIENTS);
    }

    public boolean isShowIngredientsLabel() {
        return features.isEnabled(SHOW_INGREDIENTS_LABEL);
    }

    public boolean isShowProgress() {
        return features.isEnabled(SHOW_PROGRESS);
    }

    public boolean isShowProgressText() {
        return features.isEnabled(SHOW_PROGRESS_TEXT);
    }

    /**
     * The only flag here that is not a disabled default, so it reads true until it is set to
     * false.
     */
    public boolean isShowStatus() {
        return features.isEnabled(SHOW_STATUS);
    }

    public boolean isShowOutput() {
        return features.isEnabled(SHOW_OUTPUT);
    }

    public boolean isShowOutputLabel() {
        return features.isEnabled(SHOW_OUTPUT_LABEL);
    }

    public boolean isShowRecipeName() {
        return features.isEnabled(SHOW_RECIPE_NAME);
    }

    public void setShowFuel(boolean v) {
        features.setEnabled(SHOW_FUEL, v);
    }

    public void setShowFuelLabel(boolean v) {
        features.setEnabled(SHOW_FUEL_LABEL, v);
    }

    public void setShowIngredients(boolean v) {
        features.setEnabled(SHOW_INGREDIENTS, v);
    }

    public void setShowIngredientsLabel(boolean v) {
        features.setEnabled(SHOW_INGREDIENTS_LABEL, v);
    }

    public void setShowProgress(boolean v) {
        features.setEnabled(SHOW_PROGRESS, v);
    }

    public void setShowProgressText(boolean v) {
        features.setEnabled(SHOW_PROGRESS_TEXT, v);
    }

    /**
     * Setting status to false on a fresh instance makes hasAnyEnabled return false, since every
     * other key is off by default.
     */
    public void setShowStatus(boolean v) {
        features.setEnabled(SHOW_STATUS, v);
    }

    public void setShowOutput(boolean v) {
        features.setEnabled(SHOW_OUTPUT, v);
    }

    public void setShowOutputLabel(boolean v) {
        features.setEnabled(SHOW_OUTPUT_LABEL, v);
    }

    /**
     * Affects hasAnyEnabled but not hasAnyVisualEnabled, which leaves this key out.
     */
    public void setShowRecipeName(boolean v) {
        features.setEnabled(SHOW_RECIPE_NAME, v);
    }

    /**
     * A fresh instance returns true here because status defaults on.
     */
    public boolean hasAnyEnabled() {
        return features.hasAnyEnabled(FEATURES);
    }

    /**
     * Checks eight keys, skipping status and recipeName. A fresh instance returns false, and after
     * setShowFuel(true) it returns true. The array is built anew on every call.
     */
    public boolean hasAnyVisualEnabled() {
        return features.hasAnyEnabled(new String[] {
                SHOW_FUEL, SHOW_FUEL_LABEL, SHOW_INGREDIENTS, SHOW_INGREDIENTS_LABEL,
                SHOW_PROGRESS, SHOW_PROGRESS_TEXT, SHOW_OUTPUT, SHOW_OUTPUT_LABEL
        });
    }

    /**
     * Delegates to the FeatureSettings hash, which covers both the stored flags and the
     * disabled-default list.
     */
    @Override
    public int hashCode() {
        return features.hashCode();
    }
}
