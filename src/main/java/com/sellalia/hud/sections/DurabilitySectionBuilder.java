package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.model.ItemDisplayData;

/**
 * Builds the durability bar of the SellaLia HUD (thin bar + percent, color-graded by health ratio).
 */
public final class DurabilitySectionBuilder {
    private DurabilitySectionBuilder() {}

    /**
     * Builds the durability bar: a colored fill whose width and color are driven by the
     * durability ratio, plus a percentage text (green/yellow/red). Hidden entirely for
     * unbreakable items.
     */
    public static void build(UICommandBuilder builder, ItemDisplayData itemDisplayData, int barMaxWidth) {
        boolean showDurability = itemDisplayData != null && itemDisplayData.hasDurability();
        builder.set("#SELLALIADurabilitySpacer.Visible", showDurability);
        builder.set("#SELLALIADurabilitySection.Visible", showDurability);
        if (!showDurability) {
            return; // unbreakable item: nothing else to set
        }

        double durability = itemDisplayData.getDurability();
        double maxDurability = itemDisplayData.getMaxDurability();
        // The ratio is clamped to [0,1], so durability above max or below zero never overflows or
        // inverts the bar. A zero max with positive durability reads as full.
        double ratio = Math.max(0.0, Math.min(1.0, durability / maxDurability));
        // For example, 47 of 200 gives 0.235, which rounds to 24%.
        int percent = (int) Math.round(ratio * 100);

        // Fill width, clamped to at least 1px so the fill never has zero width.
        int fillWidth = Math.max(1, (int) Math.round(barMaxWidth * ratio));
        // The 1px floor is applied after rounding. With barMaxWidth 100 and ratio 0.004, the width
        // rounds to 0 and is raised to 1.
        Anchor fillAnchor = new Anchor();
        fillAnchor.setTop(Value.of(0));
        fillAnchor.setBottom(Value.of(0));
        fillAnchor.setLeft(Value.of(0));
        fillAnchor.setWidth(Value.of(fillWidth));
        builder.setObject("#SELLALIADurabilityBarFill.Anchor", fillAnchor);

        // Percentage only keeps the HUD compact; the fill bar + green/yellow/red color already
        // convey durability health at a glance.
        builder.set("#SELLALIADurabilityPercent.Text", percent + "%");

        // The thresholds use the rounded percent: 0-24 is red, 25-49 yellow, 50 and up green. So
        // 24.6% rounds to 25 and shows yellow.
        String color = percent < 25 ? "#e74c3c" : percent < 50 ? "#f1c40f" : "#2ecc71";
        builder.set("#SELLALIADurabilityBarFill.Background.Color", color);

        // Sub-1% items still render a sliver, but the text says exactly 0%/1% so it never lies.
    }
}
