/*
 * Provides sizing and placement helpers for HUD panels. It measures Message trees recursively,
 * scales pixel and font sizes by a clamped factor, and builds Anchor objects. buildPositionAnchor
 * turns a position name plus offsets into edge distances for one of the named screen spots.
 */
package com.sellalia.util;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.sellalia.enums.HudPosition;

import java.util.List;

public class HudUtils {

    public static final int DEFAULT_HUD_WIDTH = 437;

    public static final int FULL_HUD_WIDTH = 650;

    public static final int FULL_HUD_SINGLE_COL_WIDTH = 370;

    public static final int DEFAULT_HUD_OFFSET = 20;

    public static final int DEFAULT_TOP_CENTER_OFFSET = 48;

    public static final int DEFAULT_BOTTOM_OFFSET = 20;

    public static final int DEFAULT_BOTTOM_CENTER_OFFSET = 140;

    public static final int DEFAULT_CENTER_OFFSET = 0;

    /**
     * Searches the message tree depth-first and returns true at the first node whose raw text is
     * not just whitespace.
     */
    public static boolean hasMessageContent(Message message) {
        if (message == null) return false;
        String rawText = message.getRawText();
        if (rawText != null && !rawText.trim().isEmpty()) {
            return true;
        }
        List<Message> children = message.getChildren();
        if (children != null && !children.isEmpty()) {
            for (Message child : children) {
                if (hasMessageContent(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sums the raw text length of every node in the tree, whitespace included; a null message
     * counts as 0.
     */
    public static int getMessageTextLength(Message message) {
        if (message == null) return 0;
        int length = 0;
        String rawText = message.getRawText();
        if (rawText != null) {
            length += rawText.length();
        }
        List<Message> children = message.getChildren();
        if (children != null && !children.isEmpty()) {
            for (Message child : children) {
                length += getMessageTextLength(child);
            }
        }
        return length;
    }

    public static int scaleInt(int base, float scale) {
        // The floor of 1 keeps tiny sizes visible: base 3 at scale 0.25 rounds 0.75 to 1.
        return Math.max(1, Math.round(base * scale));
    }

    public static int scaleFont(int base, float scale) {
        // Fonts never go below 8: base 14 at scale 0.5 gives 7, which is raised to 8.
        return Math.max(8, Math.round(base * scale));
    }

    public static float clampScale(float scale) {
        // NaN is checked explicitly because Math.max and Math.min would pass it through. The value
        // is then held in 0.25..1.5, so 2.0 becomes 1.5.
        if (Float.isNaN(scale) || Float.isInfinite(scale)) return 1.0f;
        return Math.max(0.25f, Math.min(1.5f, scale));
    }

    public static Anchor anchorWidth(int width) {
        Anchor anchor = new Anchor();
        anchor.setWidth(Value.of(width));
        return anchor;
    }

    public static Anchor anchorWh(int width, int height) {
        Anchor anchor = new Anchor();
        anchor.setWidth(Value.of(width));
        anchor.setHeight(Value.of(height));
        return anchor;
    }

    /**
     * Pins both side edges to 0, so the element spans its parent's width at a fixed height.
     */
    public static Anchor anchorLeftRightHeight(int height) {
        Anchor anchor = new Anchor();
        anchor.setLeft(Value.of(0));
        anchor.setRight(Value.of(0));
        anchor.setHeight(Value.of(height));
        return anchor;
    }

    /**
     * Compares the normalised name, so any spelling that HudPosition.normalize maps to a
     * centre-side position counts.
     */
    public static boolean isVerticallyCentered(String positionName) {
        String normalized = HudPosition.normalize(positionName);
        return "center_left".equals(normalized) || "center_right".equals(normalized);
    }

    /**
     * Same as the full overload with both custom offsets at 0.
     */
    public static Anchor buildPositionAnchor(String positionName, float scale, int width, int height, int extraTopOffset) {
        return buildPositionAnchor(positionName, scale, width, height, extraTopOffset, 0, 0);
    }

    /**
     * Width and height are set only when positive. Height is also left unset for vertically
     * centred positions, where top and bottom are both set instead.
     */
    public static Anchor buildPositionAnchor(String positionName, float scale, int width, int height, int extraTopOffset, int customOffsetX, int customOffsetY) {
        String normalized = HudPosition.normalize(positionName);
        Anchor anchor = new Anchor();
        if (width > 0) {
            anchor.setWidth(Value.of(width));
        }
        if (height > 0 && !isVerticallyCentered(normalized)) {
            anchor.setHeight(Value.of(height));
        }

        if (normalized.equals("top_left")) {
            anchor.setTop(Value.of(DEFAULT_HUD_OFFSET + extraTopOffset + customOffsetY));
            anchor.setLeft(Value.of(DEFAULT_HUD_OFFSET + customOffsetX));
        } else if (normalized.equals("top_center")) {
            anchor.setTop(Value.of(DEFAULT_TOP_CENTER_OFFSET + extraTopOffset + customOffsetY));
            anchor.setHorizontal(Value.of(customOffsetX));
        } else if (normalized.equals("center_left")) {
            // Top gets y and bottom gets -y, so both edges shift together. With y = 10 the panel
            // moves 10 down without changing its span.
            anchor.setTop(Value.of(customOffsetY));
            anchor.setBottom(Value.of(-(customOffsetY)));
            anchor.setLeft(Value.of(DEFAULT_HUD_OFFSET + customOffsetX));
        } else if (normalized.equals("center_right")) {
            anchor.setTop(Value.of(customOffsetY));
            anchor.setBottom(Value.of(-(customOffsetY)));
            // Right-edge offsets subtract customOffsetX, so a positive X still moves the panel
            // rightward.
            anchor.setRight(Value.of(DEFAULT_HUD_OFFSET - customOffsetX));
        } else if (normalized.equals("bottom_left")) {
            // Bottom offsets subtract customOffsetY, so a positive Y still moves the panel down,
            // while extraTopOffset lifts it away from the bottom edge.
            anchor.setBottom(Value.of(DEFAULT_HUD_OFFSET + extraTopOffset - customOffsetY));
            anchor.setLeft(Value.of(DEFAULT_HUD_OFFSET + customOffsetX));
        } else if (normalized.equals("bottom_center")) {
            anchor.setBottom(Value.of(DEFAULT_BOTTOM_CENTER_OFFSET + extraTopOffset - customOffsetY));
            anchor.setHorizontal(Value.of(customOffsetX));
        } else if (normalized.equals("bottom_right")) {
            anchor.setBottom(Value.of(DEFAULT_HUD_OFFSET + extraTopOffset - customOffsetY));
            anchor.setRight(Value.of(DEFAULT_HUD_OFFSET - customOffsetX));
        } else {
            // Any name not matched above lands in the top-right corner.
            anchor.setTop(Value.of(DEFAULT_HUD_OFFSET + extraTopOffset + customOffsetY));
            anchor.setRight(Value.of(DEFAULT_HUD_OFFSET - customOffsetX));
        }

        return anchor;
    }
}
