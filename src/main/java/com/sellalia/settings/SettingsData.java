/*
 * Holds the values that one settings-page UI event delivers, decoded by a codec built once in the
 * static initializer. Plain keys fill string fields, and "@"-prefixed keys fill values bound to UI
 * elements. After the fixed keys, the initializer registers one string key per clock element into
 * clockColors. It then registers one boolean key per definition key from every SettingsCategory
 * into values, skipping the five toggle keys already bound to fields. getString and
 * getColorForField let callers read picker strings and colors by key name instead of by field.
 */
package com.sellalia.settings;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.sellalia.config.ClockDisplaySettings;
import com.sellalia.config.PlayerConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Data class for settings page interactions.
 * Captures toggle states from the settings UI via EventData codec.
 *
 * This class is populated by Hytale's event binding system, which captures
 * UI element values when events fire. For toggles, the EventData is populated
 * via @FieldName attached to the element name.
 */
public class SettingsData {
    // Action identifier
    public String action;

    // Category selection
    public String category;

    /**
     * Filled from the plain keys PositionTarget, PositionValue, Field, Alignment, InfoMode and
     * Tab, and null until the codec sets them.
     */
    public String positionTarget;
    public String positionValue;
    public String field;
    public String alignment;
    public String infoMode;
    public String tab;

    // HUD toggles
    public Boolean showInfoHud;
    /**
     * Boxed Boolean and Float let null mean the event carried no value, which a primitive false or
     * 0.0f could not express.
     */
    public Boolean masterEnabled;
    public Float scale;
    public Boolean showEquipmentHud;
    public Boolean clockVisible;
    public Boolean hideDevEntities;
    public Float infoScale;
    public Float clockScale;
    public Float equipmentScale;

    // Scale controls
    public String scaleAdjust;
    public String scaleTarget;
    public String offsetAdjust;
    public String offsetTarget;
    public Float infoOffsetX;
    public Float infoOffsetY;
    public Float clockOffsetX;
    public Float clockOffsetY;
    public Float equipmentOffsetX;
    public Float equipmentOffsetY;
    /**
     * These four arrive through Codec.STRING, so they hold raw text and this class does not parse
     * them into numbers.
     */
    public String orderValue;
    public String timezoneOffset;
    public String combatFocusSeconds;
    public String badgeSize;

    // Clock element colors (UI element name -> color string)
    public Map<String, String> clockColors = new HashMap<>();

    // Dynamic toggle values, keyed by the SettingsCategory definition key (without the "@" prefix)
    public Map<String, Boolean> values = new HashMap<>();

    public String getString(String key) {
        if ("Field".equals(key)) return field;
        if ("PositionTarget".equals(key)) return positionTarget;
        if ("PositionValue".equals(key)) return positionValue;
        if ("Alignment".equals(key)) return alignment;
        if ("InfoMode".equals(key)) return infoMode;
        if ("OrderValue".equals(key)) return orderValue;
        return null;
    }

    /**
     * Keys are bare UI element names from ClockElement.uiNames(), without "@" or "Color". The
     * result is null for a null name or for an element whose color key was not in the event.
     */
    public String getColorForField(String field) {
        return field != null ? clockColors.get(field) : null;
    }

    /**
     * Codec that maps UI element names to SettingsData fields.
     * Plain keys (e.g. Action, Category) carry string event data;
     * "@"-prefixed keys (e.g. @ShowInfoHud) are bound to specific UI elements.
     */
    public static final BuilderCodec<SettingsData> CODEC;

