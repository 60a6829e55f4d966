/*
 * Drives the content section of the settings UI. It shows boolean toggles from the CONTENT
 * category split across tabs, plus a combat focus duration dropdown. The selected tab lives only
 * in this instance's currentTab field and is never saved; switching tabs just changes which
 * content group is visible. Toggle changes, including the "all on/off" buttons that act on the
 * visible tab, update the definitions, save the player config and refresh the info panel. A combat
 * focus change is saved without a refresh.
 */
package com.sellalia.panels;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.PlayerConfig;
import com.sellalia.core.ISettingsPanel;
import com.sellalia.settings.SettingsCategory;
import com.sellalia.settings.SettingsContext;
import com.sellalia.settings.SettingsData;
import com.sellalia.util.HudColors;

import java.util.List;
import java.util.Map;

/**
 * Content settings panel — content toggles grouped into tabs, plus the combat focus duration.
 */
public class ContentSettingsPanel implements ISettingsPanel {

    private final SettingsContext context;
    /**
     * Starts on the first entry of CONTENT_TABS, and handleAction accepts only names found in that
     * list.
     */
    private String currentTab = SettingsCategory.CONTENT_TABS.get(0);

    /** One line describing each tab's contents. */
    private static final Map<String, String> TAB_HINTS = Map.of(
        "Blocks",     "Looking at a block.",
        "Items",      "Dropped items, food and potions.",
        "Farming",    "Crops and tilled soil.",
        "Stations",   "Workbenches and furnaces.",
        "Storage",    "Chests and other containers.",
        "Landmarks",  "Heart of Orbis, teleporters, Ancient Gateway.",
        "Runes",      "Runebinder's Lattice, runestones, players' abilities.",
        "Creatures",  "Mobs, NPCs and players.");

    public ContentSettingsPanel(SettingsContext context) {
        this.context = context;
    }

    @Override
    public String getCategoryName() {
        // Fixed display name returned for this panel's category.
        return "Content";
    }

    /** The tab currently shown in the content panel. */
    public String getCurrentTab() {
        return currentTab;
    }

    @Override
    public void bindEvents(UIEventBuilder events) {
        // Each tab button sends its tab name as a literal value.
        for (String tab : SettingsCategory.CONTENT_TABS) {
            events.addEventBinding(CustomUIEventBindingType.Activating, "#Tab" + tab,
                EventData.of("Action", "SwitchContentTab").append("Tab", tab), false);
        }

        // Select all / none for the active tab.
        events.addEventBinding(CustomUIEventBindingType.Activating, "#ContentAllOnButton",
            EventData.of("Action", "SetContentTabAll").append("Field", "true"), false);
        // The "Field" value is sent as the literal string "true" or "false", which handleAction
        // compares against "true".
        events.addEventBinding(CustomUIEventBindingType.Activating, "#ContentAllOffButton",
            EventData.of("Action", "SetContentTabAll").append("Field", "false"), false);

        PlayerConfig config = context.getPlayerConfig();
        // A toggle binding is created for every definition returned for the current config at bind
        // time, across all tabs.
        for (SettingsCategory.SettingDefinition def : SettingsCategory.CONTENT.getDefinitions(config)) {
            String key = def.getKey();
            events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#" + key + "Toggle",
                EventData.of("Action", "ToggleContent").append("@" + key, "#" + key + "Toggle.Value"), false);
        }

