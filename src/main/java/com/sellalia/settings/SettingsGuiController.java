package com.sellalia.settings;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.components.PositionSelector;
import com.sellalia.config.Config;
import com.sellalia.config.ConfigManager;
import com.sellalia.config.PlayerConfig;
import com.sellalia.core.ISettingsPanel;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.panels.ContentSettingsPanel;
import com.sellalia.util.HudColors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Settings page for one player. Every client event arrives as an action string, and
 * handleDataEvent routes it to one panel by name, ordering or prefix. Each reply except the preset
 * overlay also carries the live HUD preview.
 */
public class SettingsGuiController extends InteractiveCustomUIPage<SettingsData>  {

    // Current panel being shown
    private String currentCategory = "General";

    // Core dependencies
    private final PlayerRef playerRef;
    private final PlayerConfig playerConfig;
    private final ConfigManager configManager;

    // Shared context for panels
    private final SettingsContext context;

    // Shared helper for position selection
    private final PositionSelector positionSelector;

    // Panel management — list for iteration, map for O(1) lookup by category name
    private final List<ISettingsPanel> panels;
    /**
     * If two panels report the same category name, the map keeps the later one while the list
     * keeps both, so both still bind events and load settings.
     */
    private final Map<String, ISettingsPanel> panelsByName = new HashMap<>();

    // Convenience accessors for panels that need cross-panel delegation
    private final ISettingsPanel clockPanel;
    private final ISettingsPanel layoutPanel;
    private final ContentSettingsPanel contentPanel;

    private SettingsPreview preview;

    // Pending confirmation for a preset (cleared on confirm or cancel).
    private Presets.Preset pendingPreset;

    public SettingsGuiController(@Nonnull PlayerRef playerRef, @Nonnull PlayerConfig playerConfig, @Nonnull ConfigManager configManager) {
        super(playerRef, CustomPageLifetime.CanDismiss, SettingsData.CODEC);
        this.playerRef = playerRef;
        this.playerConfig = playerConfig;
        this.configManager = configManager;

        SettingsState state = new SettingsState();
        this.context = new SettingsContext(
                playerRef,
                playerConfig,
                configManager,
                ServiceLocator.hud(),
                ServiceLocator.updates(),
                state
        );

        this.positionSelector = new PositionSelector(context);
        this.panels = SettingsPanelFactory.createPanels(context, positionSelector);

        // Populate map for O(1) category lookups
        for (ISettingsPanel panel : panels) {
            panelsByName.put(panel.getCategoryName(), panel);
        }

        // Wire convenience accessors for cross-panel delegation
        this.clockPanel = panelsByName.get(SettingsCategory.CLOCK_DISPLAY.getCategoryName());
        this.layoutPanel = panelsByName.get(SettingsCategory.LAYOUT.getCategoryName());
        // The Content panel must exist and be a ContentSettingsPanel. Otherwise the cast throws
        // here, or build and sendWithPreview fail when they read its current tab.
        this.contentPanel = (ContentSettingsPanel) panelsByName.get(SettingsCategory.CONTENT.getCategoryName());

        // Reopen the settings on the last opened category
        if (playerConfig.getLastOpenedSettingsCategory()!=null){this.currentCategory = playerConfig.getLastOpenedSettingsCategory();}
    }