    static {
        // Each append names an event key and its codec, a setter used when decoding and a getter
        // used when encoding, and add() completes that entry. Fixed keys go first, and the loops
        // below append more entries to the same builder.
        var builder =
            BuilderCodec.builder(SettingsData.class, SettingsData::new)
            .append(new KeyedCodec<>("Action", Codec.STRING),
                (data, value) -> data.action = value,
                data -> data.action).add()
            .append(new KeyedCodec<>("Category", Codec.STRING),
                (data, value) -> data.category = value,
                data -> data.category).add()
            // Position/alignment pickers
            .append(new KeyedCodec<>("PositionTarget", Codec.STRING),
                (data, value) -> data.positionTarget = value,
                data -> data.positionTarget).add()
            .append(new KeyedCodec<>("PositionValue", Codec.STRING),
                (data, value) -> data.positionValue = value,
                data -> data.positionValue).add()
            .append(new KeyedCodec<>("Field", Codec.STRING),
                (data, value) -> data.field = value,
                data -> data.field).add()
            .append(new KeyedCodec<>("Alignment", Codec.STRING),
                (data, value) -> data.alignment = value,
                data -> data.alignment).add()
            .append(new KeyedCodec<>("InfoMode", Codec.STRING),
                (data, value) -> data.infoMode = value,
                data -> data.infoMode).add()
            .append(new KeyedCodec<>("Tab", Codec.STRING),
                (data, value) -> data.tab = value,
                data -> data.tab).add()
            // Toggles bound to UI elements ("@ShowInfoHud", etc.)
            .append(new KeyedCodec<>("@ShowInfoHud", Codec.BOOLEAN),
                (data, value) -> data.showInfoHud = value,
                data -> data.showInfoHud).add()
            .append(new KeyedCodec<>("@MasterEnabled", Codec.BOOLEAN),
                (data, value) -> data.masterEnabled = value,
                data -> data.masterEnabled).add()
            .append(new KeyedCodec<>("@Scale", Codec.FLOAT),
                (data, value) -> data.scale = value,
                data -> data.scale).add()
            .append(new KeyedCodec<>("@ShowEquipmentHud", Codec.BOOLEAN),
                (data, value) -> data.showEquipmentHud = value,
                data -> data.showEquipmentHud).add()
            .append(new KeyedCodec<>("@ClockVisible", Codec.BOOLEAN),
                (data, value) -> data.clockVisible = value,
                data -> data.clockVisible).add()
            .append(new KeyedCodec<>("@HideDevEntities", Codec.BOOLEAN),
                (data, value) -> data.hideDevEntities = value,
                data -> data.hideDevEntities).add()
            // Per-HUD scale sliders
            .append(new KeyedCodec<>("@InfoScale", Codec.FLOAT),
                (data, value) -> data.infoScale = value,
                data -> data.infoScale).add()
            .append(new KeyedCodec<>("@ClockScale", Codec.FLOAT),
                (data, value) -> data.clockScale = value,
                data -> data.clockScale).add()
            .append(new KeyedCodec<>("@EquipmentScale", Codec.FLOAT),
                (data, value) -> data.equipmentScale = value,
                data -> data.equipmentScale).add()
            .append(new KeyedCodec<>("ScaleAdjust", Codec.STRING),
                (data, value) -> data.scaleAdjust = value,
                data -> data.scaleAdjust).add()
            .append(new KeyedCodec<>("ScaleTarget", Codec.STRING),
                (data, value) -> data.scaleTarget = value,
                data -> data.scaleTarget).add()
            .append(new KeyedCodec<>("OffsetAdjust", Codec.STRING),
                (data, value) -> data.offsetAdjust = value,
                data -> data.offsetAdjust).add()
            .append(new KeyedCodec<>("OffsetTarget", Codec.STRING),
                (data, value) -> data.offsetTarget = value,
                data -> data.offsetTarget).add()
            .append(new KeyedCodec<>("@InfoOffsetX", Codec.FLOAT),
                (data, value) -> data.infoOffsetX = value,
                data -> data.infoOffsetX).add()
            .append(new KeyedCodec<>("@InfoOffsetY", Codec.FLOAT),
                (data, value) -> data.infoOffsetY = value,
                data -> data.infoOffsetY).add()
            .append(new KeyedCodec<>("@ClockOffsetX", Codec.FLOAT),
                (data, value) -> data.clockOffsetX = value,
                data -> data.clockOffsetX).add()
            .append(new KeyedCodec<>("@ClockOffsetY", Codec.FLOAT),
                (data, value) -> data.clockOffsetY = value,
                data -> data.clockOffsetY).add()
            .append(new KeyedCodec<>("@EquipmentOffsetX", Codec.FLOAT),
                (data, value) -> data.equipmentOffsetX = value,
                data -> data.equipmentOffsetX).add()
            .append(new KeyedCodec<>("@EquipmentOffsetY", Codec.FLOAT),
                (data, value) -> data.equipmentOffsetY = value,
                data -> data.equipmentOffsetY).add()
            .append(new KeyedCodec<>("@OrderValue", Codec.STRING),
                (data, value) -> data.orderValue = value,
                data -> data.orderValue).add()
            .append(new KeyedCodec<>("@TimezoneOffset", Codec.STRING),
                (data, value) -> data.timezoneOffset = value,
                data -> data.timezoneOffset).add()
            .append(new KeyedCodec<>("@CombatFocusSeconds", Codec.STRING),
                (data, value) -> data.combatFocusSeconds = value,
                data -> data.combatFocusSeconds).add()
            .append(new KeyedCodec<>("@BadgeSize", Codec.STRING),
                (data, value) -> data.badgeSize = value,
                data -> data.badgeSize).add();

        // Register clock element color fields
        for (String element : ClockDisplaySettings.ClockElement.uiNames()) {
            // For an element name such as Seconds, the key is "@SecondsColor" and the value is
            // stored in clockColors under "Seconds". The lambdas capture the loop variable of that
            // iteration, so each key writes its own map entry.
            builder.append(new KeyedCodec<>("@" + element + "Color", Codec.STRING),
                (data, value) -> data.clockColors.put(element, value),
                data -> data.clockColors.get(element)).add();
        }

        // Dynamically register codecs for all possible toggle fields
        // We need a dummy config to get the definitions - state doesn't matter for keys
        PlayerConfig dummyConfig = new PlayerConfig();
        // Keys already registered above
        Set<String> registeredKeys = new HashSet<>();
        // Seeds the five toggle keys that already write to dedicated fields, so a definition with
        // key ShowInfoHud keeps writing showInfoHud rather than also getting an entry in values.
        registeredKeys.add("@ShowInfoHud");
        registeredKeys.add("@MasterEnabled");
        registeredKeys.add("@ShowEquipmentHud");
        registeredKeys.add("@ClockVisible");
        registeredKeys.add("@HideDevEntities");

        // The codec is fixed once built, so every key the UI can send must be registered here at
        // class load. getDefinitions is called on a fresh PlayerConfig only to read definition
        // keys.
        for (SettingsCategory category : SettingsCategory.values()) {
            for (SettingsCategory.SettingDefinition def : category.getDefinitions(dummyConfig)) {
                // A definition key "Foo" becomes the event key "@Foo", while values stores the
                // result under the bare "Foo".
                String eventKey = "@" + def.getKey();
                
                // Avoid duplicate registration
                if (registeredKeys.contains(eventKey)) {
                    // A key defined in more than one category is registered once, by the first
                    // category in SettingsCategory.values() order.
                    continue;
                }
                // Recorded before appending, so later categories skip this key and the builder
                // never gets two entries for the same name.
                registeredKeys.add(eventKey);

                // The setter and getter read def.getKey() on each call, and values.get returns
                // null for a toggle the event did not include.
                builder.append(new KeyedCodec<>(eventKey, Codec.BOOLEAN),
                    (data, value) -> data.values.put(def.getKey(), value),
                    data -> data.values.get(def.getKey())
                ).add();
            }
        }

        // CODEC is assigned once, during class initialization. An exception thrown by uiNames,
        // getDefinitions or build here fails the class's initialization, and SettingsData then
        // cannot be used.
        CODEC = builder.build();
    }
}
