/*
 * Drives the layout page of the settings UI: it binds slider and step-button events that each send
 * an Action name plus values, turns each incoming action into a change to the player's config
 * (info, clock and equipment offsets and scales) or to the selected info mode, then saves the
 * config and pushes the new values back to the page and the live HUD. Offset changes go through
 * handleAdjustOffset or handleOffsetChange and end with positionSelector.applyPositions. Scale
 * changes go through handleAdjustScale or handleSetScale and end with applyScaleToHud. Scales are
 * stored as fractions but shown and sent by the sliders as whole percents.
 */
package com.sellalia.panels;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.components.PositionSelector;
import com.sellalia.config.Config;
import com.sellalia.config.EquipmentDisplayDetails;
import com.sellalia.config.PlayerConfig;
import com.sellalia.controller.HudController;
import com.sellalia.core.ISettingsPanel;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.model.LookState;
import com.sellalia.model.RaycastResult;
import com.sellalia.settings.SettingsContext;
import com.sellalia.settings.SettingsData;
import com.sellalia.settings.SettingsState;
import com.sellalia.util.HudColors;

/**
 * Layout settings panel with info mode options, position offsets and scales.
 * 
 * <p>Delegates HUD operations to HudController.
 */
public class LayoutSettingsPanel implements ISettingsPanel {

    /**
     * Supplies the player config, config manager, HUD controller, player ref and update service
     * that every handler reads; handleAction uses this field rather than its own context argument.
     */
    private final SettingsContext context;
    /**
     * Taken from the context once, at construction; holds the selected info mode string that
     * decides which mode label is highlighted.
     */
    private final SettingsState state;
    /**
     * Owns the position controls and is asked to re-apply positions after every saved offset
     * change.
     */
    private final PositionSelector positionSelector;

    public LayoutSettingsPanel(SettingsContext context, PositionSelector positionSelector) {
        this.context = context;
        this.state = context.getState();
        this.positionSelector = positionSelector;
    }

    @Override
    public String getCategoryName() {
        return "Layout";
    }

    /**
     * Each binding sends an Action key that handleAction dispatches on. Sliders add their current
     * value under an @-prefixed key, and step buttons add a target name and a delta string.
     */
    @Override
    public void bindEvents(UIEventBuilder events) {
        // Info Mode buttons
        bindInfoModeButton(events, "#InfoModeSimple", "SIMPLE");
        // The mode strings sent here are the only two that handleInfoModeSelection accepts.
        bindInfoModeButton(events, "#InfoModeFull", "FULL");

        // Offset sliders
        bindOffsetSlider(events, "#InfoOffsetXSlider", "SetInfoOffsetX", "@InfoOffsetX");
        bindOffsetSlider(events, "#InfoOffsetYSlider", "SetInfoOffsetY", "@InfoOffsetY");
        bindOffsetSlider(events, "#ClockOffsetXSlider", "SetClockOffsetX", "@ClockOffsetX");
        bindOffsetSlider(events, "#ClockOffsetYSlider", "SetClockOffsetY", "@ClockOffsetY");
        bindOffsetSlider(events, "#EquipmentOffsetXSlider", "SetEquipmentOffsetX", "@EquipmentOffsetX");
        bindOffsetSlider(events, "#EquipmentOffsetYSlider", "SetEquipmentOffsetY", "@EquipmentOffsetY");

        // Offset buttons
        bindOffsetButtons(events, "InfoOffsetX");
        bindOffsetButtons(events, "InfoOffsetY");
        bindOffsetButtons(events, "ClockOffsetX");
        bindOffsetButtons(events, "ClockOffsetY");
        bindOffsetButtons(events, "EquipmentOffsetX");
        bindOffsetButtons(events, "EquipmentOffsetY");

        // Scale sliders (percent)
        bindScaleSlider(events, "#InfoScaleSlider", "SetInfoScale", "@InfoScale");
        bindScaleSlider(events, "#ClockScaleSlider", "SetClockScale", "@ClockScale");
        bindScaleSlider(events, "#EquipmentScaleSlider", "SetEquipmentScale", "@EquipmentScale");

        // Scale adjust buttons
        bindScaleButtons(events, "InfoScale", "Info");
        bindScaleButtons(events, "ClockScale", "Clock");
        bindScaleButtons(events, "EquipmentScale", "Equipment");
    }

