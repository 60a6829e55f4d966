package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.config.FurnaceDisplayDetails;
import com.sellalia.model.ProcessingDisplayData;
import com.sellalia.util.HudUtils;

import java.util.List;

/**
 * Builds the furnace/processing block status panel.
 *
 * <p>The status panel is <b>one row</b> of columns — Fuel | Input | Output — with an
 * optional progress bar docked to the bottom.
 *
 * <pre>
 *   Fuel   Input   Output
 *   [F]  &gt;  [I1] [I2] [I3]  &gt;  [O1] [O2]
 *                                 [O3] [O4]
 *   ----progress----------------
 * </pre>
 *
 * <h3>Layout is computed, not hardcoded</h3>
 * Every anchor, width and scale is derived from the slot counts and the available
 * content width. Fuel, arrows and inputs form the <em>left</em> group; outputs occupy
 * the <em>right</em> group (one row up to 2 slots, two rows beyond) and the space
 * between the groups flexes.
 */
public final class ProcessingSectionBuilder {
    /**
     * Static helper only; never instantiated.
     */
    private ProcessingSectionBuilder() {
    }

    /**
     * These caps match the numbered slot elements (Input1..3, Output1..4). Extra slots or items
     * past them are dropped.
     */
    public static final int MAX_INPUTS = 3;
    public static final int MAX_OUTPUTS = 4;

    /** Upper bound on a slot edge. */
    private static final int MAX_SLOT = 65;
    /**
     * GAP is the spacing between adjacent slots within a column and between the two output rows.
     */
    private static final int GAP = 5;
    /**
     * Arrows keep this fixed reference width whatever the slot size, so only slots shrink to fit.
     */
    private static final int ARROW = 36;
    /** Height of a label row. */
    private static final int LABEL = 20;
    /** Minimum blank space between the fuel+inputs block and the outputs column. */
    private static final int MIN_COLUMN_GAP = 4;

    /** Inner padding on each side of the section. */
    private static final int SECTION_PADDING = 5;

    /** Bottom progress bar height when there is only one output row. */
    private static final int BAR_HEIGHT = 30;
    /** Progress fill inset from the bar frame, so the border stays visible on both sides. */
    private static final int BAR_INSET = 4;

    /** Computed geometry for one layout; sizes are in reference (scale-1) px. */
    record Layout(
        boolean fuel,
        int inputs,
        int outputs,
        boolean labels,
        /** Edge of every slot. */
        int slot,
        /** Width of arrow 1 (fuel→input1) / arrow 2 (last→output1), 0 when that arrow is hidden. */
        int arrow1,
        int arrow2,
        /** Width of the fuel+arrows+inputs block on the left. */
        int leftWidth,
        /** Width of the output column block on the right. */
        int outputWidth,
        /** Width of the flex spacer between the two groups. */
        int columnGap) {

        /** Rows the output grid needs: 1 up to two slots, otherwise 2 (no third row). */
        int outputRows() {
            // Integer halving: 0 outputs give 0 rows, 1–2 give 1, and 3–4 give 2. MAX_OUTPUTS
            // keeps it from reaching 3.
            return (outputs + 1) / 2;
        }

        /** Width of the input column, derived from its slots. */
        int inputWidth() {
            return ProcessingSectionBuilder.span(inputs, slot);
        }

        /** Full row width: left block + middle gap + output group. */
        int width() {
            return leftWidth + columnGap + outputWidth;
        }

        /** Width of the bottom progress bar; with a second output row it stops short of
         *  the output group so that row fits beside it, otherwise it spans the full width. */
        int barWidth() {
            // Example: width 300, outputWidth 73 gives a bar of 300 - 73 - 5 = 222, leaving room
            // for the second output row.
            return outputRows() > 1 ? width() - outputWidth - GAP : width();
        }

        /** Height of the bottom bar: one slot tall beside a second output row,
         *  otherwise {@link #BAR_HEIGHT}. */
        int bottomHeight() {
            return outputRows() > 1 ? slot : BAR_HEIGHT;
        }
    }

    /**
     * n slots with n-1 gaps between them, e.g. 3 slots of 34 give 102 + 10 = 112. Zero or fewer
     * slots take no width.
     */
    private static int span(int n, int slot) {
        return n > 0 ? (n * slot) + ((n - 1) * GAP) : 0;
    }

