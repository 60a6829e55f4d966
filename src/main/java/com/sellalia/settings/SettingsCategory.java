/*
 * Defines the categories of the settings UI, each pairing a display name and panel id with a
 * factory that builds boolean toggles (SettingDefinitions) for a given PlayerConfig. Most toggles
 * come from reflectiveDefinitions, which wraps cached getter/setter pairs found on a settings
 * object, so reading or writing a definition acts directly on that object. The content tabs split
 * the block, workbench and entity toggles by key using LANDMARK_KEYS and RUNE_KEYS, and CONTENT
 * joins every tab in CONTENT_TABS order. Definitions hold no values of their own, and each
 * getDefinitions call builds a new list.
 */
package com.sellalia.settings;

import com.sellalia.config.ClockDisplaySettings;
import com.sellalia.config.PlayerConfig;
import com.sellalia.config.SimpleDisplaySettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Enum representing all settings categories in the settings UI.
 *
 * <p>Each category declares a factory that derives its {@link SettingDefinition}s
 * from a live {@link PlayerConfig}. Definitions are always built fresh so their
 * getters and setters read and write the given config instance.</p>
 *
 * <p>Boolean settings are discovered by reflection: every {@code isX()} boolean
 * getter paired with a {@code setX(boolean)} setter becomes a toggle keyed by
 * {@code X}. Toggles of one settings object are sorted by key.</p>
 */
public enum SettingsCategory {
    /**
     * No toggles: the factory returns a new empty list on every call.
     */
    GENERAL("General", "#GeneralPanel", c -> new ArrayList<>()),
    LAYOUT("Layout", "#LayoutPanel", c -> new ArrayList<>()),

    // Clock element visibility toggles plus layout options.
    CLOCK_DISPLAY("ClockDisplay", "#ClockPanel", SettingsCategory::clockDefinitions),

    // Subtitle and visual settings merged into one panel.
    APPEARANCE("Appearance", "#AppearancePanel", c -> {
        // Subtitle toggles precede visual ones; each group is sorted by key on its own, so the
        // merged list need not be sorted.
        List<SettingDefinition> definitions = new ArrayList<>();
        definitions.addAll(reflectiveDefinitions(c.getSimpleDisplay().getSubtitle()));
        definitions.addAll(reflectiveDefinitions(c.getSimpleDisplay().getVisual()));
        return definitions;
    }),

    /**
     * A null equipment object yields an empty list, since reflectiveDefinitions checks for null.
     */
    EQUIPMENT("Equipment", "#EquipmentPanel", c -> reflectiveDefinitions(c.getSimpleDisplay().getEquipment())),

    /** All content tabs combined. */
    CONTENT("Content", "#ContentPanel", SettingsCategory::allContentTabs);

    /** Content sidebar tabs, in nav order. */
    public static final List<String> CONTENT_TABS = List.of(
        "Blocks", "Items", "Farming", "Stations", "Storage", "Landmarks", "Runes", "Creatures"
    );

    /** Block keys listed under the Landmarks tab. */
    private static final Set<String> LANDMARK_KEYS = Set.of(
        "ShowMemories", "ShowTeleporter", "ShowGateway");

    /** Keys pulled from workbench, block and entity settings into the Runes tab. */
    static final List<String> RUNE_KEYS = List.of(
        "ShowAbilityLoadout", "ShowItemAbility", "ShowPlayerAbilities");

    /**
     * Builds one "Show"+name toggle per clock element UI name, then the background and 24-hour
     * layout toggles; all close over the ClockDisplaySettings fetched here, so later reads and
     * writes go to that object.
     */
    private static List<SettingDefinition> clockDefinitions(PlayerConfig config) {
        List<SettingDefinition> defs = new ArrayList<>();
        ClockDisplaySettings clock = config.getClockDisplay();
        for (String name : ClockDisplaySettings.ClockElement.uiNames()) {
            defs.add(new SettingDefinition("Show" + name, () -> {
                // The element is looked up on every read and write: a missing one reads as false
                // and writes to it are ignored.
                ClockDisplaySettings.ClockElementSettings e = clock.getElement(name);
                return e != null && e.isShow();
            }, v -> {
                ClockDisplaySettings.ClockElementSettings e = clock.getElement(name);
                if (e != null) {
                    e.setShow(v);
                }
            }));
        }
        // getLayout() is called on each access rather than captured, so these follow whatever
        // layout the clock holds at that time.
        defs.add(new SettingDefinition("ShowBackground", () -> clock.getLayout().isShowBackground(),
            v -> clock.getLayout().setShowBackground(v)));
        defs.add(new SettingDefinition("Use24Hour", () -> clock.getLayout().isUse24Hour(),
            v -> clock.getLayout().setUse24Hour(v)));
        return defs;
    }