    private void bindOffsetSlider(UIEventBuilder events, String selector, String action, String valueKey) {
        events.addEventBinding(
                CustomUIEventBindingType.ValueChanged,
                selector,
                EventData.of("Action", action).append(valueKey, selector + ".Value"),
                false);
    }

    @Override
    public void loadSettings(UICommandBuilder cmd) {
        // Sync state with actual HUD mode
        HudController hudController = context.getHudController();
        // Without a HUD controller the mode is treated as OFF, which the check below turns into
        // SIMPLE.
        HudMode currentMode = hudController != null
                ? hudController.getHudMode(context.getPlayerRef().getUuid())
                : HudMode.OFF;

        // Only SIMPLE and FULL are info modes. OFF, CLOCK or any other mode selects SIMPLE, so
        // exactly one mode label is highlighted when the page opens.
        if (currentMode == HudMode.SIMPLE || currentMode == HudMode.FULL) {
            state.setSelectedInfoMode(currentMode.name());
        } else {
            state.setSelectedInfoMode("SIMPLE");
        }
        updateInfoModeSelection(cmd);

        // The position selector fills in its own controls.
        positionSelector.loadSettings(cmd);

        // Load offsets
        PlayerConfig config = context.getPlayerConfig();

        // Each offset is written twice: the slider gets the number, and the value label gets the
        // same number as text.
        cmd.set("#InfoOffsetXSlider.Value", config.getInfoOffsetX());
        cmd.set("#InfoOffsetXValue.Text", String.valueOf(config.getInfoOffsetX()));
        cmd.set("#InfoOffsetYSlider.Value", config.getInfoOffsetY());
        cmd.set("#InfoOffsetYValue.Text", String.valueOf(config.getInfoOffsetY()));

        cmd.set("#ClockOffsetXSlider.Value", config.getClockOffsetX());
        cmd.set("#ClockOffsetXValue.Text", String.valueOf(config.getClockOffsetX()));
        cmd.set("#ClockOffsetYSlider.Value", config.getClockOffsetY());
        cmd.set("#ClockOffsetYValue.Text", String.valueOf(config.getClockOffsetY()));

        // Equipment position comes from simpleDisplay.equipment
        EquipmentDisplayDetails equipDetails = config.getSimpleDisplay().getEquipment();
        // Equipment offsets are read from the same simple-display details object that both offset
        // handlers write to.
        cmd.set("#EquipmentOffsetXSlider.Value", equipDetails.getOffsetX());
        cmd.set("#EquipmentOffsetXValue.Text", String.valueOf(equipDetails.getOffsetX()));
        cmd.set("#EquipmentOffsetYSlider.Value", equipDetails.getOffsetY());
        cmd.set("#EquipmentOffsetYValue.Text", String.valueOf(equipDetails.getOffsetY()));

        // Scale sliders
        cmd.set("#InfoScaleSlider.Value", scaleToPercent(config.getInfoScale()));
        // The slider gets the rounded whole percent and the label adds a percent sign, so a scale
        // of 1.25 shows as slider 125 and label "125%".
        cmd.set("#InfoScaleValueLabel.Text", formatScalePercent(config.getInfoScale()));

        cmd.set("#ClockScaleSlider.Value", scaleToPercent(config.getClockScale()));
        cmd.set("#ClockScaleValueLabel.Text", formatScalePercent(config.getClockScale()));

        cmd.set("#EquipmentScaleSlider.Value", scaleToPercent(config.getEquipmentScale()));
        cmd.set("#EquipmentScaleValueLabel.Text", formatScalePercent(config.getEquipmentScale()));

        // Hide sections based on server config
        Config serverConfig = ServiceLocator.config() != null
                ? ServiceLocator.config().getConfig()
                : null;

        // A section is hidden only when a server config exists and its flag is false. With no
        // config service, every section stays visible.
        if (serverConfig != null && !serverConfig.isInfoPanelEnabled()) {
            // Hide entire Info Mode + Position section
            cmd.set("#InfoModeSection.Visible", false);
            cmd.set("#InfoPositionSection.Visible", false);
        }

        if (serverConfig != null && !serverConfig.isClockEnabled()) {
            cmd.set("#ClockPositionSection.Visible", false);
        }

        if (serverConfig != null && !serverConfig.isEquipmentEnabled()) {
            cmd.set("#EquipmentPositionSection.Visible", false);
        }
    }

