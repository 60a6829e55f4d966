package com.sellalia.config;

import com.sellalia.enums.HudMode;
import com.sellalia.enums.HudPosition;
import com.sellalia.enums.HudSize;

/**
 * Global configuration loaded from config.json.
 * Contains settings that apply server-wide.
 */
public class Config {

    /**
     * Eye height in blocks; validate() keeps it within 0 to 10.
     */
    private double eyeHeight = 1.62;

    /**
     * validate() keeps the reach within 1 to 100.
     */
    private double maxReach = 10.0;

    /**
     * validate() keeps the offset within 0 to 5.
     */
    private double rayStartOffset = 0.4;

    /**
     * validate() keeps both tick intervals within 1 to 100.
     */
    private int lookUpdateIntervalTicks = 3;

    private int clockUpdateIntervalTicks = 20;

    /**
     * validate() keeps this within 1 to 60 seconds.
     */
    private int combatFocusSeconds = 5;

    /**
     * "OFF" is also the fallback when HudMode.normalize does not recognize the stored value.
     */
    private String defaultHudMode = "OFF";

    private String defaultHudSize = HudSize.MEDIUM.getKey();

    /** Default position for the info panel (falls back to top_right). */
    private String defaultInfoPosition;

    /** Default position for the clock panel (falls back to top_right). */
    private String defaultClockPosition;

    /** Default visibility for the clock panel (default: visible). */
    private boolean defaultClockVisible = true;

    // requires-op is the deprecated boolean. Left null for new configs.
    private Boolean requiresOp = null;

    // Default: "none" means all players can access Sellalia (no OP restriction).
    private String permissionMode = "none";

    /**
     * This can be null after deserialization; validate() and getGuiElements() create it on demand.
     */
    private GUIElements guiElements;

    // Legacy booleans folded into guiElements. Still deserialized so old configs keep working.
    private Boolean clockEnabled = null;
    private Boolean equipmentEnabled = null;

    // Global, server-wide clock display defaults.
    private ClockDisplaySettings defaultClockDisplay;

    // Global, server-wide gameplay-display defaults.
    private SimpleDisplaySettings defaultSimpleDisplay;

    /**
     * Out-of-range values snap to the nearer bound rather than resetting to a default. For
     * example, a maxReach of 250 becomes 100, and 0.5 becomes 1.
     */
    private static final double MIN_EYE_HEIGHT = 0.0;
    private static final double MAX_EYE_HEIGHT = 10.0;
    private static final double MIN_MAX_REACH = 1.0;
    private static final double MAX_MAX_REACH = 100.0;
    private static final double MIN_RAY_START_OFFSET = 0.0;
    private static final double MAX_RAY_START_OFFSET = 5.0;
    private static final int MIN_TICK_INTERVAL = 1;
    private static final int MAX_TICK_INTERVAL = 100;

    /**
     * Validates all config values and applies safe defaults for out-of-range values.
     */
    public void validate() {
        // The default here replaces only NaN or infinite input. Finite values outside the range
        // are clamped to a bound.
        eyeHeight = clamp(eyeHeight, MIN_EYE_HEIGHT, MAX_EYE_HEIGHT, 1.62);

        maxReach = clamp(maxReach, MIN_MAX_REACH, MAX_MAX_REACH, 10.0);

        rayStartOffset = clamp(rayStartOffset, MIN_RAY_START_OFFSET, MAX_RAY_START_OFFSET, 0.4);

        lookUpdateIntervalTicks = clamp(lookUpdateIntervalTicks, MIN_TICK_INTERVAL, MAX_TICK_INTERVAL, 4);

        clockUpdateIntervalTicks = clamp(clockUpdateIntervalTicks, MIN_TICK_INTERVAL, MAX_TICK_INTERVAL, 10);

        combatFocusSeconds = clamp(combatFocusSeconds, 1, 60, 5);

        // The display settings must exist before validate() is called on them.
        if (defaultClockDisplay == null) {
            defaultClockDisplay = new ClockDisplaySettings();
        }
        defaultClockDisplay.validate();

        if (defaultSimpleDisplay == null) {
            defaultSimpleDisplay = new SimpleDisplaySettings();
        }

        // Normalize alias values so stored config is consistent.
        String normalizedHudMode = HudMode.normalize(defaultHudMode);
        defaultHudMode = (normalizedHudMode != null) ? normalizedHudMode : "OFF";
        String normalizedHudSize = HudSize.normalize(defaultHudSize);
        defaultHudSize = (normalizedHudSize != null) ? normalizedHudSize : HudSize.MEDIUM.getKey();

        // The isValid check runs first, so normalize only receives recognized values or aliases.
        if (defaultInfoPosition == null || !HudPosition.isValid(defaultInfoPosition)) {
            defaultInfoPosition = "top_right";
        } else {
            // Normalize position aliases on config reload.
            defaultInfoPosition = HudPosition.normalize(defaultInfoPosition);
        }
        if (defaultClockPosition == null || !HudPosition.isValid(defaultClockPosition)) {
            defaultClockPosition = "top_right";
        } else {
            defaultClockPosition = HudPosition.normalize(defaultClockPosition);
        }

        // guiElements must exist before the legacy booleans below can be folded into it.
        if (guiElements == null) {
            guiElements = new GUIElements();
        }
        // Fold the legacy booleans into guiElements, then drop them so they no longer read as user-set.
        if (clockEnabled != null) {
            guiElements.setClockEnabled(clockEnabled);
            // With Gson's default null handling, a null field is left out on save, so the legacy
            // key disappears from config.json.
            clockEnabled = null;
        }
        if (equipmentEnabled != null) {
            guiElements.setEquipmentEnabled(equipmentEnabled);
            equipmentEnabled = null;
        }

        // Migrate old requires-op=true to permission-mode="op".
        // Only apply the migration if permission-mode is still the default "none";
        // any explicit permission-mode setting wins over the deprecated requires-op.
        if (requiresOp != null) {
            // A requiresOp of false changes nothing; in both cases the flag is cleared below.
            if (requiresOp && "none".equals(permissionMode)) {
                permissionMode = "op";
            }
            requiresOp = null;
        }

        // Validate permission-mode; fall back to "none" for unknown values.
        if (permissionMode == null || (!permissionMode.equals("none") && !permissionMode.equals("op") && !permissionMode.equals("custom"))) {
            // Null and unrecognized modes both fall back to "none".
            permissionMode = "none";
        }
    }