    /**
     * Derives the layout for the given content width and slot counts. The slot edge is
     * the largest size at which fuel + arrows + inputs + outputs all fit one row,
     * capped at {@link #MAX_SLOT}.
     */
    static Layout layout(int contentWidth, int fuelSlots, int inputSlots, int outputSlots, boolean labels) {
        boolean fuel = fuelSlots > 0;
        int inputs = Math.min(inputSlots, MAX_INPUTS);
        int outputs = Math.min(outputSlots, MAX_OUTPUTS);
        // Outputs wrap at two columns, so at most two of them count toward the row width.
        int outCols = Math.min(outputs, 2);
        // Arrow 1 appears only when there is both a fuel slot and an input to point at.
        boolean showArrow1 = fuel && inputs > 0;
        // Arrow 2 needs something on the left (fuel or inputs) and at least one output.
        boolean showArrow2 = (fuel || inputs > 0) && outputs > 0;

        // Everything that is not a slot is "chrome". The slot edge is what remains after chrome,
        // shared equally among the slots.
        int slots = (fuel ? 1 : 0) + inputs + outCols;
        int chromeW = (showArrow1 ? ARROW : 0) + (showArrow2 ? ARROW : 0)
            + Math.max(0, inputs - 1) * GAP
            + Math.max(0, outCols - 1) * GAP
            + MIN_COLUMN_GAP;
        // Example: contentWidth 300 with fuel, 3 inputs and 4 outputs gives 6 slots and chrome
        // 36+36+10+5+4 = 91, so slot = min(65, 209/6) = 34. With no slots at all, the edge
        // defaults to MAX_SLOT.
        int slot = slots > 0
            ? Math.min(MAX_SLOT, (contentWidth - chromeW) / slots)
            : MAX_SLOT;
        int arrow1 = showArrow1 ? ARROW : 0;
        int arrow2 = showArrow2 ? ARROW : 0;
        int leftWidth = (fuel ? slot : 0) + arrow1 + span(inputs, slot) + arrow2;
        int outputWidth = span(outCols, slot);
        // The gap absorbs the remainder from the floor division and any width freed by the
        // MAX_SLOT cap. Example above: 300 - 218 - 73 = 9.
        int columnGap = Math.max(MIN_COLUMN_GAP, contentWidth - leftWidth - outputWidth);
        return new Layout(fuel, inputs, outputs, labels, slot, arrow1, arrow2, leftWidth, outputWidth, columnGap);
    }

    /** Reference (scale-1) px to a panel-scaled int. */
    private static int scaled(int base, float scale) {
        return HudUtils.scaleInt(base, scale);
    }

