/*
 * Drives the clock section of the settings UI. bindEvents wires client widgets to action strings,
 * and loadSettings copies the player's stored clock config into those widgets. handleAction
 * dispatches on each incoming action, changes the player's ClockDisplaySettings, saves the player
 * config, and asks the update service or the active HUD to redraw the clock. All handlers share
 * the player config reached through the SettingsContext, and the selected alignment is also
 * mirrored in SettingsState. The base-class binding and loading always run before the
 * clock-specific steps.
 */
package com.sellalia.panels;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.components.ColorPicker;
import com.sellalia.config.ClockDisplaySettings;
import com.sellalia.controller.HudController;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.settings.SettingsCategory;
import com.sellalia.settings.SettingsContext;
import com.sellalia.settings.SettingsData;
import com.sellalia.settings.SettingsState;
import com.sellalia.util.HudColors;

/**
 * Clock settings panel — toggle clock elements and manage display order.
 */
public class ClockSettingsPanel extends ToggleSettingsPanel {

    /**
     * Each UI name is used both to build widget selectors such as "#<name>MainButton" and as the
     * key passed to getElement. This declaration must stay above TOGGLE_KEYS: static fields
     * initialise in textual order, and toggleKeys() reads FIELDS.length, so a swap would hit a
     * null array.
     */
    private static final String[] FIELDS = ClockDisplaySettings.ClockElement.uiNames();
    /**
     * Holds one "Show<name>" key per clock element, followed by the two layout keys that
     * handleToggleClock and applyClockToggle understand.
     */
    private static final String[] TOGGLE_KEYS = toggleKeys();

    private final SettingsContext context;
    /**
     * Cached once at construction, so the panel keeps writing to the same SettingsState object for
     * its whole life.
     */
    private final SettingsState state;

    public ClockSettingsPanel(SettingsContext context) {
        super(context, SettingsCategory.CLOCK_DISPLAY);
        this.context = context;
        this.state = context.getState();
    }

    // ===== Event Binding =====

    @Override
    public void bindEvents(UIEventBuilder events) {
        // Base-class bindings are registered first, and the clock bindings are added to the same
        // builder.
        super.bindEvents(events);

        // Per-field row-assignment buttons + order arrows
        for (String field : FIELDS) {
            // Each element gets two row buttons, and both send the element's name as a literal
            // "Field" value.
            bindClockFieldButtons(events, field);
        }
        // This loops over FIELDS internally, so it is called once rather than per field.
        bindOrderButtons(events);

        // Text alignment buttons
        bindAlignmentButton(events, "#ClockAlignLeft", "Left");
        // The alignment strings here must match the three values that handleAlignmentSelection
        // accepts, or a click is silently ignored.
        bindAlignmentButton(events, "#ClockAlignCenter", "Center");
        bindAlignmentButton(events, "#ClockAlignRight", "Right");

        // Toggle events
        for (String key : TOGGLE_KEYS) {
            // Every key, including ShowBackground and Use24Hour, binds a "#<key>Toggle" widget to
            // the shared ToggleClock action.
            bindToggle(events, key);
        }

        // Timezone dropdown
        events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#TimezoneDropdown",
            EventData.of("Action", "SetTimezone").append("@TimezoneOffset", "#TimezoneDropdown.Value"), false);

