package com.hypixel.hytale.server.core.asset.util;

import com.hypixel.hytale.protocol.Color;

/** Stand-in for the game server's API: colour conversions. */
public final class ColorParseUtil {

    private ColorParseUtil() {
        throw new UnsupportedOperationException("Utility class");
    }

    /** "#rrggbb" for the colour, or null for null. */
    public static String colorToHexString(Color color) {
        if (color == null) {
            return null;
        }
        return String.format("#%02x%02x%02x", color.red & 0xFF, color.green & 0xFF, color.blue & 0xFF);
    }
}
