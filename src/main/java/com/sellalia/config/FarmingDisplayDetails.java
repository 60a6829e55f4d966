/*
 * Holds five on/off flags for the farming display, each delegated by key to a FeatureSettings
 * created with no disabled defaults, so every flag reads true until its setter stores false.
 */
package com.sellalia.config;

public class FarmingDisplayDetails {
    private static final String SHOW_CROP_NAME = "cropName";
    private static final String SHOW_STAGE = "stage";
    private static final String SHOW_GENERATION = "generation";
    private static final String SHOW_SOIL_STATUS = "soilStatus";
    private static final String SHOW_FERTILIZER = "fertilizer";

    /**
     * All five keys. hasAnyEnabled scans them in this order and stops at the first one that is on.
     */
    private static final String[] FEATURES = {
            SHOW_CROP_NAME, SHOW_STAGE, SHOW_GENERATION, SHOW_SOIL_STATUS, SHOW_FERTILIZER
    };

    private FeatureSettings features = new FeatureSettings();

    public boolean isShowCropName() {
        return features.isEnabled(SHOW_CROP_NAME);
    }

    public boolean isShowStage() {
        return features.isEnabled(SHOW_STAGE);
    }

    public boolean isShowGeneration() {
        return features.isEnabled(SHOW_GENERATION);
    }

    public boolean isShowSoilStatus() {
        return features.isEnabled(SHOW_SOIL_STATUS);
    }

    public boolean isShowFertilizer() {
        return features.isEnabled(SHOW_FERTILIZER);
    }

    public void setShowCropName(boolean v) {
        features.setEnabled(SHOW_CROP_NAME, v);
    }

    public void setShowStage(boolean v) {
        features.setEnabled(SHOW_STAGE, v);
    }

    public void setShowGeneration(boolean v) {
        features.setEnabled(SHOW_GENERATION, v);
    }

    public void setShowSoilStatus(boolean v) {
        features.setEnabled(SHOW_SOIL_STATUS, v);
    }

    public void setShowFertilizer(boolean v) {
        features.setEnabled(SHOW_FERTILIZER, v);
    }

    /**
     * Returns false only after all five flags have been set to false; a fresh instance returns
     * true.
     */
    public boolean hasAnyEnabled() {
        return features.hasAnyEnabled(FEATURES);
    }

    /**
     * Delegates to the FeatureSettings hash, so two instances with the same stored flags hash
     * alike.
     */
    @Override
    public int hashCode() {
        return features.hashCode();
    }
}
