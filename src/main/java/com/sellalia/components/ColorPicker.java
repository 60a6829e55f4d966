package com.sellalia.components;

/**
 * Converts the colour values a colour picker sends into the form the settings store.
 */
public final class ColorPicker {

    private ColorPicker() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Converts a picker colour ("#rrggbb", "#rrggbbaa" or "rrggbb") to lowercase
     * "#rrggbb". An alpha part is dropped; input that is no colour comes back unchanged.
     *
     * @param color Colour sent by the picker
     * @return Lowercase "#rrggbb", or the input when it is no colour
     */
    public static String rgbToHex(String color) {
        if (color == null) {
            return null;
        }
        String hex = color.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (!hex.matches("[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")) {
            return color;
        }
        return "#" + hex.substring(0, 6).toLowerCase();
    }
}
