/*
 * Holds seven on/off flags for rune display details. Each getter and setter passes its key to a
 * FeatureSettings built with no disabled defaults, so every flag reads true until it is set to
 * false. Unlike the other display classes here, it keeps no key array and offers no hasAnyEnabled
 * check.
 */
package com.sellalia.config;

public class RuneDisplayDetails {
    private static final String SHOW_RUNE_ICONS = "runeIcons";
    private static final String SHOW_RUNE_TAGS = "runeTags";
    private static final String SHOW_RUNE_COST = "runeCost";
    private static final String SHOW_RUNE_EFFECTS = "runeEffects";
    private static final String SHOW_RUNE_WARNINGS = "runeWarnings";
    private static final String SHOW_RUNE_EMPTY_LINES = "runeEmptyLines";
    private static final String SHOW_RUNE_STORAGE = "runeStorage";

    /**
     * The only state. Each setter writes an explicit value into it, and that value then takes
     * precedence over the all-on default.
     */
    private FeatureSettings features = new FeatureSettings();

    public boolean isShowRuneIcons() {
        return features.isEnabled(SHOW_RUNE_ICONS);
    }

    public boolean isShowRuneTags() {
        return features.isEnabled(SHOW_RUNE_TAGS);
    }

    public boolean isShowRuneCost() {
        return features.isEnabled(SHOW_RUNE_COST);
    }

    public boolean isShowRuneEffects() {
        return features.isEnabled(SHOW_RUNE_EFFECTS);
    }

    public boolean isShowRuneWarnings() {
        return features.isEnabled(SHOW_RUNE_WARNINGS);
    }

    public boolean isShowRuneEmptyLines() {
        return features.isEnabled(SHOW_RUNE_EMPTY_LINES);
    }

    public boolean isShowRuneStorage() {
        return features.isEnabled(SHOW_RUNE_STORAGE);
    }

    public void setShowRuneIcons(boolean v) {
        features.setEnabled(SHOW_RUNE_ICONS, v);
    }

    public void setShowRuneTags(boolean v) {
        features.setEnabled(SHOW_RUNE_TAGS, v);
    }

    public void setShowRuneCost(boolean v) {
        features.setEnabled(SHOW_RUNE_COST, v);
    }

    public void setShowRuneEffects(boolean v) {
        features.setEnabled(SHOW_RUNE_EFFECTS, v);
    }

    public void setShowRuneWarnings(boolean v) {
        features.setEnabled(SHOW_RUNE_WARNINGS, v);
    }

    public void setShowRuneEmptyLines(boolean v) {
        features.setEnabled(SHOW_RUNE_EMPTY_LINES, v);
    }

    public void setShowRuneStorage(boolean v) {
        features.setEnabled(SHOW_RUNE_STORAGE, v);
    }

    /**
     * Delegates to the FeatureSettings hash. Storing an explicit true for a flag that already read
     * true still adds a map entry, so it can change the hash.
     */
    @Override
    public int hashCode() {
        return features.hashCode();
    }
}