    /**
     * Concatenates the tabs in CONTENT_TABS order, so CONTENT holds every tab's toggles in sidebar
     * order.
     */
    private static List<SettingDefinition> allContentTabs(PlayerConfig config) {
        List<SettingDefinition> definitions = new ArrayList<>();
        for (String tab : CONTENT_TABS) {
            definitions.addAll(contentTab(tab, config));
        }
        return definitions;
    }

    /**
     * Tab names match case-sensitively; an unknown tab hits no case and returns an empty list.
     */
    public static List<SettingDefinition> contentTab(String tab, PlayerConfig config) {
        SimpleDisplaySettings s = config.getSimpleDisplay();
        List<SettingDefinition> defs = new ArrayList<>();
        switch (tab) {
            // Each block toggle lands in exactly one of Blocks, Landmarks, Items or Runes:
            // RUNE_KEYS go to Runes, LANDMARK_KEYS to Landmarks, other "ShowItem" keys to Items,
            // and the rest stay here. For example "ShowItemAbility" starts with "ShowItem" but is
            // a rune key, so only Runes lists it.
            case "Blocks" -> reflectiveDefinitions(s.getBlock()).stream()
                .filter(d -> !d.getKey().startsWith("ShowItem")
                    && !LANDMARK_KEYS.contains(d.getKey())
                    && !RUNE_KEYS.contains(d.getKey())).forEach(defs::add);
            case "Landmarks" -> reflectiveDefinitions(s.getBlock()).stream()
                .filter(d -> LANDMARK_KEYS.contains(d.getKey())).forEach(defs::add);
            case "Items" -> {
                reflectiveDefinitions(s.getBlock()).stream()
                    .filter(d -> d.getKey().startsWith("ShowItem")
                        && !RUNE_KEYS.contains(d.getKey())).forEach(defs::add);
                defs.addAll(reflectiveDefinitions(s.getConsumable()));
            }
            case "Farming" -> defs.addAll(reflectiveDefinitions(s.getFarming()));
            case "Stations" -> {
                reflectiveDefinitions(s.getWorkbench()).stream()
                    .filter(d -> !RUNE_KEYS.contains(d.getKey())).forEach(defs::add);
                defs.addAll(reflectiveDefinitions(s.getFurnace()));
            }
            case "Storage" -> defs.addAll(reflectiveDefinitions(s.getContainer()));
            case "Runes" -> {
                // Rune keys are listed in RUNE_KEYS order, not alphabetically, searching
                // workbench, then block, then entity toggles; a key found in none is skipped. The
                // runes settings object's own toggles follow, sorted by key.
                List<SettingDefinition> all = new ArrayList<>(reflectiveDefinitions(s.getWorkbench()));
                all.addAll(reflectiveDefinitions(s.getBlock()));
                all.addAll(reflectiveDefinitions(s.getEntity()));
                for (String key : RUNE_KEYS) {
                    all.stream().filter(d -> d.getKey().equals(key)).forEach(defs::add);
                }
                defs.addAll(reflectiveDefinitions(s.getRunes()));
            }
            case "Creatures" -> reflectiveDefinitions(s.getEntity()).stream()
                .filter(d -> !RUNE_KEYS.contains(d.getKey())).forEach(defs::add);
        }
        return defs;
    }

    private final String categoryName;
    private final String panelId;
    private final Function<PlayerConfig, List<SettingDefinition>> definitionsFactory;

