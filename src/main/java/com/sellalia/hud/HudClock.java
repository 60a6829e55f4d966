/*
 * Holds the text, layout and background settings for a two-line clock HUD element and writes them
 * out as UI commands. updateData stores new messages and recomputes an estimated width from the
 * text length, and isIdentical lets callers skip an update whose inputs match what is stored.
 * build appends the clock UI file once until reset is called. It then sets visibility, text,
 * anchors, layout, background and font sizes scaled by the current scale. Position, scale, offsets
 * and alignment are set separately and only take effect on the next build.
 */
package com.sellalia.hud;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.util.HudUtils;

import java.util.Objects;

public class HudClock {
    /**
     * Bounds and padding for the width estimate in calculateClockWidth, applied before scaling;
     * the per-character widths below differ by line because the two lines use different font
     * sizes.
     */
    private static final int MIN_CLOCK_WIDTH = 437;
    private static final int MAX_CLOCK_WIDTH = 1600;
    private static final int CLOCK_PADDING = 30;
    /**
     * Unscaled box heights: double when both lines have content, single otherwise.
     */
    private static final int CLOCK_BOX_HEIGHT_DOUBLE = 48;
    private static final int CLOCK_BOX_HEIGHT_SINGLE = 30;
    private static final int CLOCK_MAIN_FONT_SIZE = 13;
    private static final int CLOCK_EXT_FONT_SIZE = 11;
    private static final int CHAR_WIDTH_MAIN = 6;
    private static final int CHAR_WIDTH_EXT = 5;
    
    /**
     * Never null after construction or updateData, since null inputs are replaced with empty raw
     * messages.
     */
    private Message clockMain;
    private Message clockExtended;
    private boolean visible = true;
    private String positionName;
    private String textAlignment = "Left";
    private float scale = 1.0f;
    private int offsetX = 0;
    private int offsetY = 0;
    private int backgroundStyle = 0;
    private boolean showBackground = true;
    /**
     * Set by the first build; reset clears it so that the next build appends the UI file again.
     */
    private boolean appended = false;
    /**
     * Cached by updateData only, so changing the scale does not alter it; scaling is applied in
     * build.
     */
    private int calculatedWidth = MIN_CLOCK_WIDTH;
    /**
     * When set, build appends the clock under this selector instead of using the single-argument
     * append.
     */
    private String appendSelector;

    public void setAppendSelector(String appendSelector) {
        this.appendSelector = appendSelector;
    }

    public HudClock() {
        this.clockMain = Message.raw("");
        this.clockExtended = Message.raw("");
    }

    /**
     * Width is recomputed only here, so text changes must go through this method before build for
     * the box size to follow.
     */
    public void updateData(Message clockMain, Message clockExtended, boolean showBackground, int backgroundStyle) {
        this.clockMain = clockMain != null ? clockMain : Message.raw("");
        this.clockExtended = clockExtended != null ? clockExtended : Message.raw("");
        this.showBackground = showBackground;
        this.backgroundStyle = backgroundStyle;
        
        boolean showMain = HudUtils.hasMessageContent(this.clockMain);
        boolean showExtended = HudUtils.hasMessageContent(this.clockExtended);
        this.calculatedWidth = calculateClockWidth(this.clockMain, this.clockExtended, showMain, showExtended);
    }
    
    /**
     * Backgrounds are checked first, then both messages by their formatted text. Stored messages
     * are never null, so passing null never matches, even when the stored message is empty.
     */
    public boolean isIdentical(Message clockMain, Message clockExtended,
                               boolean showBackground, int backgroundStyle) {
        if (this.showBackground != showBackground) return false;
        if (this.backgroundStyle != backgroundStyle) return false;
        
        if (!areMessagesEqual(this.clockMain, clockMain)) return false;
        if (!areMessagesEqual(this.clockExtended, clockExtended)) return false;
        
        return true;
    }

    private static boolean areMessagesEqual(Message a, Message b) {
        if (a == b) return true;
        if (a == null || b == null) return false;

        return Objects.equals(a.getFormattedMessage(), b.getFormattedMessage());
    }

    public void setPosition(String position) {
        this.positionName = position;
    }
    