    public static void build(
        UICommandBuilder builder,
        ProcessingDisplayData data,
        float scale,
        int contentWidth,
        FurnaceDisplayDetails furnaceDisplaySettings) {
        // fillSlot only writes ItemId for a non-null item and only shows the quantity when it is
        // above 1. Resetting every slot first keeps items from a previous build from lingering.
        clearSlots(builder);

        // Null settings means every visual is shown. The whole section is hidden when there is no
        // data or when every visual is disabled.
        boolean hasProcessing = data != null && data.hasProcessingData()
            && (furnaceDisplaySettings == null || furnaceDisplaySettings.hasAnyVisualEnabled());
        builder.set("#SELLALIAProcessingSpacer.Visible", hasProcessing);
        builder.set("#SELLALIAProcessingSection.Visible", hasProcessing);
        if (!hasProcessing) {
            return;
        }

        boolean showFuel = furnaceDisplaySettings == null || furnaceDisplaySettings.isShowFuel();
        boolean showIngredients = furnaceDisplaySettings == null || furnaceDisplaySettings.isShowIngredients();
        boolean showOutput = furnaceDisplaySettings == null || furnaceDisplaySettings.isShowOutput();
        boolean showProgress = furnaceDisplaySettings == null || furnaceDisplaySettings.isShowProgress();
        boolean showFuelLabel = furnaceDisplaySettings == null || furnaceDisplaySettings.isShowFuelLabel();
        boolean showIngredientsLabel = furnaceDisplaySettings == null || furnaceDisplaySettings.isShowIngredientsLabel();
        boolean showOutputLabel = furnaceDisplaySettings == null || furnaceDisplaySettings.isShowOutputLabel();

        // Each count is at least the number of items actually present. A fuel item still gets a
        // slot when the reported fuel slot count is 0.
        int fuelSlots = showFuel ? Math.max(data.getFuelSlots(), data.getFuelItemId() != null ? 1 : 0) : 0;
        int inputSlots = showIngredients ? Math.max(data.getInputSlots(), data.getInputs().size()) : 0;
        int outputSlots = showOutput ? Math.max(data.getOutputSlots(), data.getOutputs().size()) : 0;
        // The label row is all-or-nothing. If any visible column wants a label, every column gets
        // the row so the slots stay aligned.
        boolean anyLabel = (fuelSlots > 0 && showFuelLabel)
            || (inputSlots > 0 && showIngredientsLabel)
            || (outputSlots > 0 && showOutputLabel);

        // Padding is removed from both sides before the layout is derived.
        Layout l = layout(contentWidth - (SECTION_PADDING * 2), fuelSlots, inputSlots, outputSlots, anyLabel);
        int slotPx = scaled(l.slot(), scale);
        // Icon fills 80% of the slot.
        int iconPx = scaled(Math.round(l.slot() * 0.8f), scale);
        int qtyFont = HudUtils.scaleFont(12, scale);
        int labelRowPx = scaled(LABEL, scale);

        // Shared inner row: every column child shares this height.
        builder.setObject("#SELLALIAProcessingMainRow.Anchor",
            HudUtils.anchorLeftRightHeight(scaled((anyLabel ? LABEL : 0) + l.slot(), scale)));
        // Flex spacer that pushes the output group to the right edge.
        builder.setObject("#SELLALIAProcessingColumnSpacer.Anchor",
            HudUtils.anchorWidth(scaled(l.columnGap(), scale)));

        // A disabled label gets empty text rather than being hidden, so its column keeps the
        // shared label row height.
        setLabel(builder, "Fuel", anyLabel, showFuelLabel ? "Fuel" : "");
        setLabel(builder, "Input", anyLabel, showIngredientsLabel ? "Input" : "");
        setLabel(builder, "Output", anyLabel, showOutputLabel ? "Output" : "");

        // ---- Fuel column: one slot --------------------------------------------------
        builder.set("#SELLALIAProcessingFuelColumn.Visible", l.fuel());
        if (l.fuel()) {
            builder.setObject("#SELLALIAProcessingFuelColumn.Anchor", HudUtils.anchorWidth(slotPx));
            fillSlot(builder, "Fuel", true, slotPx, iconPx, qtyFont,
                data.getFuelItemId(), data.getFuelQuantity());
        }

        // ---- Arrows: box height tracks the slot so arrow and slot match ----
        setArrow(builder, 1, l.arrow1(), anyLabel, slotPx, labelRowPx, scale);
        setArrow(builder, 2, l.arrow2(), anyLabel, slotPx, labelRowPx, scale);

        // ---- Input column -----------------------------------------------------------
        builder.set("#SELLALIAProcessingInputColumn.Visible", l.inputs() > 0);
        if (l.inputs() > 0) {
            builder.setObject("#SELLALIAProcessingInputColumn.Anchor",
                HudUtils.anchorWidth(scaled(l.inputWidth(), scale)));
        }
        List<ProcessingDisplayData.SlotData> inputs = data.getInputs();
        // The loop runs over every element so unused ones are hidden. A slot beyond the item list
        // is shown empty with a null item.
        for (int i = 0; i < MAX_INPUTS; i++) {
            ProcessingDisplayData.SlotData item = i < inputs.size() ? inputs.get(i) : null;
            fillSlot(builder, "Input" + (i + 1), i < l.inputs(), slotPx, iconPx, qtyFont,
                item != null ? item.getItemId() : null,
                item != null ? item.getQuantity() : 0);
            // Spacer k sits between Input k and Input k+1. It shows only when the next input is
            // visible.
            if (i < 2) { // one gap between each adjacent input pair
                builder.set("#SELLALIAProcessingInput" + (i + 1) + "Spacer.Visible", i + 1 < l.inputs());
            }
        }

        // ---- Output column: one row up to two slots, two rows beyond ---------------
        int outputColumnWidth = scaled(l.outputWidth(), scale);
        builder.set("#SELLALIAProcessingOutputsGroup.Visible", l.outputs() > 0);
        if (l.outputs() > 0) {
            builder.setObject("#SELLALIAProcessingOutputsGroup.Anchor",
                HudUtils.anchorWidth(outputColumnWidth));
            // Pin each row's frame so the two rows align regardless of how many are filled.
            builder.setObject("#SELLALIAProcessingOutputRow1.Anchor",
                HudUtils.anchorWh(outputColumnWidth, slotPx));
            builder.setObject("#SELLALIAProcessingOutputRow2.Anchor",
                HudUtils.anchorWh(outputColumnWidth, slotPx));
        }
        boolean twoRows = l.outputRows() > 1;
        // Hide the second row outright (not just its slots) when it is not needed.
        builder.set("#SELLALIAProcessingOutputRow2.Visible", twoRows);
        // The inter-row spacer only makes sense when both output rows are present.
        builder.set("#SELLALIAProcessingOutputRowSpacer.Visible", twoRows);
        // Set unconditionally; it has no effect while the spacer is hidden.
        builder.setObject("#SELLALIAProcessingOutputRowSpacer.Anchor", HudUtils.anchorWidth(scaled(GAP, scale)));
        List<ProcessingDisplayData.SlotData> outputs = data.getOutputs();
        for (int i = 0; i < MAX_OUTPUTS; i++) {
            ProcessingDisplayData.SlotData item = i < outputs.size() ? outputs.get(i) : null;
            fillSlot(builder, "Output" + (i + 1), i < l.outputs(), slotPx, iconPx, qtyFont,
                item != null ? item.getItemId() : null,
                item != null ? item.getQuantity() : 0);
        }
        // Output1 and 2 form row 1, Output3 and 4 form row 2.
        builder.set("#SELLALIAProcessingOutput1Spacer.Visible", l.outputs() >= 2); // row 1: between the 2 slots
        builder.set("#SELLALIAProcessingOutput3Spacer.Visible", l.outputs() >= 4); // row 2: between the 2 slots

        // ---- Bottom row ------------------------------------------------------------
        // Shown when progress is enabled, or when a second output row needs the space
        // beside the bar.
        boolean showBar = showProgress || twoRows;
        builder.set("#SELLALIAProcessingBarSpacer.Visible", showBar);
        builder.set("#SELLALIAProcessingBottomRow.Visible", showBar);
        if (showBar) {
            int barWidth = scaled(l.barWidth(), scale);
            int barHeight = scaled(l.bottomHeight(), scale);
            builder.setObject("#SELLALIAProcessingBottomRow.Anchor", HudUtils.anchorLeftRightHeight(barHeight));
            // Pin the wrapper to the bar frame so the border "-Back" fills it exactly.
            builder.setObject("#SELLALIAProcessingBarRow.Anchor", HudUtils.anchorWh(barWidth, barHeight));
            builder.set("#SELLALIAProcessingBarBack.Visible", showProgress);
            builder.set("#SELLALIAProcessingTextWrapper.Visible",
                showProgress && (furnaceDisplaySettings == null || furnaceDisplaySettings.isShowProgressText()));
            if (showProgress) {
                // Larger text when the bar is one slot tall beside the second output row.
                builder.set("#SELLALIAProcessingText.Style.FontSize",
                    HudUtils.scaleFont(twoRows ? 18 : 15, scale));
                // The fill is inset on both sides, e.g. a 222 px bar gives at most 214 px of fill.
                buildProgressBar(builder, data, barWidth - (BAR_INSET * 2));
            }
        }
    }

