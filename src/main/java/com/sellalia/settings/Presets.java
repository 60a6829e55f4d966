package com.sellalia.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.sellalia.config.EquipmentDisplayDetails;
import com.sellalia.config.PlayerConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Applies a {@link PlayerConfig} preset.
 *
 * <p>Every preset first loads the factory-default config from
 * {@code /sellalia/presets/default.json} into the given config instance,
 * so a preset always starts from known values.</p>
 */
public final class Presets {
    /** Classpath location of the factory-default config. */
    private static final String DEFAULT_RESOURCE = "/sellalia/presets/default.json";

    public enum Preset {
        /** Reset to factory defaults. */
        DEFAULT,
        /** Factory defaults with every display option turned on. */
        DEV
    }

    private Presets() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Resets {@code config} to the factory default and then applies {@code preset}.
     */
    public static void apply(PlayerConfig config, Preset preset) {
        // The creator hands Gson the caller's instance, so the file is read into config itself
        // rather than into a new object. Fields the file lacks keep their current values.
        Gson gson = new GsonBuilder().registerTypeAdapter(PlayerConfig.class,
            (InstanceCreator<PlayerConfig>) type -> config).create();

        // A missing resource gives a null stream, and the reader constructor then throws. That
        // error, like any parse failure, surfaces as IllegalStateException.
        try (Reader reader = new InputStreamReader(
                Presets.class.getResourceAsStream(DEFAULT_RESOURCE), StandardCharsets.UTF_8)) {
            // The result is discarded because it is config itself.
            gson.fromJson(reader, PlayerConfig.class);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read " + DEFAULT_RESOURCE, e);
        }

        // A null preset acts like DEFAULT.
        if (preset == Preset.DEV) {
            applyDev(config);
        }
    }

    private static void applyDev(PlayerConfig config) {
        // Every boolean reachable through SettingsCategory (Content, Appearance)
        for (SettingsCategory category : new SettingsCategory[]{
                SettingsCategory.CONTENT, SettingsCategory.APPEARANCE}) {
            // Definitions are built after the load, so they bind to the freshly loaded settings
            // objects.
            for (SettingsCategory.SettingDefinition def : category.getDefinitions(config)) {
                def.setValue(true);
            }
        }

        // Every clock "Show" toggle
        for (SettingsCategory.SettingDefinition def
                : SettingsCategory.CLOCK_DISPLAY.getDefinitions(config)) {
            // Only "Show" keys are changed: ShowBackground is turned on, and Use24Hour keeps its
            // loaded value.
            if (def.getKey().startsWith("Show")) {
                def.setValue(true);
            }
        }

        // The EQUIPMENT category is not in the loops above, so these toggles are set here by hand.
        EquipmentDisplayDetails equipment = config.getSimpleDisplay().getEquipment();
        equipment.setShowEquipmentHud(true);
        equipment.setShowStats(true);
        equipment.setShowArrows(true);
        equipment.setShowPercentage(true);
        equipment.setShowDurability(true);

        // HUD visibility and dev entities
        config.setInfoHudVisible(true);
        config.setClockVisible(true);
        // DEV shows dev entities.
        config.setHideDevEntities(false);
    }
}