        // Color apply button
        bindColorApplyButton(events);
    }

    /**
     * Builds an array of FIELDS.length + 2 keys. For two elements X and Y the result is {ShowX,
     * ShowY, ShowBackground, Use24Hour}.
     */
    private static String[] toggleKeys() {
        String[] keys = new String[FIELDS.length + 2];
        for (int i = 0; i < FIELDS.length; i++) {
            keys[i] = "Show" + FIELDS[i];
        }
        keys[FIELDS.length] = "ShowBackground";
        keys[FIELDS.length + 1] = "Use24Hour";
        return keys;
    }

    /**
     * The "@" prefix makes the client send the widget's current value under that key, and
     * handleToggleClock later reads the same key from data.values.
     */
    private void bindToggle(UIEventBuilder events, String key) {
        events.addEventBinding(CustomUIEventBindingType.ValueChanged, "#" + key + "Toggle",
            EventData.of("Action", "ToggleClock").append("@" + key, "#" + key + "Toggle.Value"), false);
    }

    /**
     * Bundles every element's picker colour into a single event, so all colours arrive together
     * and handleApplyClockColors reads them field by field.
     */
    private void bindColorApplyButton(UIEventBuilder events) {
        EventData colorData = EventData.of("Action", "ApplyClockColors");
        for (String field : FIELDS) {
            colorData.append("@" + field + "Color", "#" + field + "ColorPicker.Color");
        }
        // Colours are sent only when the apply button is activated, not when a picker changes.
        events.addEventBinding(CustomUIEventBindingType.Activating, "#ApplyColorsButton", colorData, false);
    }

    @Override
    public void loadSettings(UICommandBuilder cmd) {
        // Base toggles load first, then the clock-specific widgets.
        super.loadSettings(cmd);

        // Sync alignment state from config
        ClockDisplaySettings clockSettings = context.getPlayerConfig().getClockDisplay();
        String alignment = clockSettings.getLayout().getTextAlignment();
        // Null or any other spelling, compared case-sensitively, falls back to "Left". Only the UI
        // state is corrected here; the stored config keeps its value.
        if (alignment == null || (!alignment.equals("Left") && !alignment.equals("Center") && !alignment.equals("Right"))) {
            alignment = "Left";
        }
        // State must be set before updateAlignmentSelection, which reads the alignment from state
        // rather than from config.
        state.setSelectedClockAlignment(alignment);
        updateAlignmentSelection(cmd);

        // Load row buttons and order list for each field
        loadClockRowButtons(cmd);

        // Clock visible toggle (uses separate config field, not clockDisplay.layout)
        if (context.getPlayerConfig().getClockVisible() != null) {
            // When the stored visibility is null, the toggle is not written and keeps whatever
            // value the UI already has.
            cmd.set("#ClockVisibleToggle.Value", context.getPlayerConfig().isClockVisible());
        }

        // Load timezone offset
        int tzOffset = clockSettings.getLayout().getTimezoneOffset();
        // The offset is sent as a decimal string, for example -5 becomes "-5", which is the same
        // form handleSetTimezone parses back.
        cmd.set("#TimezoneDropdown.Value", String.valueOf(tzOffset));
    }

    @Override
    public void handleAction(SettingsContext context, SettingsData data, Ref<EntityStore> ref,
                             Store<EntityStore> store, UICommandBuilder cmd) {
        // Actions that match none of the branches fall through and change nothing.
        if ("SelectAlignment".equals(data.action)) {
            handleAlignmentSelection(data, cmd);
        } else if ("SetRowMain".equals(data.action)) {
            String field = data.getString("Field");
            // After the row change, the element's row labels are recoloured and every order number
            // is rewritten, because normalisation in setClockRow may renumber other elements too.
            setClockRow(field, false); updateClockRowButtons(cmd, field); updateOrderList(cmd); refreshClockHud(store);
        } else if ("SetRowSecond".equals(data.action)) {
            String field = data.getString("Field");
            setClockRow(field, true); updateClockRowButtons(cmd, field); updateOrderList(cmd); refreshClockHud(store);
        } else if ("MoveUp".equals(data.action)) {
            // -1 moves toward a smaller order number and +1 toward a larger one, as used by the
            // neighbour search in handleMoveOrder.
            handleMoveOrder(data.getString("Field"), -1, cmd, store);
        } else if ("MoveDown".equals(data.action)) {
            handleMoveOrder(data.getString("Field"), 1, cmd, store);
        } else if ("ToggleClock".equals(data.action)) {
            handleToggleClock(data, store);
        } else if ("SetTimezone".equals(data.action)) {
            handleSetTimezone(data, cmd, store);
        } else if ("ApplyClockColors".equals(data.action)) {
            handleApplyClockColors(data, store);
        }
    }

    private void handleSetTimezone(SettingsData data, UICommandBuilder cmd, Store<EntityStore> store) {
        // A missing offset leaves config untouched.
        if (data.timezoneOffset == null) return;

        int offset;
        try {
            // Non-numeric input returns early, with no save and no refresh.
            offset = Integer.parseInt(data.timezoneOffset);
        } catch (NumberFormatException e) {
            return;
        }

        // Clamp to valid range
        offset = Math.max(-12, Math.min(14, offset));

        // The offset was clamped to -12..14 above, so "15" is stored as 14 and "-13" as -12. The
        // dropdown is not rewritten with the clamped value.
        ClockDisplaySettings clockSettings = context.getPlayerConfig().getClockDisplay();
        clockSettings.getLayout().setTimezoneOffset(offset);
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());

        refreshClockHud(store);
    }

    /**
     * Fields whose colour is null or empty are skipped. setClockColor saves once per applied
     * field, but the HUD is refreshed only once after the loop, and only if at least one colour
     * was applied.
     */
    private void handleApplyClockColors(SettingsData data, Store<EntityStore> store) {
        boolean applied = false;
        for (String field : FIELDS) {
            String color = data.getColorForField(field);
            if (color != null && !color.isEmpty()) {
                setClockColor(field, color);
                applied = true;
            }
        }
        if (applied) {
            refreshClockHud(store);
        }
    }

    private void handleToggleClock(SettingsData data, Store<EntityStore> store) {
        ClockDisplaySettings clockSettings = context.getPlayerConfig().getClockDisplay();

        // Apply only the fields the client sent, so deltas cannot clobber untouched settings.
        boolean applied = false;
        for (String field : TOGGLE_KEYS) {
            // A key must be present and its value non-null before it is applied, so a key sent
            // with a null value is skipped.
            if (data.values.containsKey(field)) {
                Boolean value = data.values.get(field);
                if (value != null) {
                    applyClockToggle(clockSettings, field, value);
                    applied = true;
                }
            }
        }

        // Save and refresh
        if (applied) {
            // The config is saved once for the whole batch rather than once per key.
            context.getConfigManager().savePlayerConfig(context.getPlayerConfig());
            refreshClockHud(store);
        }
    }

    /**
     * ShowBackground is tested before the generic "Show" prefix because it also starts with
     * "Show"; checked later, it would be looked up as an element named "Background". substring(4)
     * removes "Show", so "ShowX" looks up element X, and an unknown element is ignored.
     */
    private void applyClockToggle(ClockDisplaySettings settings, String field, boolean value) {
        if ("ShowBackground".equals(field)) {
            settings.getLayout().setShowBackground(value);
        } else if ("Use24Hour".equals(field)) {
            settings.getLayout().setUse24Hour(value);
        } else if (field.startsWith("Show")) {
            ClockDisplaySettings.ClockElementSettings element = settings.getElement(field.substring(4));
            if (element != null) {
                element.setShow(value);
            }
        }
    }

    /**
     * Uses the same three-value check as loadSettings, but an invalid value is rejected outright
     * instead of defaulting to "Left".
     */
    private void handleAlignmentSelection(SettingsData data, UICommandBuilder cmd) {
        String alignment = data.alignment;
        if (alignment == null || (!alignment.equals("Left") && !alignment.equals("Center") && !alignment.equals("Right"))) {
            return;
        }

        // Update state
        state.setSelectedClockAlignment(alignment);

        // Update config
        ClockDisplaySettings clockSettings = context.getPlayerConfig().getClockDisplay();
        // The alignment is written to the layout, then the whole player config is saved.
        clockSettings.getLayout().setTextAlignment(alignment);

        // Persist changes
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());

        // Update HUD (live preview)
        HudController hudController = context.getHudController();
        // The alignment is pushed straight to the player's active HUD instead of going through
        // refreshClockHud. If there is no controller or no active HUD for this UUID, only the
        // saved config changes.
        if (hudController != null) {
            SellaliaHud hud = hudController.getActiveHud(context.getPlayerRef().getUuid());
            if (hud != null) {
                hud.updateClockAlignment(alignment);
            }
        }

        // Update UI - sync all selection indicators
        updateAlignmentSelection(cmd);
    }

    /**
     * All three labels are set on every call, so the old highlight is cleared and exactly one
     * label is lit when state holds a valid alignment.
     */
    private void updateAlignmentSelection(UICommandBuilder cmd) {
        String alignment = state.getSelectedClockAlignment();
        HudColors.setLabelColor(cmd, "#ClockAlignLeftLabel", "Left".equals(alignment));
        HudColors.setLabelColor(cmd, "#ClockAlignCenterLabel", "Center".equals(alignment));
        HudColors.setLabelColor(cmd, "#ClockAlignRightLabel", "Right".equals(alignment));
    }

    /**
     * The "Field" value has no "@" prefix, so it is sent as the literal element name, which
     * handleAction reads with data.getString("Field").
     */
    private void bindClockFieldButtons(UIEventBuilder events, String fieldName) {
        events.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#" + fieldName + "MainButton",
            EventData.of("Action", "SetRowMain").append("Field", fieldName),
            false
        );
        events.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#" + fieldName + "SecondButton",
            EventData.of("Action", "SetRowSecond").append("Field", fieldName),
            false
        );
    }

    /**
     * Each element's up and down arrows carry its name and map to MoveUp and MoveDown, which
     * become directions -1 and +1.
     */
    private void bindOrderButtons(UIEventBuilder events) {
        for (String field : FIELDS) {
            events.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#" + field + "UpBtn",
                EventData.of("Action", "MoveUp").append("Field", field),
                false
            );
            events.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#" + field + "DnBtn",
                EventData.of("Action", "MoveDown").append("Field", field),
                false
            );
        }
    }

    /**
     * The selector is the clickable widget, and the alignment string is sent as a literal value.
     */
    private void bindAlignmentButton(UIEventBuilder events, String selector, String alignment) {
        events.addEventBinding(
            CustomUIEventBindingType.Activating,
            selector,
            EventData.of("Action", "SelectAlignment").append("Alignment", alignment),
            false
        );
    }

    // ===== Clock Row/Color Management =====

    private void setClockRow(String field, boolean isSecondRow) {
        // Moves the element to the end of the target row. If the row's highest order is 3, the
        // element gets order 4, and normalizeAllOrders then renumbers the orders. The maximum is
        // read before the row flag changes.
        ClockDisplaySettings settings = context.getPlayerConfig().getClockDisplay();
        ClockDisplaySettings.ClockElementSettings element = settings.getElement(field);
        // An unknown field returns early with no save.
        if (element == null) {
            return;
        }

        int newOrder = settings.getMaxOrderInRow(isSecondRow) + 1;
        element.setSecondRow(isSecondRow);
        element.setOrder(newOrder);
        settings.normalizeAllOrders();
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());
    }

    private void handleMoveOrder(String field, int direction, UICommandBuilder cmd, Store<EntityStore> store) {
        // A missing field or unknown element ends the move with nothing saved or refreshed.
        if (field == null) {
            return;
        }

        ClockDisplaySettings settings = context.getPlayerConfig().getClockDisplay();
        ClockDisplaySettings.ClockElementSettings thisElement = settings.getElement(field);
        if (thisElement == null) {
            return;
        }

        // Only elements in the same row take part in the swap.
        boolean isSecondRow = thisElement.isSecondRow();
        int thisOrder = thisElement.getOrder();
        ClockDisplaySettings.ClockElementSettings closest = null;
        // The sentinel lets any real order win the first comparison: MAX_VALUE when searching for
        // the next larger order, MIN_VALUE when searching for the next smaller one.
        int closestOrder = direction > 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        for (String key : FIELDS) {
            // Compared case-insensitively, so the moving element is never picked as its own
            // neighbour.
            if (key.equalsIgnoreCase(field)) {
                continue;
            }
            ClockDisplaySettings.ClockElementSettings other = settings.getElement(key);
            if (other == null || other.isSecondRow() != isSecondRow) {
                continue;
            }
            int otherOrder = other.getOrder();
            // Keeps the nearest order on the requested side. With row orders 1, 2 and 4, moving
            // the element at 2 down selects the element at 4.
            if (direction > 0 && otherOrder > thisOrder && otherOrder < closestOrder) {
                closest = other;
                closestOrder = otherOrder;
            } else if (direction < 0 && otherOrder < thisOrder && otherOrder > closestOrder) {
                closest = other;
                closestOrder = otherOrder;
            }
        }

        // The element is already first or last in its row, so nothing changes.
        if (closest == null) {
            return;
        }

        // The two elements swap orders (in the example above, 2 and 4 become 4 and 2), then
        // normalisation renumbers the whole layout before saving.
        closest.setOrder(thisOrder);
        thisElement.setOrder(closestOrder);
        settings.normalizeAllOrders();
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());

        updateOrderList(cmd);
        refreshClockHud(store);
    }

    /**
     * Writes each element's current order number into its "#<name>ON" text widget. Elements that
     * getElement cannot find keep their old text.
     */
    private void updateOrderList(UICommandBuilder cmd) {
        ClockDisplaySettings settings = context.getPlayerConfig().getClockDisplay();
        for (String field : FIELDS) {
            ClockDisplaySettings.ClockElementSettings element = settings.getElement(field);
            if (element != null) {
                cmd.set("#" + field + "ON.Text", String.valueOf(element.getOrder()));
            }
        }
    }

    /**
     * The Main label is lit for first-row elements and the Second label for second-row ones, so
     * exactly one of the pair is highlighted.
     */
    private void updateClockRowButtons(UICommandBuilder cmd, String field) {
        ClockDisplaySettings settings = context.getPlayerConfig().getClockDisplay();
        ClockDisplaySettings.ClockElementSettings element = settings.getElement(field);
        if (element == null) {
            return;
        }

        boolean isSecondRow = element.isSecondRow();
        HudColors.setLabelColor(cmd, "#" + field + "MainButtonLabel", !isSecondRow);
        HudColors.setLabelColor(cmd, "#" + field + "SecondButtonLabel", isSecondRow);
    }

    /**
     * Row labels and picker colours are set per element, then the order numbers are written once
     * after the loop.
     */
    private void loadClockRowButtons(UICommandBuilder cmd) {
        ClockDisplaySettings settings = context.getPlayerConfig().getClockDisplay();
        for (String field : FIELDS) {
            updateClockRowButtons(cmd, field);

            ClockDisplaySettings.ClockElementSettings element = settings.getElement(field);
            // A missing element shows white in its picker.
            String hexColor = element != null ? element.getColor() : "#ffffff";
            cmd.set("#" + field + "ColorPicker.Color", hexColor);
        }
        updateOrderList(cmd);
    }

    /**
     * The picker value is passed through ColorPicker.rgbToHex before it is stored, and the config
     * is saved immediately for this one field.
     */
    private void setClockColor(String field, String hexColor) {
        ClockDisplaySettings settings = context.getPlayerConfig().getClockDisplay();
        ClockDisplaySettings.ClockElementSettings element = settings.getElement(field);
        if (element == null) {
            return;
        }

        element.setColor(ColorPicker.rgbToHex(hexColor));
        context.getConfigManager().savePlayerConfig(context.getPlayerConfig());
    }

    /**
     * Does nothing when the context has no update service. Otherwise it asks for a clock redraw
     * using the player's UUID, the entity store and the player reference.
     */
    private void refreshClockHud(Store<EntityStore> store) {
        if (context.getUpdateService() != null) {
            context.getUpdateService().refreshClock(
                context.getPlayerRef().getUuid(),
                store,
                context.getPlayerRef());
        }
    }
}
