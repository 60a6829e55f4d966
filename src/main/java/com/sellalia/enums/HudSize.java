package com.sellalia.enums;

/**
 * HUD size presets and the scale each one applies.
 */
public enum HudSize {
    SMALL("small", 0.75f),
    MEDIUM("medium", 1.0f),
    LARGE("large", 1.25f);

    private final String key;
    private final float scale;

    HudSize(String key, float scale) {
        this.key = key;
        this.scale = scale;
    }

    /** Canonical key stored in config files. */
    public String getKey() {
        return key;
    }

    /** Scale factor of this preset, inside 0.25..1.5. */
    public float getScale() {
        return scale;
    }

    /**
     * Parses a HUD size string to enum.
     * Accepts the keys and the aliases "s", "m", "l", "normal" and "default" (case-insensitive).
     *
     * @param value String to parse
     * @return HudSize or null if invalid
     */
    public static HudSize fromString(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim().toLowerCase();
        return switch (normalized) {
            case "small", "s" -> SMALL;
            case "medium", "m", "normal", "default" -> MEDIUM;
            case "large", "l" -> LARGE;
            default -> null;
        };
    }

    /**
     * Normalizes a size value to its canonical key.
     *
     * @param value Input value
     * @return Canonical key or null
     */
    public static String normalize(String value) {
        HudSize size = fromString(value);
        return size != null ? size.getKey() : null;
    }
}
