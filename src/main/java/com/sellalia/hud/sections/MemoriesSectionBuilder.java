/*
 * Writes UI commands for the memories section: a grid of category cells, a progress bar with
 * threshold tick marks, and next-reward text. Cell and bar widths are derived from contentWidth
 * minus scaled padding, with the grid split over six columns. Grid rows and their spacers are
 * toggled from how many categories are shown. Null data hides the section, and every referenced id
 * must exist in the UI.
 */
package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.model.MemoriesDisplayData;
import com.sellalia.util.HudUtils;


/** Builds the memories section of the HUD. */
public final class MemoriesSectionBuilder {
    static final int COLUMNS = 6;
    /**
     * Four rows of COLUMNS cells, matching the four rows toggled below.
     */
    static final int MAX_CATEGORIES = 24;
    static final int MAX_TICKS = 8;

    private static final int CELL_GAP = 3;
    private static final int SECTION_PADDING = 5;
    private static final int BAR_INSET = 3;
    private static final String COUNT_COLOR = "#c9d4e6";

    private MemoriesSectionBuilder() {
    }

    public static void build(UICommandBuilder cmd, MemoriesDisplayData data, int contentWidth, float scale) {
        var visible = data != null;
        cmd.set("#SELLALIAMemoriesSpacer.Visible", visible);
        cmd.set("#SELLALIAMemoriesSection.Visible", visible);
        if (!visible) {
            return;
        }

        // Example at scale 1 with contentWidth 300: barWidth 290, cellWidth (290-15)/6 = 45, since
        // integer division drops the remainder.
        int barWidth = contentWidth - HudUtils.scaleInt(SECTION_PADDING * 2, scale);
        int cellWidth = (barWidth - (COLUMNS - 1) * HudUtils.scaleInt(CELL_GAP, scale)) / COLUMNS;
        var categories = data.categories();
        // Categories beyond MAX_CATEGORIES are dropped.
        int shown = Math.min(categories.size(), MAX_CATEGORIES);
        for (int i = 0; i < MAX_CATEGORIES; i++) {
            var id = "#SELLALIAMemoriesCat" + (i + 1);
            var cellVisible = i < shown;
            cmd.set(id + ".Visible", cellVisible);
            if (cellVisible) {
                var category = categories.get(i);
                cmd.setObject(id + ".Anchor", HudUtils.anchorWh(cellWidth, HudUtils.scaleInt(52, scale)));
                // Completed categories use the icon variant with the "Complete" suffix.
                cmd.set(id + "Icon.AssetPath", "UI/Custom/Pages/Memories/categories/" + category.id()
                        + (category.complete() ? "Complete" : "") + ".png");
                cmd.set(id + "Count.Text", category.restored() + "/" + category.total());
                cmd.set(id + "Count.Style.TextColor", category.complete() ? "#FFB700" : COUNT_COLOR);
            }
        }
        // Ceiling division, so 7 shown categories need 2 rows.
        int rows = (shown + COLUMNS - 1) / COLUMNS;
        for (int row = 1; row <= 4; row++) {
            cmd.set("#SELLALIAMemoriesRow" + row + ".Visible", row <= rows);
            if (row > 1) {
                // Spacer k sits between rows k and k+1 and is shown only with row k+1.
                cmd.set("#SELLALIAMemoriesRowSpacer" + (row - 1) + ".Visible", row <= rows);
            }
        }

        cmd.set("#SELLALIAMemoriesProgressText.Text", "Restored " + data.restored() + " / " + data.total());
        cmd.set("#SELLALIAMemoriesLevelText.Text", "Level " + data.level());
        // Fill width is barWidth minus BAR_INSET on each side, with the inset not scaled.
        int maxFillWidth = barWidth - BAR_INSET * 2;
        // Clamping total to at least 1 avoids division by zero, and capping the ratio keeps the
        // fill inside the bar. Example: 30 of 40 restored with maxFillWidth 284 gives 213.
        int maxBar = Math.max(1, data.total());
        float ratio = Math.min(1f, data.restored() / (float) maxBar);
        cmd.setObject("#SELLALIAMemoriesBarFill.Anchor", fillAnchor(Math.round(maxFillWidth * ratio)));

        var thresholds = data.thresholds();
        for (int i = 0; i < MAX_TICKS; i++) {
            var id = "#SELLALIAMemoriesTick" + (i + 1);
            // Ticks appear only for thresholds below maxBar; example left for threshold 10 of 40
            // on 284 is 71. Reached thresholds are drawn gold.
            var tickVisible = i < thresholds.size() && thresholds.get(i) < maxBar;
            cmd.set(id + ".Visible", tickVisible);
            if (tickVisible) {
                var anchor = new Anchor();
                anchor.setTop(Value.of(0));
                anchor.setBottom(Value.of(0));
                anchor.setLeft(Value.of(Math.round((float) maxFillWidth * thresholds.get(i) / maxBar)));
                anchor.setWidth(Value.of(2));
                cmd.setObject(id + ".Anchor", anchor);
                cmd.set(id + ".Background.Color",
                        data.restored() >= thresholds.get(i) ? "#FFB700" : "#8a6a2a");
            }
        }

        // A positive nextLevel means a reward remains; the grey suffix shows how many restorations
        // are still needed.
        boolean hasNext = data.nextLevel() > 0;
        cmd.set("#SELLALIAMemoriesNextText.TextSpans", hasNext
                ? Message.raw("Next reward at " + data.nextThreshold()).color("#FFB700").bold(true)
                .insert(Message.raw(" (" + (data.nextThreshold() - data.restored()) + " more)").color("#95a5a6"))
                : Message.raw("All rewards unlocked").color("#FFB700").bold(true));
        cmd.set("#SELLALIAMemoriesRewards.Visible", hasNext);
        if (hasNext) {
            cmd.set("#SELLALIAMemoriesRewards.TextSpans",
                    Message.translation("server.memories.general.chestActive.level" + data.nextLevel() + ".rewards"));
        }
    }

    /**
     * Negative widths, e.g. when contentWidth is below the padding, are clamped to 0.
     */
    private static Anchor fillAnchor(int width) {
        var anchor = new Anchor();
        anchor.setTop(Value.of(0));
        anchor.setBottom(Value.of(0));
        anchor.setLeft(Value.of(0));
        anchor.setWidth(Value.of(Math.max(0, width)));
        return anchor;
    }
}