    /**
     * The explicit scale actions are tested before the last branch, which matches any action
     * starting with "Set" and containing "Offset". Actions matching no branch are ignored.
     */
    @Override
    public void handleAction(
            SettingsContext context,
            SettingsData data,
            Ref<EntityStore> ref,
            Store<EntityStore> store,
            UICommandBuilder cmd) {

        if ("SelectInfoMode".equals(data.action)) {
            handleInfoModeSelection(ref, store, data, cmd);
        } else if ("SelectPosition".equals(data.action)) {
            positionSelector.handleSelection(data, cmd);
        } else if ("AdjustOffset".equals(data.action)) {
            handleAdjustOffset(data, cmd);
        } else if ("AdjustScale".equals(data.action)) {
            handleAdjustScale(data, cmd);
        } else if ("SetInfoScale".equals(data.action)) {
            handleSetScale("Info", data.infoScale, cmd);
        } else if ("SetClockScale".equals(data.action)) {
            handleSetScale("Clock", data.clockScale, cmd);
        } else if ("SetEquipmentScale".equals(data.action)) {
            handleSetScale("Equipment", data.equipmentScale, cmd);
        } else if (data.action != null && data.action.startsWith("Set") && data.action.contains("Offset")) {
            // Handles the six offset slider actions; handleOffsetChange itself returns without
            // saving for any name it does not recognise.
            handleOffsetChange(data, cmd);
        }
    }

    /**
     * Creates six buttons per target, with ids built from the target and a suffix. For example,
     * "#InfoOffsetXM5" sends OffsetTarget "InfoOffsetX" and OffsetAdjust "-5". The deltas and
     * suffixes arrays are paired by index, so they must stay the same length and order.
     */
    private void bindOffsetButtons(UIEventBuilder events, String target) {
        // pairs: minus10, minus5, minus1, plus1, plus5, plus10
        int[] deltas = { -10, -5, -1, 1, 5, 10 };
        String[] suffixes = { "M10", "M5", "M1", "P1", "P5", "P10" };

        for (int i = 0; i < deltas.length; i++) {
            events.addEventBinding(
                    CustomUIEventBindingType.Activating,
                    "#" + target + suffixes[i],
                    EventData.of("Action", "AdjustOffset")
                            .append("OffsetTarget", target)
                            .append("OffsetAdjust", String.valueOf(deltas[i])),
                    false);
        }
    }

