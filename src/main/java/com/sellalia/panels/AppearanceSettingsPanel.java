/*
 * Lets a player turn eight appearance options of the info HUD on or off from the settings GUI.
 * bindEvents registers a value-changed binding per toggle, each tagging the event with an action
 * name and the toggle's new value. handleAction maps that action to a setter on the subtitle
 * details (position, distance, type) or the visual details (icon, icon background, title, details
 * and info-bar backgrounds). After a change it saves the player config and asks the update service
 * to redraw the info panel.
 */
package com.sellalia.panels;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.config.SubtitleDisplayDetails;
import com.sellalia.config.VisualDisplayDetails;
import com.sellalia.settings.SettingsCategory;
import com.sellalia.settings.SettingsContext;
import com.sellalia.settings.SettingsData;

/**
 * Handles Appearance category in settings GUI.
 * Controls visual elements like icons, backgrounds, and visible fields.
 * Extends ToggleSettingsPanel for standardized toggle handling.
 */
public class AppearanceSettingsPanel extends ToggleSettingsPanel {

    /**
     * Kept for refreshInfoHud; handleAction reads the config through the context it is passed.
     */
    private final SettingsContext context;

    public AppearanceSettingsPanel(SettingsContext context) {
        super(context, SettingsCategory.APPEARANCE);
        this.context = context;
    }

    @Override
    public void bindEvents(UIEventBuilder events) {
        // Keeps whatever bindings the parent class registers, then adds this panel's eight.
        super.bindEvents(events);
        // Icon settings
        bindToggle(events, "ShowIcon");
        bindToggle(events, "ShowIconBackground");
        // Panel background settings
        bindToggle(events, "ShowTitleBackground");
        bindToggle(events, "ShowInfoBarBackground");
        // Field visibility
        bindToggle(events, "ShowPosition");
        bindToggle(events, "ShowDistance");
        bindToggle(events, "ShowType");
        // Content background
        bindToggle(events, "ShowDetailsBackground");
    }

    private void bindToggle(UIEventBuilder events, String key) {
        // One key drives all three names: for "ShowIcon" the element is #ShowIconToggle, the
        // action is ToggleShowIcon and the value travels under @ShowIcon, read from
        // #ShowIconToggle.Value. The case labels and value keys in handleAction must match these
        // strings.
        events.addEventBinding(
            CustomUIEventBindingType.ValueChanged,
            "#" + key + "Toggle",
            EventData.of("Action", "Toggle" + key)
                .append("@" + key, "#" + key + "Toggle.Value"),
            false
        );
    }

    @Override
    public void handleAction(SettingsContext context, SettingsData data,
                          Ref<EntityStore> ref, Store<EntityStore> store, UICommandBuilder cmd) {
        String action = data.action;
        if (action == null) return;

        SimpleDisplaySettings settings = context.getPlayerConfig().getSimpleDisplay();
        SubtitleDisplayDetails sub = settings.getSubtitle();
        VisualDisplayDetails vis = settings.getVisual();
        // Stays null when the action matches but carries no value, so nothing is saved or
        // refreshed.
        Boolean value = null;

        switch (action) {
            case "ToggleShowPosition":
                value = data.values.get("ShowPosition");
                if (value != null) sub.setShowPosition(value);
                break;

            case "ToggleShowDistance":
                value = data.values.get("ShowDistance");
                if (value != null) sub.setShowDistance(value);
                break;

            case "ToggleShowType":
                value = data.values.get("ShowType");
                if (value != null) sub.setShowType(value);
                break;

            case "ToggleShowIcon":
                value = data.values.get("ShowIcon");
                if (value != null) vis.setShowIcon(value);
                break;

            case "ToggleShowIconBackground":
                value = data.values.get("ShowIconBackground");
                if (value != null) vis.setShowIconBackground(value);
                break;

            case "ToggleShowTitleBackground":
                value = data.values.get("ShowTitleBackground");
                if (value != null) vis.setShowTitleBackground(value);
                break;

            case "ToggleShowDetailsBackground":
                value = data.values.get("ShowDetailsBackground");
                if (value != null) vis.setShowDetailsBackground(value);
                break;

            case "ToggleShowInfoBarBackground":
                value = data.values.get("ShowInfoBarBackground");
                if (value != null) vis.setShowInfoBarBackground(value);
                break;

            default:
                // Unknown actions return before the save, so the config is written only for this
                // panel's toggles.
                return; // Not our action
        }

        if (value != null) {
            // Only a change that carried a value is persisted and followed by a HUD refresh.
            context.getConfigManager().savePlayerConfig(context.getPlayerConfig());
            refreshInfoHud(store);
        }
    }

    private void refreshInfoHud(Store<EntityStore> store) {
        // Without an update service the setting is still saved, but the HUD is not redrawn.
        if (context.getUpdateService() != null) {
            context.getUpdateService().refreshInfoPanel(context.getPlayerRef().getUuid(), store);
        }
    }
}
