/*
 * Links five switches on the settings screen to per-player options. bindEvents ties each toggle's
 * value change to an action name plus its new value. loadSettings fills the toggles from the
 * player's current HUD mode and saved config, and hides rows for features switched off
 * server-wide. handleAction sends each incoming action by name to one handler. The clock, Info
 * HUD, equipment and dev-entity handlers write the flag into the player config, save it, then push
 * it to the live HUD or controller when present; the master toggle only changes HUD mode through
 * the controller.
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
import com.sellalia.controller.HudController;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.settings.SettingsCategory;
import com.sellalia.settings.SettingsContext;
import com.sellalia.settings.SettingsData;

/**
 * Panel for General Settings - master toggle for entire mod.
 */
public class GeneralSettingsPanel extends ToggleSettingsPanel {

    /**
     * Kept next to the copy given to the superclass; every handler reads the player, config and
     * controller through this field, not through the context argument of handleAction.
     */
    private final SettingsContext context;
    private final PositionSelector positionSelector;

    public GeneralSettingsPanel(SettingsContext context, PositionSelector positionSelector) {
        super(context, SettingsCategory.GENERAL);
        this.context = context;
        this.positionSelector = positionSelector;
    }

    /**
     * Each Action string must match one branch in handleAction exactly, and each @-prefixed key
     * carries the toggle's value that the handler reads back from the matching SettingsData field;
     * renaming either side breaks the link without any error.
     */
    @Override
    public void bindEvents(UIEventBuilder events) {
        // Master HUD toggle
        events.addEventBinding(CustomUIEventBindingType.ValueChanged,
                "#SellaliaMasterToggle",
                EventData.of("Action", "ToggleMasterHud").append("@MasterEnabled", "#SellaliaMasterToggle.Value"),
                false);

        // Clock visible toggle
        events.addEventBinding(CustomUIEventBindingType.ValueChanged,
                "#ClockVisibleToggle",
                EventData.of("Action", "ToggleClockHud").append("@ClockVisible", "#ClockVisibleToggle.Value"),
                false);

        // Info HUD visible toggle
        events.addEventBinding(CustomUIEventBindingType.ValueChanged,
                "#ShowInfoHudToggle",
                EventData.of("Action", "ToggleInfoHud").append("@ShowInfoHud", "#ShowInfoHudToggle.Value"),
                false);

        // Equipment HUD visible toggle
        events.addEventBinding(CustomUIEventBindingType.ValueChanged,
                "#ShowEquipmentHudToggle",
                EventData.of("Action", "ToggleEquipmentHud").append("@ShowEquipmentHud", "#ShowEquipmentHudToggle.Value"),
                false);

        // Hide Dev Entities toggle
        events.addEventBinding(CustomUIEventBindingType.ValueChanged,
                "#HideDevEntitiesToggle",
                EventData.of("Action", "ToggleHideDevEntities").append("@HideDevEntities", "#HideDevEntitiesToggle.Value"),
                false);
    }

    @Override
    public void loadSettings(UICommandBuilder cmd) {
        HudController hudController = context.getHudController();
        // With no controller the master switch shows off; otherwise any mode but OFF counts as
        // enabled, so a player in SIMPLE mode sees it on.
        HudMode currentMode = hudController != null
                ? hudController.getHudMode(context.getPlayerRef().getUuid())
                : HudMode.OFF;
        boolean masterEnabled = currentMode != HudMode.OFF;
        cmd.set("#SellaliaMasterToggle.Value", masterEnabled);
        cmd.set("#ClockVisibleToggle.Value", context.getPlayerConfig().isClockVisible());
        cmd.set("#ShowInfoHudToggle.Value", context.getPlayerConfig().isInfoHudVisible());
        cmd.set("#ShowEquipmentHudToggle.Value", context.getPlayerConfig().getSimpleDisplay().getEquipment().isShowEquipmentHud());
        cmd.set("#HideDevEntitiesToggle.Value", context.getPlayerConfig().isHideDevEntities());

        // Hide rows for features that are disabled in the config
        Config config = ServiceLocator.config() != null ? ServiceLocator.config().getConfig() : null;
        // Rows are only ever hidden here, never re-shown; if the server config cannot be obtained,
        // every row keeps its default visibility.
        if (config != null && !config.isInfoPanelEnabled()) {
            cmd.set("#InfoHudVisibleRow.Visible", false);
        }
        if (config != null && !config.isClockEnabled()) {
            cmd.set("#ClockVisibleRow.Visible", false);
        }
        if (config != null && !config.isEquipmentEnabled()) {
            cmd.set("#EquipmentVisibleRow.Visible", false);
        }
    }

