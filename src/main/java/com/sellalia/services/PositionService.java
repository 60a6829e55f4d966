/*
 * Maps loose position strings onto a fixed set of underscore names and checks whether a position
 * is allowed for the info HUD, clock or equipment display. The info and equipment checks first
 * pass input through normalize, so case, spacing and separator differences are tolerated. The
 * clock check calls isValidPosition, which only trims and lowercases.
 */
package com.sellalia.services;

/**
 * Canonical position validation and normalization.
 */
public final class PositionService {
    private PositionService() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Only the three top positions pass; null or unrecognized input normalizes to "default", which
     * is rejected.
     */
    public static boolean isValidInfoPosition(String position) {
        String normalized = normalize(position);
        return "top_left".equals(normalized)
            || "top_center".equals(normalized)
            || "top_right".equals(normalized);
    }

    public static boolean isValidClockPosition(String position) {
        return isValidPosition(position);
    }

    public static boolean isValidEquipmentPosition(String position) {
        String normalized = normalize(position);
        return "top_left".equals(normalized)
            || "top_right".equals(normalized)
            || "center_left".equals(normalized)
            || "center_right".equals(normalized)
            || "bottom_left".equals(normalized)
            || "bottom_right".equals(normalized);
    }

    /**
     * Null is rejected; otherwise the trimmed, lowercased text must equal one of nine names
     * exactly, so "Top Left" or "top-left" fails here.
     */
    public static boolean isValidPosition(String value) {
        if (value == null) {
            return false;
        }

        String normalized = value.trim().toLowerCase();
        return normalized.equals("default")
            || normalized.equals("top_left")
            || normalized.equals("top_right")
            || normalized.equals("top_center")
            || normalized.equals("center_left")
            || normalized.equals("center_right")
            || normalized.equals("bottom_left")
            || normalized.equals("bottom_right")
            || normalized.equals("bottom_center");
    }

    /**
     * Never returns null: null or unrecognized input falls back to "default".
     */
    public static String normalize(String value) {
        String normalized = normalizeOrNull(value);
        return normalized != null ? normalized : "default";
    }

    public static String normalizeOrNull(String value) {
        if (value == null) {
            return null;
        }

        String normalized = value.trim().toLowerCase();
        // Dropping underscores, spaces and hyphens lets variants collapse to one key, e.g. "
        // Bottom-Center " becomes "bottom-center", then "bottomcenter", and is returned as
        // "bottom_center".
        String condensed = normalized.replace("_", "").replace(" ", "").replace("-", "");
        switch (condensed) {
            case "default":
                return "default";
            case "topleft":
                return "top_left";
            case "topcenter":
                return "top_center";
            case "topright":
                return "top_right";
            case "centerleft":
                return "center_left";
            case "centerright":
                return "center_right";
            case "bottomleft":
                return "bottom_left";
            case "bottomcenter":
                return "bottom_center";
            case "bottomright":
                return "bottom_right";
            default:
                // Anything not matched above yields null unless its trimmed, lowercased form is
                // itself one of the accepted names.
                return isValidPosition(normalized) ? normalized : null;
        }
    }
}
