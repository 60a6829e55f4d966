/*
 * Lets a player pick screen anchors for three HUD parts, Info, Clock and Equipment, using buttons
 * on the settings page. bindEvents ties each button to an event that carries a target and a
 * position string. handleSelection checks that pair, records it in the shared SettingsState,
 * copies all three positions into the PlayerConfig, saves it and redraws the button labels.
 * loadSettings runs first so the state holds a value for every part, taken from the player config
 * or from fallbacks. Whenever positions are applied, the player's active HUD, if attached, is
 * moved at once along with its offsets.
 */
package com.sellalia.components;

import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.sellalia.config.ConfigManager;
import com.sellalia.config.PlayerConfig;
import com.sellalia.controller.HudController;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.services.PositionService;
import com.sellalia.settings.SettingsContext;
import com.sellalia.settings.SettingsData;
import com.sellalia.settings.SettingsState;
import com.sellalia.util.HudColors;

/**
 * Handles position selection UI for HUD components (Info, Clock, Equipment).
 */
public class PositionSelector {

    private final SettingsContext context;
    /**
     * Shared with the rest of the settings page through the context, so the selected positions
     * live there between events, not in this class.
     */
    private final SettingsState state;

    public PositionSelector(SettingsContext context) {
        this.context = context;
        this.state = context.getState();
    }

    /**
     * Info offers only three top anchors, Clock six top and bottom anchors, and Equipment six
     * left, centre and right anchors. Adding a button also needs a matching label line in
     * updateSelection, or it will never show as selected.
     */
    public void bindEvents(UIEventBuilder evt) {
        bindPositionButton(evt, "#InfoPosTopLeft", "Info", "top_left");
        bindPositionButton(evt, "#InfoPosTopCenter", "Info", "top_center");
        bindPositionButton(evt, "#InfoPosTopRight", "Info", "top_right");

        bindPositionButton(evt, "#ClockPosTopLeft", "Clock", "top_left");
        bindPositionButton(evt, "#ClockPosTopCenter", "Clock", "top_center");
        bindPositionButton(evt, "#ClockPosTopRight", "Clock", "top_right");
        bindPositionButton(evt, "#ClockPosBottomLeft", "Clock", "bottom_left");
        bindPositionButton(evt, "#ClockPosBottomCenter", "Clock", "bottom_center");
        bindPositionButton(evt, "#ClockPosBottomRight", "Clock", "bottom_right");

        bindPositionButton(evt, "#EquipmentPosTopLeft", "Equipment", "top_left");
        bindPositionButton(evt, "#EquipmentPosTopRight", "Equipment", "top_right");
        bindPositionButton(evt, "#EquipmentPosCenterLeft", "Equipment", "center_left");
        bindPositionButton(evt, "#EquipmentPosCenterRight", "Equipment", "center_right");
        bindPositionButton(evt, "#EquipmentPosBottomLeft", "Equipment", "bottom_left");
        bindPositionButton(evt, "#EquipmentPosBottomRight", "Equipment", "bottom_right");
    }

    public void loadSettings(UICommandBuilder cmd) {
        PlayerConfig playerConfig = context.getPlayerConfig();
        ConfigManager configManager = context.getConfigManager();
        
        // Load Info position
        String infoPos = PositionService.normalizeOrNull(playerConfig.getInfoPosition());
        // A stored value that is missing or fails the Info check is replaced by the server-wide
        // default from the ConfigManager.
        if (infoPos == null || !PositionService.isValidInfoPosition(infoPos)) {
            infoPos = configManager.getConfig().getDefaultInfoPosition();
        }
        
        // Load Clock position
        String clockPos = PositionService.normalizeOrNull(playerConfig.getClockPosition());
        if (clockPos == null || !PositionService.isValidClockPosition(clockPos)) {
            clockPos = configManager.getConfig().getDefaultClockPosition();
        }
        
        // Load Equipment position
        String equipPos = PositionService.normalizeOrNull(playerConfig.getSimpleDisplay().getEquipment().getPosition());
        // Equipment has no server-wide default here, so top_left is written in directly; the same
        // literal appears in applyPositions, and the two must stay in step.
        if (equipPos == null || !PositionService.isValidEquipmentPosition(equipPos)) {
            equipPos = "top_left";
        }
        
        // Only the state changes here; the player config is neither rewritten nor saved until a
        // selection is handled.
        state.setSelectedInfoPosition(infoPos);
        state.setSelectedClockPosition(clockPos);
        state.setSelectedEquipmentPosition(equipPos);
        updateSelection(cmd);
    }

