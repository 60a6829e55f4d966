package com.sellalia.enums;

/**
 * HUD display modes supported.
 */
public enum HudMode {
    OFF(0),
    SIMPLE(1),
    FULL(2),
    CLOCK(3);

    private final int id;

    HudMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Parses a HUD mode string/ID to enum.
     * Accepts: "0-3", "OFF", "SIMPLE", "FULL", "CLOCK" (case-insensitive)
     *
     * @param value String to parse
     * @return HudMode or null if invalid
     */
    public static HudMode fromString(String value) {
        if (value == null) {
            return null;
        }
        // Trimming and upper-casing make " full " and "Full" match; numeric ids map to the same
        // constants.
        String normalized = value.trim().toUpperCase();
        return switch (normalized) {
            case "0", "OFF" -> OFF;
            case "1", "SIMPLE" -> SIMPLE;
            case "2", "FULL" -> FULL;
            case "3", "CLOCK" -> CLOCK;
            // Unknown, empty or blank input gives null, not a default mode.
            default -> null;
        };
    }

    /**
     * Normalizes a display mode value to canonical enum name.
     *
     * @param value Input value
     * @return Normalized enum name or null
     */
    public static String normalize(String value) {
        // Example: "2" and " full " both normalize to "FULL"; invalid input gives null.
        HudMode mode = fromString(value);
        return mode != null ? mode.name() : null;
    }
}