    @Override
    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder cmd, @Nonnull UIEventBuilder events, @Nonnull Store<EntityStore> store)  {
        // Load main settings UI
        cmd.append("Pages/SELLALIA_Settings.ui");

        // Load all category panels so Navigate can swap between them instantly.
        cmd.append("#ContentPanelContainer", "Pages/SELLALIA_GeneralCard.ui");
        cmd.append("#ContentPanelContainer", "Pages/SELLALIA_LayoutCard.ui");
        cmd.append("#ContentPanelContainer", "Pages/SELLALIA_ClockCard.ui");
        cmd.append("#ContentPanelContainer", "Pages/SELLALIA_AppearanceCard.ui");
        cmd.append("#ContentPanelContainer", "Pages/SELLALIA_EquipmentCard.ui");
        cmd.append("#ContentPanelContainer", "Pages/SELLALIA_ContentCard.ui");

        // Navigation button events for all categories
        for (String category : NAV_ORDER) {
            events.addEventBinding(
                    CustomUIEventBindingType.Activating,
                    "#Nav" + category,
                    EventData.of("Action", "Navigate")
                            .append("Category", category),
                    false
            );
        }

        // Preset buttons ask for confirmation; the confirm's "Apply" does the
        // overwrite. This only raises the overlay.
        events.addEventBinding(CustomUIEventBindingType.Activating, "#PresetDefaultButton",
                EventData.of("Action", "AskPreset")
                        .append("Field", "Default"), false);
        events.addEventBinding(CustomUIEventBindingType.Activating, "#PresetDevButton",
                EventData.of("Action", "AskPreset")
                        .append("Field", "Dev"), false);
        events.addEventBinding(CustomUIEventBindingType.Activating, "#ConfirmApplyButton",
                EventData.of("Action", "ConfirmPreset"), false);
        events.addEventBinding(CustomUIEventBindingType.Activating, "#ConfirmCancelButton",
                EventData.of("Action", "CancelPreset"), false);

        // The close button, bound once to the shared #ContentCard id.
        events.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#ContentCard #CloseButton",
                EventData.of("Action", "Close"),
                false
        );

        // Bind panel-specific events
        positionSelector.bindEvents(events);
        for (ISettingsPanel panel : panels) {
            panel.bindEvents(events);
        }

        // Populate UI with current player settings
        loadSettingsIntoUI(cmd);

        // Hide settings categories if features are disabled in config
        Config config = configManager.getConfig();
        // With no config loaded, every nav button stays visible, matching isCategoryDisabled,
        // which treats a null config as nothing disabled.
        if (config != null && !config.isInfoPanelEnabled()) {
            cmd.set("#NavAppearance.Visible", false);
            cmd.set("#NavContent.Visible", false);
        }
        if (config != null && !config.isClockEnabled()) {
            cmd.set("#NavClockDisplay.Visible", false);
        }
        if (config != null && !config.isEquipmentEnabled()) {
            cmd.set("#NavEquipment.Visible", false);
        }

        // If the current category is disabled, reset to General
        if (isCategoryDisabled(currentCategory, config)) {
            currentCategory = "General";
        }

        // Mark every card hidden, then show the current one.
        for (SettingsCategory category : SettingsCategory.values())  {
            cmd.set(category.getPanelId() + ".Visible", false);
        }

        SettingsCategory initialCategory = SettingsCategory.fromName(currentCategory);
        // If fromName returns null for an unknown saved name, no card is shown and the title keeps
        // its previous text.
        if (initialCategory != null && currentCategory != null) {
            cmd.set(initialCategory.getPanelId() + ".Visible", true);
            cmd.set("#ContentTitle.Text", navTitle(currentCategory));
        }

        // Highlight current panel button
        updateSelectedNavigation(cmd, currentCategory);

        // Preview: reflect the live HUD for the open menu and the hovered toggle.
        this.preview = new SettingsPreview(playerRef, playerConfig);
        preview.apply(cmd, store, currentCategory, contentPanel.getCurrentTab());
    }
   
    @Override
    public void handleDataEvent(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull SettingsData data)  {
        super.handleDataEvent(ref, store, data);

        if ("Close".equals(data.action)) {
            this.close();
            return;
        }

        // Preset confirmation: ASK raises the overlay with the preset's title;
        // CANCEL/CONFIRM dismiss it and cancel/apply the pending choice.
        if ("AskPreset".equals(data.action)
                || "CancelPreset".equals(data.action)
                || "ConfirmPreset".equals(data.action)) {
            // Preset actions return before the focus logic, so confirming or cancelling never
            // moves the preview focus.
            handlePreset(data, ref, store);
            return;
        }

        // A content toggle focuses its HUD region in the preview; navigation and
        // content tab changes reset the focus to the whole panel.
        if ("ToggleContent".equals(data.action) && !data.values.isEmpty()) {
            // Only the first key is used. If more than one value is sent, the map's iteration
            // order decides which region gets focus.
            preview.focus(data.values.keySet().iterator().next());
        } else if ("Navigate".equals(data.action)
                || "SwitchContentTab".equals(data.action)
                || "SetContentTabAll".equals(data.action)) {
            preview.focus(null);
        }

        // Handle navigation (GUI-specific)
        if ("Navigate".equals(data.action)) {
            // A null or disabled category is ignored: nothing is sent and nothing is saved.
            if (data.category != null && !isCategoryDisabled(data.category, configManager.getConfig())) {
                currentCategory = data.category;
                
                UICommandBuilder cmd = new UICommandBuilder();
                // Hide all panels, then show the target.
                for (SettingsCategory category : SettingsCategory.values()) {
                    cmd.set(category.getPanelId() + ".Visible", false);
                }
                SettingsCategory selectedCategory = SettingsCategory.fromName(data.category);
                if (selectedCategory != null) {
                    cmd.set(selectedCategory.getPanelId() + ".Visible", true);
                    cmd.set("#ContentTitle.Text", navTitle(data.category));
                }
                updateSelectedNavigation(cmd, currentCategory);
                sendWithPreview(cmd, store);
                // The category is written to the player config on every successful navigation, so
                // reopening the page starts on it.
                playerConfig.setLastOpenedSettingsCategory(currentCategory);
                configManager.savePlayerConfig(playerConfig);

            }
            return;
        }

        // Handle position selection (delegates to helper)
        if ("SelectPosition".equals(data.action)) {
            UICommandBuilder cmd = new UICommandBuilder();
            if (positionSelector.handleSelection(data, cmd)) {
                sendWithPreview(cmd, store);
            }
            return;
        }

        // Handle any transform changes, like position, scale etc
        if (data.action != null && (data.action.startsWith("Set") && data.action.contains("Offset") || "AdjustOffset".equals(data.action) || "SetInfoScale".equals(data.action) || "SetClockScale".equals(data.action) || "SetEquipmentScale".equals(data.action) || "AdjustScale".equals(data.action))) {
            UICommandBuilder cmd = new UICommandBuilder();
            if (this.layoutPanel != null) {
                this.layoutPanel.handleAction(context, data, ref, store, cmd);
            }
            // An update is sent even when there is no layout panel, so the preview still
            // refreshes.
            sendWithPreview(cmd, store);
            return;
        }

        // Handle clock layout and time zone changes
        if ("SelectAlignment".equals(data.action) || "SetRowMain".equals(data.action) || "SetRowSecond".equals(data.action) || "MoveUp".equals(data.action) || "MoveDown".equals(data.action) || "SetTimezone".equals(data.action)) {
            UICommandBuilder cmd = new UICommandBuilder();
            if (this.clockPanel != null) {
                this.clockPanel.handleAction(context, data, ref, store, cmd);
            }
            sendWithPreview(cmd, store);
            return;
        }

        // Handle any toggle changes
        if ("ToggleMasterHud".equals(data.action) || "ToggleEquipmentHud".equals(data.action) || "ToggleClockHud".equals(data.action) || "ToggleHideDevEntities".equals(data.action)) {
            // These are handled by GeneralSettingsPanel - delegate directly
            ISettingsPanel panel = panelsByName.get(SettingsCategory.GENERAL.getCategoryName());
            // If there is no General panel, the action falls through. delegateToggleAction matches
            // none of these names, so nothing is sent.
            if (panel != null) {
                UICommandBuilder cmd = new UICommandBuilder();
                panel.handleAction(context, data, ref, store, cmd);
                sendWithPreview(cmd, store);
                return;
            }
        }

        if ("SelectInfoMode".equals(data.action)) {
            UICommandBuilder cmd = new UICommandBuilder();
            if (this.layoutPanel != null) {
                this.layoutPanel.handleAction(context, data, ref, store, cmd);
            }
            sendWithPreview(cmd, store);
            return;
        }

        if ("ToggleInfoHud".equals(data.action)) {
            // Toggle master info check box and toggle info mode
            UICommandBuilder cmd = new UICommandBuilder();
            ISettingsPanel hudSettings = panelsByName.get(SettingsCategory.GENERAL.getCategoryName());
            if (hudSettings != null) {
                hudSettings.handleAction(context, data, ref, store, cmd);
            }
            sendWithPreview(cmd, store);
            return;
        }

        if ("SwitchContentTab".equals(data.action) || "SetContentTabAll".equals(data.action)) {
            // Mode tab switches are handled by ContentSettingsPanel - delegate directly
            UICommandBuilder cmd = new UICommandBuilder();
            contentPanel.handleAction(context, data, ref, store, cmd);
            sendWithPreview(cmd, store);
            return;
        }

        // Delegate to panels for other actions
        delegateToggleAction(data, ref, store);
    }

    private void delegateToggleAction(SettingsData data, Ref<EntityStore> ref, Store<EntityStore> store)  {
        if (data.action == null) return;

        ISettingsPanel targetPanel = null;
        // These literal names must match each panel's getCategoryName(). A mismatch makes get
        // return null and the action does nothing.
        if (data.action.equals("ToggleEquipment") || data.action.equals("SetBadgeSize")) {
            targetPanel = panelsByName.get("Equipment");
        } else if (data.action.startsWith("ToggleShow") || data.action.startsWith("ToggleUse")) {
            // A ToggleShow/ToggleUse action reaches Appearance only if its name contains one of
            // these words. Otherwise no panel is chosen.
            if (data.action.contains("Position") || data.action.contains("Distance") || data.action.contains("Type") || data.action.contains("Icon") || data.action.contains("Background")) {
                targetPanel = panelsByName.get("Appearance");
            }
        } else if (data.action.equals("ToggleClock") || data.action.equals("ApplyClockColors")) {
            targetPanel = panelsByName.get("ClockDisplay");
        } else if (data.action.equals("ToggleContent") || data.action.equals("SetCombatFocus")) {
            targetPanel = panelsByName.get("Content");
        }

        if (targetPanel != null) {
            UICommandBuilder cmd = new UICommandBuilder();
            targetPanel.handleAction(context, data, ref, store, cmd);
            sendWithPreview(cmd, store);
        }
    }

    // --- Preset handling -----------------------------------------------------

    /**
     * Drives the preset confirmation. ASK raises the overlay with the title and
     * text for the chosen preset. CANCEL/CONFIRM clear it; CONFIRM applies + persists.
     */
    private void handlePreset(SettingsData data, Ref<EntityStore> ref, Store<EntityStore> store) {
        UICommandBuilder cmd = new UICommandBuilder();

        if ("AskPreset".equals(data.action)) {
            // Any field other than "Dev", including null, selects the Default preset.
            boolean dev = "Dev".equals(data.field);
            pendingPreset = dev ? Presets.Preset.DEV : Presets.Preset.DEFAULT;
            cmd.set("#ConfirmTitle.Text", "Apply the " + (dev ? "Dev" : "Default") + " experience?");
            cmd.set("#ConfirmText.Text", "This replaces all your display settings: target info,\n"
                    + "clock fields, equipment, positions and scales.\n"
                    + "Your current setup can't be restored.");
            cmd.set("#ConfirmLayer.Visible", true);
            // Only the overlay changes, so the reply skips the preview.
            sendUpdate(cmd, null, false);
            return;   // preview unchanged; just the overlay
        }

        // The pending preset is consumed on both cancel and confirm. A confirm with no earlier ask
        // only hides the overlay.
        Presets.Preset preset = pendingPreset;
        pendingPreset = null;
        cmd.set("#ConfirmLayer.Visible", false);

        if ("ConfirmPreset".equals(data.action) && preset != null) {
            Presets.apply(playerConfig, preset);
            configManager.savePlayerConfig(playerConfig);

            // The preset may change the HUD mode, so push it to the live HUD manager.
            HudMode mode = HudMode.fromString(playerConfig.getHudMode());
            Player player = store.getComponent(ref, Player.getComponentType());
            if (player != null && mode != null && ServiceLocator.hud() != null) {
                ServiceLocator.hud().setHudMode(player, ref, playerRef, mode);
            }
            // Panel values are reloaded into the same builder, so hiding the overlay and showing
            // the new values arrive in one update.
            loadSettingsIntoUI(cmd);   // reflect the applied configuration
        }
        sendWithPreview(cmd, store);
    }

    /**
     * Overlays the update with the live HUD preview for the open menu and
     * sends the combined command.
     */
    private void sendWithPreview(UICommandBuilder cmd, Store<EntityStore> store) {
        // The preview commands are added after the caller's, so they are part of the same single
        // update.
        preview.apply(cmd, store, currentCategory, contentPanel.getCurrentTab());
        sendUpdate(cmd, null, false);
    }

    private void loadSettingsIntoUI(@Nonnull UICommandBuilder cmd) {
        // Load position selector state
        positionSelector.loadSettings(cmd);

        // Load each panel's settings
        for (ISettingsPanel panel : panels) {
            panel.loadSettings(cmd);
        }
    }

    /**
     * Every nav label gets a color, hidden ones included. Exactly one is marked selected, but only
     * when selectedCategory is one of NAV_ORDER.
     */
    private void updateSelectedNavigation(@Nonnull UICommandBuilder cmd, String selectedCategory) {
        for (String cat : NAV_ORDER) {
            HudColors.setLabelColor(cmd, "#Nav" + cat + "Label", cat.equals(selectedCategory));
        }
    }

    // Navigation bar order.
    private static final String[] NAV_ORDER = {"General", "Appearance", "Content", "ClockDisplay", "Equipment", "Layout"};

    /** Card title per nav category — usually the category name, with a few display names. */
    private static String navTitle(String category) {
        // category must be non-null, since a switch on null throws. Both callers pass a non-null
        // value.
        return switch (category) {
            case "Appearance" -> "Info Panel";
            case "Content"    -> "Target Info";
            case "ClockDisplay" -> "Clock";
            default -> category;
        };
    }

    /**
     * Checks if a category is disabled due to config.
     * @param category The category name
     * @param config The configuration
     * @return true if the category is disabled
     */
    private static boolean isCategoryDisabled(String category, Config config) {
        // A null config or category counts as enabled, so no category is ever hidden without a
        // loaded config.
        if (config == null || category == null) {
            return false;
        }

        // Info panel categories are disabled when the info panel is off.
        if ("Appearance".equals(category) && !config.isInfoPanelEnabled()) {
            return true;
        }
        if ("Content".equals(category) && !config.isInfoPanelEnabled()) {
            return true;
        }
        if ("ClockDisplay".equals(category) && !config.isClockEnabled()) {
            return true;
        }
        if ("Equipment".equals(category) && !config.isEquipmentEnabled()) {
            return true;
        }

        return false;
    }
}