    private static void clearSlots(UICommandBuilder builder) {
        builder.set("#SELLALIAProcessingFuel.ItemId", "");
        builder.set("#SELLALIAProcessingFuelQtyWrapper.Visible", false);
        for (int i = 1; i <= MAX_INPUTS; i++) {
            builder.set("#SELLALIAProcessingInput" + i + ".ItemId", "");
            builder.set("#SELLALIAProcessingInput" + i + "QtyWrapper.Visible", false);
        }
        for (int i = 1; i <= MAX_OUTPUTS; i++) {
            builder.set("#SELLALIAProcessingOutput" + i + ".ItemId", "");
            builder.set("#SELLALIAProcessingOutput" + i + "QtyWrapper.Visible", false);
        }
    }

    /**
     * Label visibility follows anyLabel, not the per-label setting; the text may be empty.
     */
    private static void setLabel(UICommandBuilder builder, String prefix, boolean anyLabel, String text) {
        builder.set("#SELLALIAProcessing" + prefix + "Label.Visible", anyLabel);
        builder.set("#SELLALIAProcessing" + prefix + "LabelSpacer.Visible", anyLabel);
        if (anyLabel) {
            builder.set("#SELLALIAProcessing" + prefix + "Label.Text", text);
        }
    }

    /**
     * widthPx is in reference px and 0 means hidden. The pad lowers the arrow below the label row
     * so its box lines up with the slots.
     */
    private static void setArrow(UICommandBuilder builder, int n, int widthPx, boolean labelRow, int slotPx, int labelRowPx, float scale) {
        String base = "#SELLALIAProcessingArrow" + n;
        builder.set(base + ".Visible", widthPx > 0);
        if (widthPx <= 0) {
            return;
        }
        builder.setObject(base + ".Anchor", HudUtils.anchorWidth(scaled(widthPx, scale)));
        builder.set(base + "Pad.Visible", labelRow);
        builder.setObject(base + "Pad.Anchor", HudUtils.anchorLeftRightHeight(labelRowPx));
        builder.setObject(base + "Box.Anchor", HudUtils.anchorLeftRightHeight(slotPx));
    }

