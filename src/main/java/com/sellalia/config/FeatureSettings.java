/*
 * Stores on/off flags by string key. A value stored through setEnabled wins; otherwise a key
 * listed in disabledDefaults reads false and any other key reads true. The display settings
 * classes each own one and route their getters and setters through it.
 */
package com.sellalia.config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class FeatureSettings {
    /**
     * Holds only explicitly set values. A key that is absent falls back to the defaults.
     */
    private Map<String, Boolean> features = new HashMap<>();
    private String[] disabledDefaults = new String[0];

    FeatureSettings() {
    }

    FeatureSettings(String... disabledDefaults) {
        this.disabledDefaults = disabledDefaults != null ? disabledDefaults : new String[0];
    }

    /**
     * A null key reports true without looking at either store.
     */
    boolean isEnabled(String feature) {
        if (feature == null) {
            return true;
        }

        Map<String, Boolean> featureMap = getFeatures();
        if (featureMap.containsKey(feature)) {
            Boolean enabled = featureMap.get(feature);
            if (enabled != null) {
                return enabled;
            }
        }

        // Reached only when no non-null value is stored for the key.
        for (String disabled : getDisabledDefaults()) {
            if (disabled.equals(feature)) {
                return false;
            }
        }
        return true;
    }

    void setEnabled(String feature, boolean enabled) {
        if (feature == null) {
            return;
        }
        getFeatures().put(feature, enabled);
    }

    boolean hasAnyEnabled(String[] featureKeys) {
        for (String feature : featureKeys) {
            if (isEnabled(feature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recreates the map when the field is null, so callers never see null.
     */
    private Map<String, Boolean> getFeatures() {
        if (features == null) {
            features = new HashMap<>();
        }
        return features;
    }

    private String[] getDisabledDefaults() {
        return disabledDefaults != null ? disabledDefaults : new String[0];
    }

    /**
     * Computed as 31 * map hash + array hash, so the order of disabledDefaults affects the result.
     */
    @Override
    public int hashCode() {
        return 31 * getFeatures().hashCode() + Arrays.hashCode(getDisabledDefaults());
    }
}
