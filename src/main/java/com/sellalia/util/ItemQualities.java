/*
 * Turns an item-quality index into a coloured display label, a hex text colour or a slot texture
 * by looking up ItemQuality assets. label and colorHex share resolve, which hides non-positive
 * indices and qualities not marked as having a visible label; slotTexture does its own lookup.
 */
package com.sellalia.util;

import com.hypixel.hytale.protocol.Color;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemQuality;

import javax.annotation.Nullable;

public final class ItemQualities {

    private ItemQualities() {
        throw new UnsupportedOperationException("Utility class");
    }

    @Nullable
    public static Message label(int qualityIndex) {
        ItemQuality quality = resolve(qualityIndex);
        if (quality == null) return null;

        String key = quality.getLocalizationKey();
        // A non-blank localisation key becomes a translated message; otherwise the humanised asset
        // id is shown as raw text.
        Message name = key != null && !key.isBlank()
                ? Message.translation(key)
                : Message.raw(humanize(quality.getId()));

        String color = toHex(quality.getTextColor());
        return color != null ? name.color(color) : name;
    }

    @Nullable
    public static String colorHex(int qualityIndex) {
        ItemQuality quality = resolve(qualityIndex);
        return quality != null ? toHex(quality.getTextColor()) : null;
    }

    /**
     * Unlike resolve, this performs neither the positive-index check nor the visible-label check.
     */
    @Nullable
    public static String slotTexture(int qualityIndex) {
        return SafeOperations.safely(() -> {
            ItemQuality quality = ItemQuality.getAssetMap().getAsset(qualityIndex);
            return quality != null ? quality.getSlotTexture() : null;
        }, null, "Failed to resolve slot texture");
    }

    @Nullable
    private static ItemQuality resolve(int qualityIndex) {
        // An index of 0 or below is treated as no quality.
        if (qualityIndex <= 0) return null;
        return SafeOperations.safely(() -> {
            ItemQuality quality = ItemQuality.getAssetMap().getAsset(qualityIndex);
            return (quality != null && quality.isVisibleQualityLabel()) ? quality : null;
        }, null, "Failed to resolve item quality");
    }

    @Nullable
    private static String toHex(@Nullable Color color) {
        if (color == null) return null;
        // Masking holds each channel to 0..255, so a component stored as a negative signed byte
        // still prints as two hex digits. For example, (255, 128, 0) gives "#ff8000".
        return String.format("#%02x%02x%02x", color.red & 0xFF, color.green & 0xFF, color.blue & 0xFF);
    }

    private static String humanize(String id) {
        if (id == null) return "";
        String s = id.replace('_', ' ');
        // Only the first character is upper-cased: "rare_item" becomes "Rare item".
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