    /**
     * A hidden slot gets no further updates. Its item was already cleared by clearSlots.
     */
    private static void fillSlot(UICommandBuilder builder, String id, boolean visible, int slotPx, int iconPx, int qtyFont,
                                 String itemId, int quantity) {
        String base = "#SELLALIAProcessing" + id;
        builder.set(base + "Box.Visible", visible);
        if (!visible) {
            return;
        }
        builder.setObject(base + "Box.Anchor", HudUtils.anchorWh(slotPx, slotPx));
        builder.setObject(base + ".Anchor", HudUtils.anchorWh(iconPx, iconPx));
        builder.set(base + "Qty.Style.FontSize", qtyFont);
        if (itemId == null) {
            return;
        }
        builder.set(base + ".ItemId", itemId);
        // A quantity of 0 or 1 leaves the count hidden, since clearSlots hid the wrapper.
        if (quantity > 1) {
            builder.set(base + "Qty.Text", String.valueOf(quantity));
            builder.set(base + "QtyWrapper.Visible", true);
        }
    }

    /**
     * Fills the bottom progress bar inside the frame.
     *
     * <p>While active the fill is widened in proportion to the progress and the text shows
     * the remaining seconds. When idle the fill drops to zero width; otherwise it rests at
     * full width with a dimmer tint.
     */
    private static void buildProgressBar(UICommandBuilder builder, ProcessingDisplayData data, int fillMax) {
        String fillColor;
        int fillWidth;
        String text;
        // Only an active run with a positive total shows timed progress. Example: fillMax 214 at
        // progress 0.25 fills 54 px, and the fill never drops below 1 px.
        if (data.isActive() && data.getTotalSeconds() > 0) {
            float progress = data.getProgress();
            fillWidth = Math.max(1, Math.round(fillMax * progress));
            fillColor = "#3b6db399";
            text = String.format("%.1fs", data.getRemainingSeconds());
        } else if (!data.isActive() && data.getInputs().isEmpty()) {
            // Nothing in flight — collapse the fill.
            fillWidth = 0;
            fillColor = "#3b6db399";
            text = "Idle";
        } else {
            // Inactive but still holding inputs: rest at full width with a dim tint
            // so the user can tell the bar's there but stopped.
            fillWidth = fillMax;
            fillColor = "#3b6db355";
            // This branch also catches an active run whose total is 0 or less.
            text = "Processing";
        }

        // Pinned to top, bottom and left, so the fill spans the full bar height and grows
        // rightward.
        Anchor fillAnchor = new Anchor();
        fillAnchor.setTop(Value.of(0));
        fillAnchor.setBottom(Value.of(0));
        fillAnchor.setLeft(Value.of(0));
        fillAnchor.setWidth(Value.of(fillWidth));
        builder.setObject("#SELLALIAProcessingBarFill.Anchor", fillAnchor);
        builder.set("#SELLALIAProcessingBarFill.Background.Color", fillColor);
        builder.set("#SELLALIAProcessingText.Text", text);
    }

}
