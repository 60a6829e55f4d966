/*
 * Holds the clock HUD setup for one player: for each of twelve clock elements, whether it shows,
 * its colour, whether it sits on the second row and its sort order, plus a panel layout. Settings
 * objects use boxed fields so that missing values stay null. getElementSettings and getLayout fill
 * those gaps from enum defaults each time they are reached, and create entries that do not exist
 * yet. Row lists are built by walking the enum, filtering on row and visibility, and sorting by
 * order. normalizeAllOrders renumbers every element into one sequence, and validate runs the fill
 * and renumber steps together.
 */
package com.sellalia.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration for clock display elements on the HUD.
 * Manages which elements are shown, their order, and styling.
 */
public class ClockDisplaySettings {
    
    /**
     * Keyed by ClockElement.getKey values such as moonPhase, not by enum names; the map may be
     * null or incomplete and is repaired lazily.
     */
    private Map<String, ClockElementSettings> elements = new HashMap<>();
    private ClockLayout layout = new ClockLayout();

    /**
     * Fills every element entry and the layout at once, so a fresh instance already holds twelve
     * entries with default orders 1 to 12.
     */
    public ClockDisplaySettings() {
        ensureDefaults();
    }

    /**
     * Enum defining all possible clock display elements.
     */
    public enum ClockElement {
        /**
         * Columns are key, shown by default, default colour and default second-row flag.
         * Declaration order also sets the default order, so TIME is 1 and AREA_RULES is 12;
         * reordering the constants changes those defaults and how ties break in sorted lists.
         */
        TIME("time", true, "#ffffff", false),
        DATE("date", true, "#ffffff", false),
        BIOME("biome", true, "#2ecc71", true),
        WEATHER("weather", false, "#3498db", false),
        COORDINATES("coordinates", true, "#ff69b4", true),
        CHUNK("chunk", true, "#f39c12", true),
        MOON_PHASE("moonPhase", false, "#9b59b6", true),
        TIME_PERIOD("timePeriod", false, "#e74c3c", true),
        ZONE("zone", false, "#9b59b6", true),
        REAL_TIME("realTime", false, "#f1c40f", false),
        SLEEP_INDICATOR("sleepIndicator", false, "#2ecc71", false),
        AREA_RULES("areaRules", true, "#f39c12", false);

        private final String key;
        private final boolean defaultShow;
        private final String defaultColor;
        private final boolean defaultSecondRow;

        ClockElement(String key, boolean defaultShow, String defaultColor, boolean defaultSecondRow) {
            this.key = key;
            this.defaultShow = defaultShow;
            this.defaultColor = defaultColor;
            this.defaultSecondRow = defaultSecondRow;
        }

        public String getKey() {
            return key;
        }

        /**
         * Capitalises only the first letter of the key, so moonPhase becomes MoonPhase and time
         * becomes Time.
         */
        public String getUiName() {
            return Character.toUpperCase(key.charAt(0)) + key.substring(1);
        }

        public String getDefaultColor() {
            return defaultColor;
        }

        public boolean getDefaultShow() {
            return defaultShow;
        }

        public boolean isDefaultSecondRow() {
            return defaultSecondRow;
        }

        /**
         * Default order is ordinal plus one, the same rule applyDefaults uses, so new and repaired
         * entries agree.
         */
        ClockElementSettings createDefaultSettings() {
            ClockElementSettings settings = new ClockElementSettings(defaultShow, defaultColor, defaultSecondRow);
            settings.setOrder(this.ordinal() + 1);
            return settings;
        }

        public static String[] uiNames() {
            ClockElement[] elements = values();
            String[] names = new String[elements.length];
            for (int i = 0; i < elements.length; i++) {
                names[i] = elements[i].getUiName();
            }
            return names;
        }

        /**
         * Matches either the key or the constant name, ignoring case, so moonPhase, MOONPHASE and
         * moon_phase all give MOON_PHASE. Null or unknown input returns null rather than throwing.
         */
        public static ClockElement fromKey(String key) {
            if (key == null) {
                return null;
            }
            for (ClockElement element : values()) {
                if (element.key.equalsIgnoreCase(key) || element.name().equalsIgnoreCase(key)) {
                    return element;
                }
            }
            return null;
        }
    }

    /**
     * Settings for a single clock element.
     */
    public static class ClockElementSettings {
        /**
         * Boxed so an entry can lack a value. The getters then return generic fallbacks (shown,
         * white, first row, order 1), which can differ from the element's own defaults until
         * applyDefaults fills them. For WEATHER with show unset, isShow reports true before
         * applyDefaults and false after.
         */
        private Boolean show;
        private String color;
        private Boolean secondRow;
        private Integer order;

