/*
 * Keeps four on/off switches for consumable details, each stored under its own string key in one
 * FeatureSettings instance. Every getter reads one key and the matching setter writes that same
 * key. hasAnyEnabled asks the same object whether any key listed in FEATURES is on.
 */
package com.sellalia.config;

/**
 * Which consumable (food/potion) info types to show in the info panel. Backed by a feature map.
 */
public class ConsumableDisplayDetails {

    private static final String SHOW_NUTRITION_VALUES = "nutritionValues";
    private static final String SHOW_EFFECT_NAME = "effectName";
    private static final String SHOW_EFFECT_DURATION = "effectDuration";
    private static final String SHOW_EFFECT_TYPE = "effectType";

    /**
     * hasAnyEnabled only considers the keys in this array, so a new switch added above but left
     * out here would never count toward its answer.
     */
    private static final String[] FEATURES = {
        SHOW_NUTRITION_VALUES, SHOW_EFFECT_NAME, SHOW_EFFECT_DURATION, SHOW_EFFECT_TYPE
    };

    private FeatureSettings features = new FeatureSettings();

    public boolean isShowNutritionValues() { return features.isEnabled(SHOW_NUTRITION_VALUES); }

    public boolean isShowEffectName() { return features.isEnabled(SHOW_EFFECT_NAME); }

    public boolean isShowEffectDuration() { return features.isEnabled(SHOW_EFFECT_DURATION); }

    public boolean isShowEffectType() { return features.isEnabled(SHOW_EFFECT_TYPE); }

    public void setShowNutritionValues(boolean show) { features.setEnabled(SHOW_NUTRITION_VALUES, show); }
    public void setShowEffectName(boolean show) { features.setEnabled(SHOW_EFFECT_NAME, show); }
    public void setShowEffectDuration(boolean show) { features.setEnabled(SHOW_EFFECT_DURATION, show); }
    public void setShowEffectType(boolean show) { features.setEnabled(SHOW_EFFECT_TYPE, show); }

    /**
     * Whether any sub-element is enabled.
     */
    public boolean hasAnyEnabled() {
        return features.hasAnyEnabled(FEATURES);
    }
}