    /**
     * Adds a button's integer delta to one stored offset, refreshes that offset's label and
     * slider, then saves and re-applies positions. A missing target or delta, a non-integer delta,
     * or an unknown target returns early with nothing changed or saved.
     */
    private void handleAdjustOffset(SettingsData data, UICommandBuilder cmd) {
        String target = data.offsetTarget;
        if (target == null || data.offsetAdjust == null)
            return;

        int delta;
        try {
            // The delta arrives as text, for example "-10", because bindOffsetButtons sends it
            // with String.valueOf.
            delta = Integer.parseInt(data.offsetAdjust);
        } catch (NumberFormatException ignored) {
            return;
        }

        PlayerConfig config = context.getPlayerConfig();
        String sliderSelector;

        // Equipment offsets are stored in simpleDisplay.equipment
        EquipmentDisplayDetails equipDetails = config.getSimpleDisplay().getEquipment();

        // Each case adds the delta to the current value (for example, InfoOffsetX 20 with delta -5
        // stores 15) and writes the label from the getter rather than from the computed sum.
        switch (target) {
            case "InfoOffsetX":
                config.setInfoOffsetX(config.getInfoOffsetX() + delta);
                sliderSelector = "#InfoOffsetXSlider";
                cmd.set("#InfoOffsetXValue.Text", String.valueOf(config.getInfoOffsetX()));
                break;
            case "InfoOffsetY":
                config.setInfoOffsetY(config.getInfoOffsetY() + delta);
                sliderSelector = "#InfoOffsetYSlider";
                cmd.set("#InfoOffsetYValue.Text", String.valueOf(config.getInfoOffsetY()));
                break;
            case "ClockOffsetX":
                config.setClockOffsetX(config.getClockOffsetX() + delta);
                sliderSelector = "#ClockOffsetXSlider";
                cmd.set("#ClockOffsetXValue.Text", String.valueOf(config.getClockOffsetX()));
                break;
            case "ClockOffsetY":
                config.setClockOffsetY(config.getClockOffsetY() + delta);
                sliderSelector = "#ClockOffsetYSlider";
                cmd.set("#ClockOffsetYValue.Text", String.valueOf(config.getClockOffsetY()));
                break;
            case "EquipmentOffsetX":
                equipDetails.setOffsetX(equipDetails.getOffsetX() + delta);
                sliderSelector = "#EquipmentOffsetXSlider";
                cmd.set("#EquipmentOffsetXValue.Text", String.valueOf(equipDetails.getOffsetX()));
                break;
            case "EquipmentOffsetY":
                equipDetails.setOffsetY(equipDetails.getOffsetY() + delta);
                sliderSelector = "#EquipmentOffsetYSlider";
                cmd.set("#EquipmentOffsetYValue.Text", String.valueOf(equipDetails.getOffsetY()));
                break;
            default:
                return;
        }

        // Read the final clamped value from the config and set slider
        int newVal;
        // The new value is re-read through the getters, so the slider shows whatever the setter
        // stored. Equipment targets pick X or Y from the target's last letter.
        if (target.startsWith("Equipment")) {
            newVal = target.endsWith("X") ? equipDetails.getOffsetX() : equipDetails.getOffsetY();
        } else {
            switch (target) {
                case "InfoOffsetX":
                    newVal = config.getInfoOffsetX();
                    break;
                case "InfoOffsetY":
                    newVal = config.getInfoOffsetY();
                    break;
                case "ClockOffsetX":
                    newVal = config.getClockOffsetX();
                    break;
                case "ClockOffsetY":
                    newVal = config.getClockOffsetY();
                    break;
                default:
                    return;
            }
        }

        // Setting the slider here keeps it in step with the button change, since the button does
        // not move the slider itself.
        cmd.set(sliderSelector + ".Value", newVal);

        // The config is persisted first, then positionSelector pushes the new offsets to the HUD.
        context.getConfigManager().savePlayerConfig(config);
        positionSelector.applyPositions();
    }

    /**
     * Stores a slider's value for the offset named by the action, rounding it to an int with
     * Math.round (12.5 becomes 13, -12.5 becomes -12), and updates the label but not the slider.
     * If the action's value field is null, control reaches the else branch and nothing is saved.
     */
    private void handleOffsetChange(SettingsData data, UICommandBuilder cmd) {
        PlayerConfig config = context.getPlayerConfig();
        EquipmentDisplayDetails equipDetails = config.getSimpleDisplay().getEquipment();
        String action = data.action;

        if ("SetInfoOffsetX".equals(action) && data.infoOffsetX != null) {
            config.setInfoOffsetX(Math.round(data.infoOffsetX));
            cmd.set("#InfoOffsetXValue.Text", String.valueOf(config.getInfoOffsetX()));
        } else if ("SetInfoOffsetY".equals(action) && data.infoOffsetY != null) {
            config.setInfoOffsetY(Math.round(data.infoOffsetY));
            cmd.set("#InfoOffsetYValue.Text", String.valueOf(config.getInfoOffsetY()));
        } else if ("SetClockOffsetX".equals(action) && data.clockOffsetX != null) {
            config.setClockOffsetX(Math.round(data.clockOffsetX));
            cmd.set("#ClockOffsetXValue.Text", String.valueOf(config.getClockOffsetX()));
        } else if ("SetClockOffsetY".equals(action) && data.clockOffsetY != null) {
            config.setClockOffsetY(Math.round(data.clockOffsetY));
            cmd.set("#ClockOffsetYValue.Text", String.valueOf(config.getClockOffsetY()));
        } else if ("SetEquipmentOffsetX".equals(action) && data.equipmentOffsetX != null) {
            equipDetails.setOffsetX(Math.round(data.equipmentOffsetX));
            cmd.set("#EquipmentOffsetXValue.Text", String.valueOf(equipDetails.getOffsetX()));
        } else if ("SetEquipmentOffsetY".equals(action) && data.equipmentOffsetY != null) {
            equipDetails.setOffsetY(Math.round(data.equipmentOffsetY));
            cmd.set("#EquipmentOffsetYValue.Text", String.valueOf(equipDetails.getOffsetY()));
        } else {
            return;
        }

        context.getConfigManager().savePlayerConfig(config);
        positionSelector.applyPositions();
    }

