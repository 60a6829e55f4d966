package com.sellalia.settings;

import com.sellalia.components.PositionSelector;
import com.sellalia.core.ISettingsPanel;
import com.sellalia.panels.AppearanceSettingsPanel;
import com.sellalia.panels.ClockSettingsPanel;
import com.sellalia.panels.ContentSettingsPanel;
import com.sellalia.panels.EquipmentSettingsPanel;
import com.sellalia.panels.GeneralSettingsPanel;
import com.sellalia.panels.LayoutSettingsPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Centralizes creation of all settings panels.
 */
public final class SettingsPanelFactory {

    /**
     * The constructor throws as well as being private, which also blocks reflective instantiation.
     */
    private SettingsPanelFactory() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Creates all settings panels for the given context.
     *
     * @param context           shared settings context
     * @param positionSelector  shared position logic helper
     * @return ordered list of all registered settings panels
     */
    public static List<ISettingsPanel> createPanels(
            SettingsContext context,
            PositionSelector positionSelector
    ) {
        // A new list is built on each call, so every controller owns its own panel instances.
        // Their order sets the order of event binding and settings loading. General and Layout
        // share the caller's PositionSelector.
        List<ISettingsPanel> panels = new ArrayList<>();
        panels.add(new GeneralSettingsPanel(context, positionSelector));
        panels.add(new LayoutSettingsPanel(context, positionSelector));
        panels.add(new ClockSettingsPanel(context));
        panels.add(new AppearanceSettingsPanel(context));
        panels.add(new EquipmentSettingsPanel(context));
        panels.add(new ContentSettingsPanel(context));
        return panels;
    }
}