        public ClockElementSettings() {
        }

        public ClockElementSettings(boolean show, String color, boolean secondRow) {
            this.show = show;
            this.color = color;
            this.secondRow = secondRow;
        }

        public boolean isShow() {
            return show == null ? true : show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getColor() {
            return color != null ? color : "#ffffff";
        }

        public void setColor(String color) {
            this.color = color;
        }

        public boolean isSecondRow() {
            return secondRow == null ? false : secondRow;
        }

        public void setSecondRow(boolean secondRow) {
            this.secondRow = secondRow;
        }

        public int getOrder() {
            return order == null ? 1 : order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        /**
         * Fills only null fields, so values the player set are kept; a null element leaves
         * everything unchanged.
         */
        void applyDefaults(ClockElement element) {
            if (element == null) {
                return;
            }
            if (show == null) {
                show = element.getDefaultShow();
            }
            if (color == null) {
                color = element.getDefaultColor();
            }
            if (secondRow == null) {
                secondRow = element.isDefaultSecondRow();
            }
            if (order == null) {
                order = element.ordinal() + 1;
            }
        }
    }

    /**
     * Layout settings for the clock panel.
     */
    public static class ClockLayout {
        /**
         * Field initialisers cover new objects, and the null checks below cover instances whose
         * fields end up null anyway.
         */
        private Boolean use24Hour = false;
        private Boolean showBackground = true;
        private Integer backgroundStyle = 0;
        private Boolean verticalLayout = false;
        private String textAlignment = "Center";
        private Integer timezoneOffset = 0;

        public boolean isUse24Hour() {
            return use24Hour != null ? use24Hour : false;
        }

        public void setUse24Hour(boolean use24Hour) {
            this.use24Hour = use24Hour;
        }

        public boolean isShowBackground() {
            return showBackground != null ? showBackground : true;
        }

        public void setShowBackground(boolean showBackground) {
            this.showBackground = showBackground;
        }

        public int getBackgroundStyle() {
            return backgroundStyle != null ? backgroundStyle : 0;
        }

        public void setBackgroundStyle(int backgroundStyle) {
            this.backgroundStyle = backgroundStyle;
        }

        public boolean isVerticalLayout() {
            return verticalLayout != null ? verticalLayout : false;
        }

        public void setVerticalLayout(boolean verticalLayout) {
            this.verticalLayout = verticalLayout;
        }

        /**
         * Only the exact strings Left, Center and Right pass. Anything else, including lower-case
         * center or null, reads as Left, even though a new layout starts at Center.
         */
        public String getTextAlignment() {
            if (textAlignment == null) {
                return "Left";
            }
            if (textAlignment.equals("Left") || textAlignment.equals("Center") || textAlignment.equals("Right")) {
                return textAlignment;
            }
            return "Left";
        }

        public void setTextAlignment(String textAlignment) {
            if (textAlignment != null && (textAlignment.equals("Left") || textAlignment.equals("Center") || textAlignment.equals("Right"))) {
                this.textAlignment = textAlignment;
            } else {
                this.textAlignment = "Left";
            }
        }

        /**
         * Clamps to the range minus 12 to 14 on read as well as on write, so a stored 20 reads as
         * 14 and minus 15 reads as minus 12.
         */
        public int getTimezoneOffset() {
            return timezoneOffset != null ? Math.max(-12, Math.min(14, timezoneOffset)) : 0;
        }

        public void setTimezoneOffset(int timezoneOffset) {
            this.timezoneOffset = Math.max(-12, Math.min(14, timezoneOffset));
        }

        /**
         * Unlike the getters, this writes the fallbacks into the fields. It also sends a stored
         * alignment through setTextAlignment, so an invalid one is overwritten with Left.
         * timezoneOffset is not clamped here, but its getter still clamps it.
         */
        void applyDefaults() {
            if (use24Hour == null) {
                use24Hour = false;
            }
            if (showBackground == null) {
                showBackground = true;
            }
            if (backgroundStyle == null) {
                backgroundStyle = 0;
            }
            if (verticalLayout == null) {
                verticalLayout = false;
            }
            if (textAlignment == null) {
                textAlignment = "Left";
            } else {
                setTextAlignment(textAlignment);
            }
            if (timezoneOffset == null) {
                timezoneOffset = 0;
            }
        }
    }

    // Element access methods
    public ClockElementSettings getElement(String name) {
        // Unknown or null names return null instead of creating an entry.
        ClockElement element = ClockElement.fromKey(name);
        if (element == null) {
            return null;
        }
        return getElementSettings(element);
    }

    /**
     * Returns the stored object itself, so changes made through its setters stay in this map. A
     * missing entry is created from the element defaults and stored, and an existing one has its
     * null fields filled, so even a read can change the map.
     */
    public ClockElementSettings getElementSettings(ClockElement element) {
        if (elements == null) {
            elements = new HashMap<>();
        }
        ClockElementSettings settings = elements.get(element.getKey());
        if (settings == null) {
            settings = element.createDefaultSettings();
            elements.put(element.getKey(), settings);
        } else {
            settings.applyDefaults(element);
        }
        return settings;
    }

    /**
     * Applies defaults on every call, so the returned layout never has null fields.
     */
    public ClockLayout getLayout() {
        if (layout == null) {
            layout = new ClockLayout();
        }
        layout.applyDefaults();
        return layout;
    }

    // Row operations
    public List<ClockElement> getFirstRowElements() {
        return getRowElements(false);
    }

    public List<ClockElement> getSecondRowElements() {
        return getRowElements(true);
    }

    /**
     * Calls ensureDefaults first so every element has an entry, then keeps only shown elements on
     * the requested row and sorts them by order. List.sort is stable, so elements with equal order
     * stay in enum order; for example, TIME and DATE both at 3 come out as TIME, then DATE.
     */
    private List<ClockElement> getRowElements(boolean onSecondRow) {
        ensureDefaults();
        List<ClockElement> visible = new ArrayList<>();
        for (ClockElement element : ClockElement.values()) {
            ClockElementSettings s = getElementSettings(element);
            if (s.isShow() && s.isSecondRow() == onSecondRow) {
                visible.add(element);
            }
        }
        visible.sort((a, b) -> Integer.compare(
            getElementSettings(a).getOrder(),
            getElementSettings(b).getOrder()
        ));
        return visible;
    }

    /**
     * Works like the row lists but keeps hidden elements too, sorted the same way.
     */
    public List<ClockElement> getAllRowElements(boolean secondRow) {
        ensureDefaults();
        List<ClockElement> result = new ArrayList<>();
        for (ClockElement element : ClockElement.values()) {
            ClockElementSettings s = getElementSettings(element);
            if (s.isSecondRow() == secondRow) {
                result.add(element);
            }
        }
        result.sort((a, b) -> Integer.compare(
            getElementSettings(a).getOrder(),
            getElementSettings(b).getOrder()
        ));
        return result;
    }

    /**
     * Returns 0 when no element is on that row. Orders are shared across both rows, so the maximum
     * on one row can be well above that row's element count.
     */
    public int getMaxOrderInRow(boolean secondRow) {
        int max = 0;
        for (ClockElement element : ClockElement.values()) {
            ClockElementSettings s = getElementSettings(element);
            if (s.isSecondRow() == secondRow) {
                max = Math.max(max, s.getOrder());
            }
        }
        return max;
    }

    /**
     * Renumbers all twelve elements from 1 to 12 across both rows by their current order, which
     * removes gaps and duplicates and keeps relative order. For example, orders 2, 2 and 7 for
     * TIME, DATE and BIOME, with every other element higher, become 1, 2 and 3. Row membership is
     * not touched, so each row's numbers may still skip values.
     */
    public void normalizeAllOrders() {
        List<ClockElement> all = new ArrayList<>();
        for (ClockElement element : ClockElement.values()) {
            all.add(element);
        }
        all.sort((a, b) -> Integer.compare(
            getElementSettings(a).getOrder(),
            getElementSettings(b).getOrder()
        ));
        for (int i = 0; i < all.size(); i++) {
            getElementSettings(all.get(i)).setOrder(i + 1);
        }
    }

    /**
     * Sorts all elements by order regardless of row or visibility, into a new list on each call.
     */
    public List<ClockElement> getAllElementsByOrder() {
        List<ClockElement> all = new ArrayList<>();
        for (ClockElement element : ClockElement.values()) {
            all.add(element);
        }
        all.sort((a, b) -> Integer.compare(
            getElementSettings(a).getOrder(),
            getElementSettings(b).getOrder()
        ));
        return all;
    }

    /**
     * Reaching each element through getElementSettings creates or repairs its entry; only that
     * side effect matters, so the returned settings are dropped.
     */
    private void ensureDefaults() {
        if (elements == null) {
            elements = new HashMap<>();
        }
        for (ClockElement element : ClockElement.values()) {
            getElementSettings(element);
        }
        getLayout();
    }

    /**
     * Fills every element and the layout, then renumbers so the twelve orders run from 1 to 12
     * without gaps or duplicates.
     */
    public void validate() {
        ensureDefaults();
        normalizeAllOrders();
    }
}