    public String getPosition() {
        return this.positionName;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public boolean isAppended() {
        return this.appended;
    }
    
    public void reset() {
        this.appended = false;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
    
    public void setOffsets(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Anything other than Left, Center or Right, including null, falls back to Left. Returns true
     * only when the stored value changes; for example, passing "Up" while already Left returns
     * false.
     */
    public boolean setAlignment(String alignment) {
        if (alignment == null || (!alignment.equals("Left") && !alignment.equals("Center") && !alignment.equals("Right"))) {
            alignment = "Left";
        }
        if (alignment.equals(this.textAlignment)) return false;
        this.textAlignment = alignment;
        return true;
    }

    /**
     * Derived from the current content on each call, so it follows the messages directly, unlike
     * the cached width.
     */
    public int getHeight() {
        boolean showMain = HudUtils.hasMessageContent(clockMain);
        boolean showExtended = HudUtils.hasMessageContent(clockExtended);
        return (showMain && showExtended) ? CLOCK_BOX_HEIGHT_DOUBLE : CLOCK_BOX_HEIGHT_SINGLE;
    }
    
    public int getWidth() {
        return this.calculatedWidth;
    }

    public void build(UICommandBuilder builder) {
        boolean showMain = HudUtils.hasMessageContent(clockMain);
        boolean showExtended = HudUtils.hasMessageContent(clockExtended);
        boolean rootVisible = visible && (showMain || showExtended);

        // The file is appended only once per reset; later builds only update properties of the
        // elements already added.
        if (!appended) {
            if (appendSelector != null) {
                builder.append(appendSelector, "Hud/Patchtale/SELLALIA_Clock.ui");
            } else {
                builder.append("Hud/Patchtale/SELLALIA_Clock.ui");
            }
            appended = true;
        }

        // Root visibility is written even when the clock is hidden, so it disappears when hidden
        // or when both lines are empty; the remaining properties are left unchanged in that case.
        builder.set("#SELLALIAClockRoot.Visible", rootVisible);

        if (!rootVisible) {
            return;
        }

        builder.set("#SELLALIAClockMain.TextSpans", clockMain);
        builder.set("#SELLALIAClockMain.Visible", showMain);
        builder.set("#SELLALIAClockExtended.TextSpans", clockExtended);
        builder.set("#SELLALIAClockExtended.Visible", showExtended);

        int targetHeight = getHeight();
        // Sizes are scaled after clamping, so the min and max widths apply to unscaled values.
        int scaledWidth = HudUtils.scaleInt(this.calculatedWidth, scale);
        int scaledHeight = HudUtils.scaleInt(targetHeight, scale);

        builder.setObject("#SELLALIAClockRoot.Anchor", 
            HudUtils.buildPositionAnchor(
                positionName, scale, scaledWidth, scaledHeight, 0, offsetX, offsetY));
        builder.setObject("#SELLALIAClockBox.Anchor", 
            HudUtils.anchorWh(scaledWidth, scaledHeight));

        builder.set("#SELLALIAClockRoot.LayoutMode", 
            HudUtils.isVerticallyCentered(positionName) ? "Middle" : "Center");

        // The absolute style value mod 3 picks the background: 0 is dark, 2 is light and 1 is
        // neither. For example, -4 gives 1, which hides both, and showBackground false also hides
        // both.
        boolean isDark = showBackground && Math.abs(backgroundStyle) % 3 == 0;
        boolean isLight = showBackground && Math.abs(backgroundStyle) % 3 == 2;

        builder.set("#SELLALIAClockBackgroundDark.Visible", isDark);
        builder.set("#SELLALIAClockBackgroundLight.Visible", isLight);
        builder.set("#SELLALIAClockMainWrapper.LayoutMode", this.textAlignment);
        builder.set("#SELLALIAClockExtendedWrapper.LayoutMode", this.textAlignment);

        builder.set("#SELLALIAClockMain.Style.FontSize", 
            HudUtils.scaleFont(CLOCK_MAIN_FONT_SIZE, scale));
        builder.set("#SELLALIAClockExtended.Style.FontSize", 
            HudUtils.scaleFont(CLOCK_EXT_FONT_SIZE, scale));
    }
    
    /**
     * Estimates each visible line as its character count times its per-character width, takes the
     * longer line, adds padding and clamps the result. For example, 20 main and 30 extended
     * characters give max(120, 150) + 30 = 180, which is raised to 437; 300 main characters give
     * 1830, which is cut to 1600.
     */
    private static int calculateClockWidth(Message clockMain, Message clockExtended,
                                          boolean showMain, boolean showExtended) {
        int mainWidth = showMain ? HudUtils.getMessageTextLength(clockMain) * CHAR_WIDTH_MAIN : 0;
        int extendedWidth = showExtended ? HudUtils.getMessageTextLength(clockExtended) * CHAR_WIDTH_EXT : 0;
        int maxContentWidth = Math.max(mainWidth, extendedWidth);
        int estimatedWidth = maxContentWidth + CLOCK_PADDING;
        return Math.max(MIN_CLOCK_WIDTH, Math.min(MAX_CLOCK_WIDTH, estimatedWidth));
    }
}
