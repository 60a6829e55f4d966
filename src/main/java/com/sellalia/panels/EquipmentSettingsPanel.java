/*
 * Drives the equipment section of the settings UI on top of ToggleSettingsPanel. It binds a toggle
 * for every equipment definition except ShowEquipmentHud, plus a badge size dropdown. handleAction
 * either stores the badge size or applies the sent toggles. It then saves the player config and
 * pushes the equipment settings, and when possible the player's current equipment data, to the
 * active HUD.
 */
package com.sellalia.panels;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.controller.HudController;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.model.EquipmentContainers;
import com.sellalia.settings.SettingsCategory;
import com.sellalia.settings.SettingsContext;
import com.sellalia.settings.SettingsData;

/**
 * Equipment settings panel — equipment toggles and badge size.
 */
public class EquipmentSettingsPanel extends ToggleSettingsPanel {

    private final SettingsContext context;

    public EquipmentSettingsPanel(SettingsContext context) {
        super(context, SettingsCategory.EQUIPMENT);
        this.context = context;
    }

    @Override
    public void bindEvents(UIEventBuilder events) {
        super.bindEvents(events);

        for (SettingsCategory.SettingDefinition def : SettingsCategory.EQUIPMENT.getDefinitions(context.getPlayerConfig())) {
            String key = def.getKey();
            // ShowEquipmentHud is excluded here and again in handleAction, so the ToggleEquipment
            // action never changes it.
            if ("ShowEquipmentHud".equals(key)) continue;
            events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#" + key + "Toggle",
                EventData.of("Action", "ToggleEquipment").append("@" + key, "#" + key + "Toggle.Value"), false);
        }

        // Badge size
        events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#BadgeSizeDropdown",
            EventData.of("Action", "SetBadgeSize").append("@BadgeSize", "#BadgeSizeDropdown.Value"), false);
    }

    @Override
    public void loadSettings(UICommandBuilder cmd) {
        super.loadSettings(cmd);

        // The stored badge size is written to the dropdown as is.
        cmd.set("#BadgeSizeDropdown.Value", context.getPlayerConfig().getSimpleDisplay().getEquipment().getBadgeSize());
    }

    @Override
    public void handleAction(SettingsContext context, SettingsData data, Ref<EntityStore> ref,
                             Store<EntityStore> store, UICommandBuilder cmd) {
        // Badge size
        if ("SetBadgeSize".equals(data.action) && data.badgeSize != null) {
            // The dropdown value is stored as given, then saved, and the HUD is updated right
            // away.
            context.getPlayerConfig().getSimpleDisplay().getEquipment().setBadgeSize(data.badgeSize);
            context.getConfigManager().savePlayerConfig(context.getPlayerConfig());
            refreshEquipmentHud(store);
            return;
        }

        // Only handle actions from this panel
        if (!"ToggleEquipment".equals(data.action)) {
            // Any action other than the two this panel binds is ignored.
            return;
        }

        // Apply only the fields the client sent, so deltas cannot clobber untouched settings.
        boolean applied = false;
        for (SettingsCategory.SettingDefinition def : SettingsCategory.EQUIPMENT.getDefinitions(context.getPlayerConfig())) {
            Boolean value = data.values.get(def.getKey());
            // A key is applied only when its value is non-null and it is not ShowEquipmentHud.
            // Saving and refreshing happen only if at least one key was applied.
            if (value != null && !"ShowEquipmentHud".equals(def.getKey())) {
                def.setValue(value);
                applied = true;
            }
        }

        if (applied) {
            context.getConfigManager().savePlayerConfig(context.getPlayerConfig());
            refreshEquipmentHud(store);
        }
    }

    private void refreshEquipmentHud(Store<EntityStore> store) {
        HudController hudController = context.getHudController();
        // Without a controller, an active HUD for this UUID, or an attached HUD, only the saved
        // config changes.
        if (hudController == null) return;

        SellaliaHud hud = hudController.getActiveHud(context.getPlayerRef().getUuid());
        if (hud == null || !hud.isAttached()) {
            return;
        }

        // Settings are pushed first, then the equipment data is rebuilt from the store.
        hud.updateEquipmentSettings(context.getPlayerConfig().getSimpleDisplay().getEquipment());

        // Uses the player's own entity reference from the context. The data update is skipped when
        // that reference is missing or no longer valid.
        Ref<EntityStore> ref = context.getPlayerRef().getReference();
        if (ref != null && ref.isValid()) {
            hud.updateEquipmentData(EquipmentContainers.of(store, ref));
        }
    }

}