    @Override
    public void handleAction(SettingsContext context, SettingsData data,
                             Ref<EntityStore> ref, Store<EntityStore> store,
                             UICommandBuilder cmd) {

        // An unknown action falls through with no effect, and no branch writes to cmd, so the
        // toggles keep whatever the client already shows.
        if ("ToggleMasterHud".equals(data.action)) {
            handleMasterToggle(ref, store, data);
        } else if ("ToggleClockHud".equals(data.action)) {
            handleToggleClock(data);
        } else if ("ToggleInfoHud".equals(data.action)) {
            handleToggleInfoHud(ref, store, data);
        } else if ("ToggleEquipmentHud".equals(data.action)) {
            handleToggleEquipment(data);
        } else if ("ToggleHideDevEntities".equals(data.action)) {
            handleToggleHideDevEntities(data);
        }
    }

    /**
     * Handle master toggle change.
     */
    private void handleMasterToggle(Ref<EntityStore> ref, Store<EntityStore> store, SettingsData data) {
        Boolean enabled = data.masterEnabled;
        // A null value means the event carried no toggle state, so nothing is changed rather than
        // guessing on or off.
        if (enabled == null) return;

        HudController hudController = context.getHudController();
        if (hudController == null) return;

        Player player = store.getComponent(ref, Player.getComponentType());
        // Without a Player component the mode cannot be applied, so the toggle is ignored for that
        // entity.
        if (player == null) return;

        // Get saved HUD mode or default to SIMPLE
        if (enabled) {
            String savedMode = context.getPlayerConfig().getHudMode();
            HudMode mode = HudMode.fromString(savedMode);
            // Turning on restores the player's saved mode; a null result or a saved OFF falls back
            // to SIMPLE, so enabling never leaves the HUD off.
            if (mode == null || mode == HudMode.OFF) {
                mode = HudMode.SIMPLE;
            }
            hudController.setHudMode(player, ref, context.getPlayerRef(), mode);
        } else {
            // Turning off does not overwrite the saved mode string here, which is what lets a
            // later enable bring back the earlier mode.
            hudController.setHudMode(player, ref, context.getPlayerRef(), HudMode.OFF);
        }
    }

    /**
     * Handle clock toggle change.
     */
    private void handleToggleClock(SettingsData data) {
        Boolean visible = data.clockVisible;
        if (visible == null) return;

        // The flag is saved before the HUD is touched, so the choice persists even when the player
        // has no controller or active HUD.
        context.getPlayerConfig().setClockVisible(visible);
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());

        HudController hudController = context.getHudController();
        if (hudController != null) {
            SellaliaHud hud = hudController.getActiveHud(context.getPlayerRef().getUuid());
            if (hud != null) {
                // Only a HUD that is currently active is updated; otherwise the saved flag applies
                // whenever a HUD is next built from the config.
                hud.updateClockVisibility(visible);
            }
        }
    }

    /**
     * Handle Info HUD toggle change.
     */
    private void handleToggleInfoHud(Ref<EntityStore> ref, Store<EntityStore> store, SettingsData data) {
        Boolean show = data.showInfoHud;
        if (show == null) return;

        context.getPlayerConfig().setInfoHudVisible(show);
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());

        HudController hudController = context.getHudController();
        if (hudController == null) return;

        SellaliaHud hud = hudController.getActiveHud(context.getPlayerRef().getUuid());
        if (hud != null) {
            // Showing also asks the update service to refill the panel, since its content may have
            // gone stale while hidden; hiding needs no refresh.
            if (show) {
                hud.showInfo();
                // Refresh info panel data when shown
                if (context.getUpdateService() != null) {
                    context.getUpdateService().refreshInfoPanel(context.getPlayerRef().getUuid(), store);
                }
            } else {
                hud.hideInfo();
            }
        }
    }

    /**
     * Handle Equipment HUD toggle change.
     */
    private void handleToggleEquipment(SettingsData data) {
        Boolean show = data.showEquipmentHud;
        if (show == null) return;

        // The flag lives inside the simple-display equipment settings rather than at the top level
        // of the player config.
        context.getPlayerConfig().getSimpleDisplay().getEquipment().setShowEquipmentHud(show);
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());

        HudController hudController = context.getHudController();
        if (hudController != null) {
            SellaliaHud hud = hudController.getActiveHud(context.getPlayerRef().getUuid());
            if (hud != null) {
                // Hands over the whole equipment settings object, not just the flag, so the HUD
                // re-reads all equipment options at once.
                hud.updateEquipmentSettings(context.getPlayerConfig().getSimpleDisplay().getEquipment());
            }
        }
    }

    /**
     * Handle Hide Dev Entities toggle change.
     */
    private void handleToggleHideDevEntities(SettingsData data) {
        Boolean hide = data.hideDevEntities;
        if (hide == null) return;

        context.getPlayerConfig().setHideDevEntities(hide);
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());

        // Force a refresh by clearing the last looked-at block
        HudController hudController = context.getHudController();
        if (hudController != null) {
            // Nothing is redrawn at this point; the saved flag takes effect on the next block the
            // player looks at, and with no controller it waits until then.
            hudController.setLastLookedBlock(context.getPlayerRef().getUuid(), null);
        }
    }

}