    /**
     * Accepts only "SIMPLE" or "FULL" and records the choice in state at once. The live HUD is
     * switched only when an info HUD is already showing (a mode that is not null, OFF or CLOCK);
     * otherwise only the stored selection and the labels change.
     */
    private void handleInfoModeSelection(
            Ref<EntityStore> ref,
            Store<EntityStore> store,
            SettingsData data,
            UICommandBuilder cmd) {

        String modeStr = data.infoMode;
        if (modeStr == null || (!modeStr.equals("SIMPLE") && !modeStr.equals("FULL")))
            return;

        state.setSelectedInfoMode(modeStr);

        // Apply new mode via HudController
        HudController hudController = context.getHudController();
        // Returning here also skips updateInfoModeSelection, so the labels are not recoloured when
        // there is no HUD controller.
        if (hudController == null)
            return;

        HudMode currentMode = hudController.getHudMode(context.getPlayerRef().getUuid());
        boolean isInfoHudOn = currentMode != null && currentMode != HudMode.OFF && currentMode != HudMode.CLOCK;

        if (isInfoHudOn) {
            // Get the mode from string and apply via HudController
            HudMode mode = HudMode.fromString(modeStr);
            if (mode != null) {
                // setHudMode needs the Player component; if the entity has none, the HUD is left
                // as it is.
                Player player = store.getComponent(ref, Player.getComponentType());
                if (player != null) {
                    hudController.setHudMode(player, ref, context.getPlayerRef(), mode);

                    // After the switch, the info panel is rebuilt in the new mode from the last
                    // cached raycast hit. This happens only when there is such a hit and an update
                    // service exists.
                    LookState lastState = hudController.getLastLookedBlock(context.getPlayerRef().getUuid());
                    RaycastResult hit = lastState != null ? lastState.getCachedResult() : null;
                    if (hit != null && context.getUpdateService() != null) {
                        context.getUpdateService().refreshInfoPanel(
                                context.getPlayerRef().getUuid(), store, mode, hit);
                    }
                }
            }
        }

        updateInfoModeSelection(cmd);
    }

    /**
     * Highlights the label whose mode matches the stored selection. Any other stored string leaves
     * both labels un-highlighted.
     */
    private void updateInfoModeSelection(UICommandBuilder cmd) {
        String mode = state.getSelectedInfoMode();
        HudColors.setLabelColor(cmd, "#InfoModeSimpleLabel", "SIMPLE".equals(mode));
        HudColors.setLabelColor(cmd, "#InfoModeFullLabel", "FULL".equals(mode));
    }

    /**
     * Activating the button sends SelectInfoMode with the fixed mode string, which
     * handleInfoModeSelection checks.
     */
    private void bindInfoModeButton(UIEventBuilder events, String selector, String mode) {
        events.addEventBinding(
                CustomUIEventBindingType.Activating,
                selector,
                EventData.of("Action", "SelectInfoMode").append("InfoMode", mode),
                false);
    }

    /**
     * This works like bindOffsetSlider, but the value sent is a whole percent, which
     * handleSetScale converts back into a fraction.
     */
    private void bindScaleSlider(UIEventBuilder events, String selector, String action, String valueKey) {
        events.addEventBinding(
                CustomUIEventBindingType.ValueChanged,
                selector,
                EventData.of("Action", action).append(valueKey, selector + ".Value"),
                false);
    }

    /**
     * uiPrefix builds the button ids, and target is the short name the scale handlers switch on.
     * The deltas are fractions, so "#InfoScaleP5" sends ScaleTarget "Info" and ScaleAdjust "0.05",
     * which is one step of 5 percent.
     */
    private void bindScaleButtons(UIEventBuilder events, String uiPrefix, String target) {
        // Percent deltas: -10, -5, -1, +1, +5, +10
        float[] deltas = { -0.1f, -0.05f, -0.01f, 0.01f, 0.05f, 0.1f };
        String[] suffixes = { "M10", "M5", "M1", "P1", "P5", "P10" };

        for (int i = 0; i < deltas.length; i++) {
            events.addEventBinding(
                    CustomUIEventBindingType.Activating,
                    "#" + uiPrefix + suffixes[i],
                    EventData.of("Action", "AdjustScale")
                            .append("ScaleTarget", target)
                            .append("ScaleAdjust", String.valueOf(deltas[i])),
                    false);
        }
    }