    /**
     * Returns false and leaves state, config and UI untouched when the value normalizes to null,
     * when the target is none of the three names (matched ignoring case), or when the value fails
     * that target's check. For example, a Clock target with a value that isValidClockPosition
     * rejects falls through to the final else. Returns true after the change is applied, saved and
     * shown.
     */
    public boolean handleSelection(SettingsData data, UICommandBuilder cmd) {
        String target = data.positionTarget;
        String value = PositionService.normalizeOrNull(data.positionValue);
        
        if (value == null) {
            return false;
        }
        
        if ("Info".equalsIgnoreCase(target) && PositionService.isValidInfoPosition(value)) {
            state.setSelectedInfoPosition(value);
        } else if ("Clock".equalsIgnoreCase(target) && PositionService.isValidClockPosition(value)) {
            state.setSelectedClockPosition(value);
        } else if ("Equipment".equalsIgnoreCase(target) && PositionService.isValidEquipmentPosition(value)) {
            state.setSelectedEquipmentPosition(value);
        } else {
            return false;
        }
        
        // Applying before saving copies the new position into the PlayerConfig, so the save below
        // writes it.
        applyPositions();
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());
        // Labels are drawn from the state, which now holds the accepted value.
        updateSelection(cmd);
        return true;
    }

    /**
     * Re-checks all three state values, not just the one that changed, because the others may come
     * straight from loadSettings or from another caller. Any invalid value falls back as in
     * loadSettings before it is written to the config. Nothing is saved here; handleSelection
     * saves afterwards.
     */
    public void applyPositions() {
        PlayerConfig playerConfig = context.getPlayerConfig();
        ConfigManager configManager = context.getConfigManager();
        
        String infoPos = PositionService.normalizeOrNull(state.getSelectedInfoPosition());
        if (infoPos == null || !PositionService.isValidInfoPosition(infoPos)) {
            infoPos = configManager.getConfig().getDefaultInfoPosition();
        }
        
        String clockPos = PositionService.normalizeOrNull(state.getSelectedClockPosition());
        if (clockPos == null || !PositionService.isValidClockPosition(clockPos)) {
            clockPos = configManager.getConfig().getDefaultClockPosition();
        }
        
        String equipPos = PositionService.normalizeOrNull(state.getSelectedEquipmentPosition());
        if (equipPos == null || !PositionService.isValidEquipmentPosition(equipPos)) {
            equipPos = "top_left";
        }
        
        playerConfig.setInfoPosition(infoPos);
        playerConfig.setClockPosition(clockPos);
        playerConfig.getSimpleDisplay().getEquipment().setPosition(equipPos);
        
        // Runs after the config setters because the HUD update reads the positions back from the
        // config.
        updateHudPositions();
    }

    /**
     * A label is flagged selected only when its literal equals the state value exactly. A state
     * value that matches none of these literals leaves every label in that group unselected.
     */
    private void updateSelection(UICommandBuilder cmd) {
        String infoPos = state.getSelectedInfoPosition();
        String clockPos = state.getSelectedClockPosition();
        String equipPos = state.getSelectedEquipmentPosition();
        
        // Info position labels
        HudColors.setLabelColor(cmd, "#InfoPosTopLeftLabel", "top_left".equals(infoPos));
        HudColors.setLabelColor(cmd, "#InfoPosTopCenterLabel", "top_center".equals(infoPos));
        HudColors.setLabelColor(cmd, "#InfoPosTopRightLabel", "top_right".equals(infoPos));
        
        // Clock position labels
        HudColors.setLabelColor(cmd, "#ClockPosTopLeftLabel", "top_left".equals(clockPos));
        HudColors.setLabelColor(cmd, "#ClockPosTopCenterLabel", "top_center".equals(clockPos));
        HudColors.setLabelColor(cmd, "#ClockPosTopRightLabel", "top_right".equals(clockPos));
        HudColors.setLabelColor(cmd, "#ClockPosBottomLeftLabel", "bottom_left".equals(clockPos));
        HudColors.setLabelColor(cmd, "#ClockPosBottomCenterLabel", "bottom_center".equals(clockPos));
        HudColors.setLabelColor(cmd, "#ClockPosBottomRightLabel", "bottom_right".equals(clockPos));
        
        // Equipment position labels
        HudColors.setLabelColor(cmd, "#EquipmentPosTopLeftLabel", "top_left".equals(equipPos));
        HudColors.setLabelColor(cmd, "#EquipmentPosTopRightLabel", "top_right".equals(equipPos));
        HudColors.setLabelColor(cmd, "#EquipmentPosCenterLeftLabel", "center_left".equals(equipPos));
        HudColors.setLabelColor(cmd, "#EquipmentPosCenterRightLabel", "center_right".equals(equipPos));
        HudColors.setLabelColor(cmd, "#EquipmentPosBottomLeftLabel", "bottom_left".equals(equipPos));
        HudColors.setLabelColor(cmd, "#EquipmentPosBottomRightLabel", "bottom_right".equals(equipPos));
    }

    /**
     * Does nothing when there is no HudController or the player has no attached HUD; the config
     * change made by the caller still stands.
     */
    private void updateHudPositions() {
        HudController hudController = context.getHudController();
        if (hudController == null) {
            return;
        }
        
        SellaliaHud hud = hudController.getActiveHud(context.getPlayerRef().getUuid());
        if (hud != null && hud.isAttached()) {
            PlayerConfig config = context.getPlayerConfig();
            hud.updatePositions(
                config.getInfoPosition(),
                config.getClockPosition(),
                config.getSimpleDisplay().getEquipment().getPosition()
            );
            // Offsets are sent again together with the positions, although this class never
            // changes them, so the HUD receives the whole current layout in one pass.
            hud.updateAllOffsets(
                config.getInfoOffsetX(),
                config.getInfoOffsetY(),
                config.getClockOffsetX(),
                config.getClockOffsetY(),
                config.getSimpleDisplay().getEquipment().getOffsetX(),
                config.getSimpleDisplay().getEquipment().getOffsetY()
            );
        }
    }

    /**
     * The keys Action, PositionTarget and PositionValue carry the pair that handleSelection later
     * reads from SettingsData; the fixed Action value SelectPosition is the same for every button.
     */
    private void bindPositionButton(UIEventBuilder evt, String selector, String target, String value) {
        evt.addEventBinding(
            CustomUIEventBindingType.Activating,
            selector,
            EventData.of("Action", "SelectPosition")
                .append("PositionTarget", target)
                .append("PositionValue", value),
            false
        );
    }
}
