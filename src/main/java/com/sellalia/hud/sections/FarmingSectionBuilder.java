package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.config.FarmingDisplayDetails;
import com.sellalia.model.FarmingDisplayData;

/**
 * Builds the farming section of the SellaLia HUD (soil/water/fertilizer status, generation badge,
 * and growth-stage label + progress bar).
 */
public final class FarmingSectionBuilder {
    private FarmingSectionBuilder() {}

    // Geometry constants shared by the farming section.
    private static final int SECTION_PADDING = 5;
    /** Growth progress bar inset from the well edges, for the track and the proportional fill. */
    private static final int BAR_INSET = 4;


    /**
     * The growth line: {@code Stage <name> (~<time left>)}, or {@code Stage <name> (Grown)}
     * once the block is fully grown. No time is shown while the seconds left are negative.
     */
    static String growthText(FarmingDisplayData data) {
        String stage = "Stage " + data.getStageText();
        if (data.isFullyGrown()) {
            return stage + " (Grown)";
        }
        int seconds = data.getStageSecondsLeft();
        // A negative value means the time left is unknown; zero still prints "(~0:00)".
        if (seconds < 0) {
            return stage;
        }
        // Times of an hour or more show hours. For example, 3725 gives "(~1:02:05)" and 125 gives
        // "(~2:05)".
        return seconds >= 3600
                ? String.format("%s (~%d:%02d:%02d)", stage, seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format("%s (~%d:%02d)", stage, seconds / 60, seconds % 60);
    }

    /**
     * Builds the farming section: soil-status labels (only the enabled parts), the growth
     * progress bar + stage text (only when the stage is shown) and the generation label, per
     * the farming settings. Hidden entirely when there is no farming data.
     */
    public static void build(UICommandBuilder builder, FarmingDisplayData farmingData,
                             FarmingDisplayDetails farmingSettings, int barMaxWidth) {
        boolean showFarming = farmingData != null && farmingData.hasFarmingData();
        builder.set("#SELLALIAFarmingSpacer.Visible", showFarming);
        builder.set("#SELLALIAFarmingSection.Visible", showFarming);

        // Reset the per-part rows and labels; re-shown below based on the settings.
        builder.set("#SELLALIAFarmingStatusRow.Visible", false);
        // These are reset before the early return so that parts disabled in the settings, or left
        // over from a previous block, stay hidden.
        builder.set("#SELLALIAFarmingStatusSpacer.Visible", false);
        builder.set("#SELLALIAGrowthRow.Visible", false);
        builder.set("#SELLALIAWaterLabel.Visible", false);
        builder.set("#SELLALIAFertilizerLabel.Visible", false);
        builder.set("#SELLALIAGenerationLabel.Visible", false);
        if (!showFarming) {
            return;
        }

        boolean showStatus = farmingSettings == null || farmingSettings.isShowSoilStatus();
        boolean showFertilizer = farmingSettings == null || farmingSettings.isShowFertilizer();
        boolean showGeneration = farmingSettings == null || farmingSettings.isShowGeneration();
        boolean showGrowth = farmingSettings == null || farmingSettings.isShowStage();

        // The status row (water/fertilizer/generation labels) is visible when any soil info is shown;
        // the status spacer is visible when either the status row or the growth row is shown.
        boolean showStatusRow = showStatus || showFertilizer || showGeneration;
        builder.set("#SELLALIAFarmingStatusRow.Visible", showStatusRow);
        // The spacer also shows when only the growth row is enabled, keeping the bar separated
        // from the section above.
        builder.set("#SELLALIAFarmingStatusSpacer.Visible", showStatusRow || showGrowth);

        // Water state (color-coded); shown only when soil status is enabled.
        if (showStatus) {
            builder.set("#SELLALIAWaterLabel.Visible", true);
            if (farmingData.needsWater()) {
                builder.set("#SELLALIAWaterLabel.Text", "Needs Water");
                builder.set("#SELLALIAWaterLabel.Style.TextColor", "#e74c3c");
            } else {
                builder.set("#SELLALIAWaterLabel.Text", "Watered");
                builder.set("#SELLALIAWaterLabel.Style.TextColor", "#2ecc71");
            }
        }

        // Fertilizer state, with the same green/red coding as water.
        if (showFertilizer) {
            builder.set("#SELLALIAFertilizerLabel.Visible", true);
            if (farmingData.needsFertilizer()) {
                builder.set("#SELLALIAFertilizerLabel.Text", "Needs Fertilizer");
                builder.set("#SELLALIAFertilizerLabel.Style.TextColor", "#e74c3c");
            } else {
                builder.set("#SELLALIAFertilizerLabel.Text", "Fertilized");
                builder.set("#SELLALIAFertilizerLabel.Style.TextColor", "#2ecc71");
            }
        }

        // Generation label; shown only when the generation part is enabled.
        if (showGeneration) {
            builder.set("#SELLALIAGenerationLabel.Visible", true);
            builder.set("#SELLALIAGenerationLabel.Text", "Generation " + farmingData.getGeneration());
        }

        // Growth bar + stage text (shown only when the stage is enabled): the fill is proportional
        // to the stage progress within the padded, inset track.
        if (showGrowth) {
            builder.set("#SELLALIAGrowthRow.Visible", true);
            // A fully grown block always shows a complete (100%) fill.
            float progress = farmingData.isFullyGrown() ? 1.0f : farmingData.getStageProgress();
            // For example, barMaxWidth 200 gives a 190 track and 182 inner width. Progress 0.5
            // then fills 91px, never less than 1.
            int trackWidth = barMaxWidth - SECTION_PADDING * 2;
            int filledWidth = Math.max(1, Math.round((trackWidth - BAR_INSET * 2) * progress));
            Anchor fillAnchor = new Anchor();
            fillAnchor.setTop(Value.of(0));
            fillAnchor.setBottom(Value.of(0));
            fillAnchor.setLeft(Value.of(0));
            fillAnchor.setWidth(Value.of(filledWidth));
            builder.setObject("#SELLALIAGrowthBarFill.Anchor", fillAnchor);
            // Stage name plus time left in the stage when known.
            builder.set("#SELLALIAGrowthText.Text", growthText(farmingData));
            // The fill color carries its own alpha (99) and is set on every rebuild.
            builder.set("#SELLALIAGrowthBarFill.Background.Color", "#3b6db399");
        }
    }

}