        // Combat focus duration dropdown.
        events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#CombatFocusDropdown",
            EventData.of("Action", "SetCombatFocus").append("@CombatFocusSeconds", "#CombatFocusDropdown.Value"), false);
    }

    @Override
    public void loadSettings(UICommandBuilder cmd) {
        PlayerConfig config = context.getPlayerConfig();
        loadToggles(cmd, SettingsCategory.CONTENT.getDefinitions(config));
        // Reads the player's value, passing the server-wide setting as the fallback, and snaps it
        // to an offered option so the dropdown always shows a valid entry.
        cmd.set("#CombatFocusDropdown.Value",
            String.valueOf(nearestCombatFocusOption(config.getCombatFocusSeconds(
                context.getConfigManager().getConfig().getCombatFocusSeconds()))));
        updateTabSelection(cmd);
    }

    /** Combat focus durations offered in the dropdown, in seconds. */
    public static final int[] COMBAT_FOCUS_OPTIONS = {3, 5, 8, 10, 15, 20, 30};

    /** Snap a stored duration to the nearest offered option (the dropdown shows one of them). */
    static int nearestCombatFocusOption(int seconds) {
        // A strict less-than keeps the earlier, smaller option on a tie. For example, 4 gives 3 (a
        // tie with 5), 12 gives 10, and 100 gives 30.
        int best = COMBAT_FOCUS_OPTIONS[0];
        for (int option : COMBAT_FOCUS_OPTIONS) {
            if (Math.abs(option - seconds) < Math.abs(best - seconds)) {
                best = option;
            }
        }
        return best;
    }

    @Override
    public void handleAction(SettingsContext context, SettingsData data, Ref<EntityStore> ref,
                             Store<EntityStore> store, UICommandBuilder cmd) {
        if ("SwitchContentTab".equals(data.action)) {
            // An unknown or missing tab name is ignored. A valid switch only re-renders tab
            // visibility and changes no config.
            if (data.tab != null && SettingsCategory.CONTENT_TABS.contains(data.tab)) {
                currentTab = data.tab;
                updateTabSelection(cmd);
            }
            return;
        }
        if ("SetCombatFocus".equals(data.action) && data.combatFocusSeconds != null) {
            try {
                PlayerConfig config = context.getPlayerConfig();
                // The parsed number is stored as is, without snapping or clamping; loadSettings
                // snaps it only for display. Non-numeric input is dropped without saving.
                config.setCombatFocusSeconds(Integer.parseInt(data.combatFocusSeconds.trim()));
                context.getConfigManager().savePlayerConfig(config);
            } catch (NumberFormatException ignored) {
            }
            return;
        }

        PlayerConfig config = context.getPlayerConfig();

        if ("SetContentTabAll".equals(data.action)) {
            // Any value other than exactly "true" turns the tab off.
            boolean on = "true".equals(data.field);
            // Only the definitions in the visible tab are changed.
            List<SettingsCategory.SettingDefinition> defs = SettingsCategory.contentTab(currentTab, config);
            for (SettingsCategory.SettingDefinition def : defs) {
                def.setValue(on);
            }
            // The toggles are rewritten because the client widgets did not change themselves; a
            // button set their values.
            loadToggles(cmd, defs);
            context.getConfigManager().savePlayerConfig(config);
            refreshInfoHud(store);
            return;
        }

        if ("ToggleContent".equals(data.action)) {
            boolean applied = false;
            for (SettingsCategory.SettingDefinition def : SettingsCategory.CONTENT.getDefinitions(config)) {
                // Keys missing from the event, or sent with null, are left unchanged. Saving and
                // refreshing happen only if at least one key was applied.
                Boolean value = data.values.get(def.getKey());
                if (value != null) {
                    def.setValue(value);
                    applied = true;
                }
            }
            if (applied) {
                context.getConfigManager().savePlayerConfig(config);
                refreshInfoHud(store);
            }
        }
    }

    /** Refreshes the player's info panel. */
    private void refreshInfoHud(Store<EntityStore> store) {
        // Does nothing when the context has no update service.
        if (context.getUpdateService() != null) {
            context.getUpdateService().refreshInfoPanel(context.getPlayerRef().getUuid(), store);
        }
    }

    /** Sets each toggle to its definition's current value. */
    private static void loadToggles(UICommandBuilder cmd, List<SettingsCategory.SettingDefinition> definitions) {
        for (SettingsCategory.SettingDefinition def : definitions) {
            // Each "#<key>Toggle" widget receives the definition's current value.
            cmd.set("#" + def.getKey() + "Toggle.Value", def.getValue());
        }
    }

    /** Shows the active tab's content and lights its label. */
    private void updateTabSelection(UICommandBuilder cmd) {
        for (String tab : SettingsCategory.CONTENT_TABS) {
            // Only the current tab's content is visible and only its label is lit. A tab with no
            // entry in TAB_HINTS shows an empty hint.
            cmd.set("#" + tab + "Content.Visible", tab.equals(currentTab));
            HudColors.setLabelColor(cmd, "#Tab" + tab + "Label", tab.equals(currentTab));
        }
        cmd.set("#ContentTabHint.Text", TAB_HINTS.getOrDefault(currentTab, ""));
    }
}
