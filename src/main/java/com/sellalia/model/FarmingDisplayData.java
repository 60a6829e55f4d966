package com.sellalia.model;

import javax.annotation.Nullable;

/**
 * Farming/plant growth data for the HUD.
 * Contains current growth stage, total stages, and progress within the growth stage.
 */
public final class FarmingDisplayData {

    @Nullable private final String cropName;
    private final int currentStage;
    private final int stageCount;
    private final float stageProgress;
    private final boolean needsWater;
    private final boolean needsFertilizer;
    private final int generation;
    private final float growthRate;
    private final boolean fullyGrown;
    private final int stageSecondsLeft;

    public FarmingDisplayData(
            @Nullable String cropName,
            int currentStage,
            int stageCount,
            float stageProgress,
            boolean needsWater,
            boolean needsFertilizer,
            int generation,
            float growthRate,
            boolean fullyGrown,
            int stageSecondsLeft) {
        this.cropName = cropName;
        this.currentStage = currentStage;
        this.stageCount = stageCount;
        this.stageProgress = stageProgress;
        this.needsWater = needsWater;
        this.needsFertilizer = needsFertilizer;
        this.generation = generation;
        this.growthRate = growthRate;
        this.fullyGrown = fullyGrown;
        this.stageSecondsLeft = stageSecondsLeft;
    }

    /** Whether farming state is available for this plant. */
    public boolean hasFarmingData() {
        // A stage count of zero or less means no farming state, whatever the other fields hold.
        return this.stageCount > 0;
    }

    /** Crop name, or null. */
    @Nullable public String getCropName() { return this.cropName; }

    /** Current growth stage. */
    public int getCurrentStage() { return this.currentStage; }
    /** Total growth stages. */
    public int getStageCount() { return this.stageCount; }

    /** Progress within the current stage. */
    public float getStageProgress() { return this.stageProgress; }
    /** Whether the plant needs water. */
    public boolean needsWater() { return this.needsWater; }
    /** Whether the plant needs fertilizer. */
    public boolean needsFertilizer() { return this.needsFertilizer; }
    /** Crop generation. */
    public int getGeneration() { return this.generation; }
    /** Growth rate applied to this plant. */
    public float getGrowthRate() { return this.growthRate; }
    /** Whether the plant is fully grown. */
    public boolean isFullyGrown() { return this.fullyGrown; }
    /** Estimated seconds left in the current stage. */
    public int getStageSecondsLeft() { return this.stageSecondsLeft; }

    /** Pre-formatted stage text like "2/4". */
    public String getStageText() {
        // Joins the raw numbers with no bounds check: stage 2 of 4 gives "2/4".
        return this.currentStage + "/" + this.stageCount;
    }

    @Override
    public int hashCode() {
        // A null crop name contributes 0; every other field, all ten in all, is folded in with the
        // usual 31 multiplier.
        int result = this.cropName != null ? this.cropName.hashCode() : 0;
        result = 31 * result + this.currentStage;
        result = 31 * result + this.stageCount;
        // Floats enter through their exact bit pattern, so 0.0 and -0.0 give different hashes.
        result = 31 * result + Float.floatToIntBits(this.stageProgress);
        // Booleans add 1 for true and 0 for false.
        result = 31 * result + (this.needsWater ? 1 : 0);
        result = 31 * result + (this.needsFertilizer ? 1 : 0);
        result = 31 * result + this.generation;
        result = 31 * result + Float.floatToIntBits(this.growthRate);
        result = 31 * result + (this.fullyGrown ? 1 : 0);
        result = 31 * result + this.stageSecondsLeft;
        return result;
    }
}
