package com.sellalia.enums;

import com.sellalia.services.PositionService;

/**
 * HUD screen positions supported.
 */
public final class HudPosition {

    /**
     * Presets are plain strings rather than an enum; validation and normalization rules are kept
     * in PositionService.
     */
    public static final String DEFAULT = "default";
    public static final String TOP_LEFT = "top_left";
    public static final String TOP_RIGHT = "top_right";
    public static final String TOP_CENTER = "top_center";
    public static final String CENTER_LEFT = "center_left";
    public static final String CENTER_RIGHT = "center_right";
    public static final String BOTTOM_LEFT = "bottom_left";
    public static final String BOTTOM_RIGHT = "bottom_right";
    public static final String BOTTOM_CENTER = "bottom_center";

    private HudPosition() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Normalizes a position value.
     *
     * @param value Input value
     * @return Normalized position
     */
    public static String normalize(String value) {
        // Delegates so this class and PositionService cannot disagree on what a preset is.
        return PositionService.normalize(value);
    }

    /**
     * Checks if a position value is a valid preset.
     *
     * @param value Value to check
     * @return true if valid
     */
    public static boolean isValid(String value) {
        // True only for values PositionService accepts as a preset.
        return PositionService.isValidPosition(value);
    }
}