    /**
     * Clamps a value to a range. Uses Double.NaN/Infinite checks to catch invalid JSON input.
     */
    private double clamp(double value, double min, double max, double defaultValue) {
        // Every comparison with NaN is false, so without this check NaN would pass both bound
        // tests and be returned unchanged.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return defaultValue;
        }
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * Integers cannot be NaN or infinite, so a value outside the range always snaps to the nearer
     * bound. For example, 0 ticks becomes 1.
     */
    private int clamp(int value, int min, int max, int defaultValue) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public double getEyeHeight() {
        return eyeHeight;
    }

    /**
     * Setters do not range-check. Values are only clamped when validate() runs.
     */
    public void setEyeHeight(double eyeHeight) {
        this.eyeHeight = eyeHeight;
    }

    public double getMaxReach() {
        return maxReach;
    }

    public void setMaxReach(double maxReach) {
        this.maxReach = maxReach;
    }

    public double getRayStartOffset() {
        return rayStartOffset;
    }

    public void setRayStartOffset(double rayStartOffset) {
        this.rayStartOffset = rayStartOffset;
    }

    public int getLookUpdateIntervalTicks() {
        return lookUpdateIntervalTicks;
    }

    public void setLookUpdateIntervalTicks(int interval) {
        this.lookUpdateIntervalTicks = interval;
    }

    public int getCombatFocusSeconds() {
        return combatFocusSeconds;
    }

    public int getClockUpdateIntervalTicks() {
        return clockUpdateIntervalTicks;
    }

    public void setClockUpdateIntervalTicks(int interval) {
        this.clockUpdateIntervalTicks = interval;
    }

    public String getDefaultHudMode() {
        return defaultHudMode;
    }

    public void setDefaultHudMode(String defaultHudMode) {
        this.defaultHudMode = defaultHudMode;
    }

    /**
     * This falls back to "top_right" even when validate() has never run.
     */
    public String getDefaultInfoPosition() {
        return defaultInfoPosition != null ? defaultInfoPosition : "top_right";
    }

    /**
     * The value is normalized on every read, so an alias passed to setDefaultHudSize still comes
     * back as a canonical key.
     */
    public String getDefaultHudSize() {
        String normalized = HudSize.normalize(defaultHudSize);
        return normalized != null ? normalized : HudSize.MEDIUM.getKey();
    }

    public void setDefaultHudSize(String defaultHudSize) {
        this.defaultHudSize = defaultHudSize;
    }

    public void setDefaultInfoPosition(String defaultInfoPosition) {
        this.defaultInfoPosition = defaultInfoPosition;
    }

    public String getDefaultClockPosition() {
        return defaultClockPosition != null ? defaultClockPosition : "top_right";
    }

    public void setDefaultClockPosition(String defaultClockPosition) {
        this.defaultClockPosition = defaultClockPosition;
    }

    public boolean getDefaultClockVisible() {
        return defaultClockVisible;
    }

    public void setDefaultClockVisible(boolean defaultClockVisible) {
        this.defaultClockVisible = defaultClockVisible;
    }

    public String getPermissionMode() {
        return permissionMode;
    }

    public void setPermissionMode(String mode) {
        this.permissionMode = mode;
    }

    /**
     * The field is created lazily, so this never returns null.
     */
    public GUIElements getGuiElements() {
        if (guiElements == null) {
            guiElements = new GUIElements();
        }
        return guiElements;
    }

    public boolean isInfoPanelEnabled() {
        return getGuiElements().isInfoPanelEnabled();
    }

    public boolean isClockEnabled() {
        return getGuiElements().isClockEnabled();
    }

    public boolean isEquipmentEnabled() {
        return getGuiElements().isEquipmentEnabled();
    }

    public ClockDisplaySettings getDefaultClockDisplay() {
        if (defaultClockDisplay == null) {
            defaultClockDisplay = new ClockDisplaySettings();
        }
        return defaultClockDisplay;
    }

    public void setDefaultClockDisplay(ClockDisplaySettings defaultClockDisplay) {
        this.defaultClockDisplay = defaultClockDisplay;
    }

    public SimpleDisplaySettings getDefaultSimpleDisplay() {
        if (defaultSimpleDisplay == null) {
            defaultSimpleDisplay = new SimpleDisplaySettings();
        }
        return defaultSimpleDisplay;
    }

    public void setDefaultSimpleDisplay(SimpleDisplaySettings defaultSimpleDisplay) {
        this.defaultSimpleDisplay = defaultSimpleDisplay;
    }
}