    SettingsCategory(
        String categoryName,
        String panelId,
        Function<PlayerConfig, List<SettingDefinition>> definitionsFactory
    ) {
        this.categoryName = categoryName;
        this.panelId = panelId;
        this.definitionsFactory = definitionsFactory;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPanelId() {
        return panelId;
    }

    /**
     * Builds this category's setting definitions for the given config.
     * Every call returns fresh definitions bound to the given instance.
     */
    public List<SettingDefinition> getDefinitions(PlayerConfig config) {
        // Runs the factory each time, so callers get a new list whose definitions act on this
        // config; only the reflected method pairs are cached, not the definitions.
        return definitionsFactory.apply(config);
    }

    /**
     * Gets a category by its name.
     */
    public static SettingsCategory fromName(String name) {
        for (SettingsCategory category : values()) {
            // Exact, case-sensitive match on the display name, not the constant name, e.g.
            // "ClockDisplay" finds CLOCK_DISPLAY; no match, including a null name, returns null.
            if (category.categoryName.equals(name)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Getter/setter pair discovered for one boolean setting.
     */
    private static final class MethodMapping {
        final String key;
        final Method getter;
        final Method setter;

        MethodMapping(String key, Method getter, Method setter) {
            this.key = key;
            this.getter = getter;
            this.setter = setter;
        }
    }

    /** Per-class cache of discovered getter/setter pairs. */
    private static final Map<Class<?>, List<MethodMapping>> METHOD_CACHE = new ConcurrentHashMap<>();

    private static List<MethodMapping> getMethodMappings(Class<?> clazz) {
        // Computed once per concrete class and shared across threads through the concurrent map.
        // getDeclaredMethods sees only methods declared on that class itself, so inherited getters
        // and setters do not become toggles.
        return METHOD_CACHE.computeIfAbsent(clazz, c -> {
            Map<String, Method> setters = new HashMap<>();
            for (Method method : c.getDeclaredMethods()) {
                if (isBooleanSetter(method)) {
                    // Setters are indexed by their name without "set" so each getter can find its
                    // partner under the same key.
                    setters.put(method.getName().substring(3), method);
                }
            }

            List<MethodMapping> mappings = new ArrayList<>();
            for (Method method : c.getDeclaredMethods()) {
                if (isBooleanGetter(method)) {
                    // A getter becomes a toggle only if a matching setter exists, e.g. isUse24Hour
                    // with setUse24Hour gives key "Use24Hour"; a getter with no setter is dropped.
                    String key = method.getName().substring(2); // "is" + fieldName
                    Method setter = setters.get(key);
                    // VerticalLayout is not exposed as a toggle.
                    if (setter != null && !"VerticalLayout".equals(key)) {
                        // Needed so non-public getters and setters can be invoked later.
                        method.setAccessible(true);
                        setter.setAccessible(true);
                        mappings.add(new MethodMapping(key, method, setter));
                    }
                }
            }
            // Natural String order, so toggles appear alphabetically by key, with uppercase
            // letters sorting before lowercase.
            mappings.sort(Comparator.comparing(m -> m.key));
            return mappings;
        });
    }

    private static List<SettingDefinition> reflectiveDefinitions(Object settingsObject) {
        if (settingsObject == null) {
            return new ArrayList<>();
        }
        // Mappings come from the object's runtime class, while the definitions capture this exact
        // object, so each call binds to whatever instance was passed.
        List<MethodMapping> mappings = getMethodMappings(settingsObject.getClass());
        List<SettingDefinition> definitions = new ArrayList<>(mappings.size());
        for (MethodMapping m : mappings) {
            definitions.add(new SettingDefinition(
                m.key,
                () -> {
                    try {
                        // A reflective failure is printed and read as false rather than thrown to
                        // the caller.
                        return (Boolean) m.getter.invoke(settingsObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                },
                val -> {
                    try {
                        // A failed write is printed and swallowed; the caller is not told.
                        m.setter.invoke(settingsObject, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            ));
        }
        return definitions;
    }

    /**
     * Accepts any no-argument method whose name starts with "is" and returns boolean or Boolean;
     * visibility is not checked.
     */
    private static boolean isBooleanGetter(Method method) {
        if (method == null) {
            return false;
        }
        if (!method.getName().startsWith("is")) {
            return false;
        }
        if (method.getParameterCount() != 0) {
            return false;
        }
        Class<?> returnType = method.getReturnType();
        return returnType == boolean.class || returnType == Boolean.class;
    }

    /**
     * Accepts a one-argument method with a "set" prefix taking boolean or Boolean; the return type
     * is not checked.
     */
    private static boolean isBooleanSetter(Method method) {
        if (method == null) {
            return false;
        }
        if (!method.getName().startsWith("set")) {
            return false;
        }
        if (method.getParameterCount() != 1) {
            return false;
        }
        Class<?> paramType = method.getParameterTypes()[0];
        return paramType == boolean.class || paramType == Boolean.class;
    }

    /**
     * Represents a single setting with its getter and setter functions.
     */
    public static class SettingDefinition {
        /**
         * Holds no value of its own; getValue and setValue always go through the supplied
         * closures, so they see the live settings.
         */
        private final String key;
        private final Supplier<Boolean> getter;
        private final Consumer<Boolean> setter;

        public SettingDefinition(String key, Supplier<Boolean> getter, Consumer<Boolean> setter) {
            this.key = key;
            this.getter = getter;
            this.setter = setter;
        }

        public String getKey() {
            return key;
        }

        public boolean getValue() {
            return getter.get();
        }

        public void setValue(boolean value) {
            setter.accept(value);
        }
    }
}