    /**
     * Converts a slider percent into a stored fraction (150 becomes 1.5), saves it, updates the
     * label and applies it to the live HUD. A null value or an unknown target does nothing. The
     * slider is not written back because it already holds the value.
     */
    private void handleSetScale(String target, Float value, UICommandBuilder cmd) {
        if (value == null)
            return;

        float scale = percentToScale(value);
        PlayerConfig config = context.getPlayerConfig();

        switch (target) {
            case "Info":
                config.setInfoScale(scale);
                break;
            case "Clock":
                config.setClockScale(scale);
                break;
            case "Equipment":
                config.setEquipmentScale(scale);
                break;
            default:
                return;
        }

        context.getConfigManager().savePlayerConfig(config);
        // The label is formatted from the computed scale, not from a value re-read from the
        // config.
        cmd.set("#" + target + "ScaleValueLabel.Text", formatScalePercent(scale));

        applyScaleToHud(target, config);
    }

    /**
     * Adds a button's fractional delta to one stored scale, saves it, then reads the value back to
     * set both the slider and the label. For example, 1.00 plus 0.05 gives slider 105 and label
     * "105%". Missing fields, an unparsable delta or an unknown target return with nothing saved.
     */
    private void handleAdjustScale(SettingsData data, UICommandBuilder cmd) {
        String target = data.scaleTarget;
        if (target == null || data.scaleAdjust == null)
            return;

        float delta;
        try {
            delta = Float.parseFloat(data.scaleAdjust);
        } catch (NumberFormatException ignored) {
            return;
        }

        PlayerConfig config = context.getPlayerConfig();

        switch (target) {
            case "Info":
                config.setInfoScale(config.getInfoScale() + delta);
                break;
            case "Clock":
                config.setClockScale(config.getClockScale() + delta);
                break;
            case "Equipment":
                config.setEquipmentScale(config.getEquipmentScale() + delta);
                break;
            default:
                return;
        }

        context.getConfigManager().savePlayerConfig(config);

        // Read the final clamped value from the config and set slider/label
        float newScale;
        // The value is re-read through the getters so that the slider and label show what the
        // config actually holds after the setter.
        switch (target) {
            case "Info":
                newScale = config.getInfoScale();
                break;
            case "Clock":
                newScale = config.getClockScale();
                break;
            case "Equipment":
                newScale = config.getEquipmentScale();
                break;
            default:
                return;
        }

        cmd.set("#" + target + "ScaleSlider.Value", scaleToPercent(newScale));
        cmd.set("#" + target + "ScaleValueLabel.Text", formatScalePercent(newScale));
        applyScaleToHud(target, config);
    }

    /**
     * Pushes the stored scale for one target to the player's active HUD. It returns silently when
     * there is no controller or no active HUD, leaving only the saved config changed. Unknown
     * targets match no case.
     */
    private void applyScaleToHud(String target, PlayerConfig config) {
        HudController hudController = context.getHudController();
        if (hudController == null)
            return;

        SellaliaHud hud = hudController.getActiveHud(context.getPlayerRef().getUuid());
        if (hud == null)
            return;

        switch (target) {
            case "Info":
                hud.updateInfoScale(config.getInfoScale());
                break;
            case "Clock":
                hud.updateClockScale(config.getClockScale());
                break;
            case "Equipment":
                hud.updateEquipmentScale(config.getEquipmentScale());
                break;
        }
    }

    /**
     * This rounds to a whole percent for display, so 0.755 shows as "76%".
     */
    private String formatScalePercent(float scale) {
        return Math.round(scale * 100) + "%";
    }

    /**
     * This is the inverse of percentToScale up to rounding, so 0.333 becomes 33.
     */
    private static int scaleToPercent(float scale) {
        return Math.round(scale * 100);
    }

    /**
     * Dividing by the float literal keeps fractional results, so 105 becomes 1.05 rather than 1.
     */
    private static float percentToScale(float percent) {
        return percent / 100f;
    }
}
