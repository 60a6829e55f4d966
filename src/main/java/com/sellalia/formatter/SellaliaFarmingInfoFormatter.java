/*
 * Reads a crop block's growth state into a FarmingDisplayData snapshot and renders part of it as
 * tooltip lines. getFarmingDisplayData resolves the hit's BlockType and its farming stages, then
 * fetches the FarmingBlock component at the hit position and the TilledSoilBlock one block below.
 * It projects the stored growth forward by the game time elapsed since the block's last tick.
 * Stage durations come from stageDurationSeconds, which both estimateGrowthProgress and
 * realSecondsLeft call, so the estimate and the countdown use the same duration for a given block.
 * The countdown turns the remaining game seconds into wall-clock seconds using the world's seconds
 * per tick and tick rate.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.builtin.adventure.farming.states.FarmingBlock;
import com.hypixel.hytale.builtin.adventure.farming.states.TilledSoilBlock;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.HashUtil;
import com.hypixel.hytale.protocol.Rangef;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.farming.FarmingData;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.farming.FarmingStageData;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.FarmingDisplayDetails;
import com.sellalia.model.FarmingDisplayData;
import com.sellalia.model.RaycastResult;
import com.sellalia.util.BlockEntityLookup;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.joml.Vector3i;

/**
 * Adds farming metadata to already-packed tooltip lines
 */
final class SellaliaFarmingInfoFormatter {

    private SellaliaFarmingInfoFormatter() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Only the crop name line is rendered from the snapshot, and only when showCropName is on and
     * the name is non-null.
     */
    static void addFarmingDetailsFromData(List<Message> lines, FarmingDisplayData data,
            FarmingDisplayDetails settings) {
        if (data == null) {
            return;
        }

        if (settings == null) {
            settings = new FarmingDisplayDetails();
        }

        if (settings.isShowCropName() && data.getCropName() != null) {
            FormatUtils.addLine(lines, "Crop: ", Message.raw(data.getCropName()).color("#2ecc71"));
        }
    }

    /**
     * Extracts display snapshot for farming data.
     */
    static FarmingDisplayData getFarmingDisplayData(RaycastResult hit, Store<EntityStore> store,
            FarmingDisplayDetails settings) {
        // Any missing input, or a block without a farming config, stage map, matching stage set or
        // FarmingBlock component, yields null rather than a partial snapshot.
        if (hit == null || hit.getPosition() == null || store == null) {
            return null;
        }

        // The block type is looked up from the hit's name string.
        BlockType blockType = BlockType.fromString(hit.getName());
        if (blockType == null || blockType.getFarming() == null) {
            return null;
        }

        FarmingData farmingData = blockType.getFarming();
        World world = store.getExternalData().getWorld();
        if (world == null) {
            return null;
        }

        var pos = hit.getPosition();
        // The farming state is the component stored on the block entity at the hit's exact
        // coordinates.
        FarmingBlock farmingBlock = BlockEntityLookup.component(world, pos.x, pos.y, pos.z,
                FarmingBlock.getComponentType());
        if (farmingBlock == null) {
            return null;
        }

        // The current stage set selects which stage array of the farming config applies.
        String currentStageSet = farmingBlock.getCurrentStageSet();
        float growthProgress = farmingBlock.getGrowthProgress();
        // The whole part of the stored progress is the zero-based stage index, e.g. 2.4 means
        // stage index 2, 40% of the way through.
        int currentStageRaw = (int) growthProgress;

        Map<String, FarmingStageData[]> stages = farmingData.getStages();
        if (stages == null) {
            return null;
        }

        FarmingStageData[] stageArray = stages.get(currentStageSet);
        if (stageArray == null || stageArray.length == 0) {
            return null;
        }

        if (settings == null) {
            settings = new FarmingDisplayDetails();
        }

        // Estimate growth progress based on game time elapsed since last tick
        float displayGrowthProgress = estimateGrowthProgress(farmingBlock, stageArray, growthProgress, pos,
                world);
        // The fraction through the current stage, measured from the stored stage index. Because
        // the estimate is capped below the next whole number, this stays under 1.
        float stageProgress = displayGrowthProgress - currentStageRaw;

        // Full growth is judged on the stored progress, not the estimate, because the estimate
        // never crosses into the next stage.
        boolean isFullyGrown = growthProgress >= stageArray.length;
        // -1 means no countdown, both for fully grown crops and for the cases where
        // realSecondsLeft cannot compute one.
        int secondsUntilNextStage = isFullyGrown ? -1
                : realSecondsLeft(farmingBlock, stageArray, currentStageRaw, stageProgress, pos, world);

        // Converts to a 1-based stage clamped to [1, length]. With 5 stages, stored progress 2.4
        // shows stage 3 of 5, and a fully grown crop shows 5 of 5.
        int displayStage = isFullyGrown ? stageArray.length
                : Math.max(1, Math.min(currentStageRaw + 1, stageArray.length));

        int maxStages = stageArray.length;
        int generation = farmingBlock.getGeneration();
        float spreadRate = farmingBlock.getSpreadRate();

        boolean needsWater = false;
        boolean needsFertilizer = false;
        // When there is no soil block below, both needs flags stay false.
        TilledSoilBlock soilBlock = getSoilBlock(world, pos);
        if (soilBlock != null) {
            WorldTimeResource timeResource = world.getEntityStore().getStore().getResource(
                    WorldTimeResource.getResourceType());
            // If the game time is unknown, only external water can count as watered.
            Instant currentTime = timeResource != null ? timeResource.getGameTime() : null;

            // The crop counts as watered when it has external water, or when its watered-until
            // time is still ahead of the current game time.
            boolean isWatered = soilBlock.hasExternalWater() ||
                    (soilBlock.getWateredUntil() != null && currentTime != null
                            && soilBlock.getWateredUntil().isAfter(currentTime));
            needsWater = !isWatered;
            needsFertilizer = !soilBlock.isFertilized();
        }

        return new FarmingDisplayData(
                currentStageSet,
                displayStage,
                maxStages,
                stageProgress,
                needsWater,
                needsFertilizer,
                generation,
                spreadRate,
                isFullyGrown,
                secondsUntilNextStage);
    }

    /**
     * The soil is the block directly beneath the crop (y - 1).
     */
    private static TilledSoilBlock getSoilBlock(World world, Vector3i cropPos) {
        return BlockEntityLookup.component(world, cropPos.x, cropPos.y - 1, cropPos.z,
                TilledSoilBlock.getComponentType());
    }

    /**
     * Estimates growth progress based on game time elapsed since the block's last tick,
     * capped just below the next stage.
     */
    private static float estimateGrowthProgress(FarmingBlock farmingBlock,
            FarmingStageData[] stages,
            float storedProgress,
            Vector3i cropPos,
            World world) {
        // Whenever the inputs are missing or unusable, the stored progress is returned unchanged.
        if (farmingBlock == null || stages == null || stages.length == 0
                || cropPos == null || world == null) {
            return storedProgress;
        }

        int currentStageIndex = (int) storedProgress;

        // Stored progress that is negative, or at or past the last stage, has no stage to project
        // through.
        if (currentStageIndex < 0 || currentStageIndex >= stages.length) {
            return storedProgress;
        }

        FarmingStageData currentStage = stages[currentStageIndex];
        if (currentStage == null) {
            return storedProgress;
        }

        Rangef duration = currentStage.getDuration();
        if (duration == null) {
            return storedProgress;
        }

        WorldTimeResource timeResource = world.getEntityStore().getStore().getResource(
                WorldTimeResource.getResourceType());
        Instant currentTime = timeResource != null ? timeResource.getGameTime() : null;
        Instant lastTickTime = farmingBlock.getLastTickGameTime();

        if (currentTime == null || lastTickTime == null) {
            return storedProgress;
        }

        // Elapsed time uses whole epoch seconds, and a clock that has not advanced returns the
        // stored value.
        long gameSecondsElapsed = currentTime.getEpochSecond() - lastTickTime.getEpochSecond();
        if (gameSecondsElapsed <= 0) {
            return storedProgress;
        }

        double stageDuration = stageDurationSeconds(farmingBlock, duration, cropPos);
        if (stageDuration <= 0) {
            return storedProgress;
        }

        // The fraction of this stage already completed.
        double progressInCurrentStage = storedProgress - currentStageIndex;
        // The game seconds still needed to finish the stage, rounded to whole seconds so they
        // compare directly with the whole-second elapsed time.
        double remainingGameSeconds = Math.round(stageDuration * (1.0 - (progressInCurrentStage % 1.0)));

        // The cap sits just below the next whole number, so the estimate never moves the crop into
        // the next stage.
        float maxProgressForThisStage = currentStageIndex + 0.9999f;

        // Example: stored 2.4 with a 100-second stage leaves round(100 × 0.6) = 60 seconds. With
        // 70 seconds elapsed this returns 2.9999; with 30 seconds elapsed it goes on to give 2.4 +
        // 0.3 = 2.7.
        if (gameSecondsElapsed >= remainingGameSeconds) {
            return maxProgressForThisStage;
        }

        float progressDelta = (float) (gameSecondsElapsed / stageDuration);
        float estimatedProgress = storedProgress + progressDelta;

        // Guards against float rounding pushing the sum past the cap.
        if (estimatedProgress > maxProgressForThisStage) {
            return maxProgressForThisStage;
        }

        return estimatedProgress;
    }

    /**
     * Returns the game-time seconds for a farming stage, deterministically seeded by
     * the block's generation and position.
     */
    private static double stageDurationSeconds(FarmingBlock farmingBlock, Rangef duration, Vector3i cropPos) {
        // Picks a point between the range's min and max, using the hash value as the fraction. For
        // example, min 60, max 120 and a hash value of 0.25 give 60 + 60 × 0.25 = 75 seconds.
        return duration.min + (duration.max - duration.min)
                * HashUtil.random(farmingBlock.getGeneration(), cropPos.x, cropPos.y, cropPos.z);
    }

    /**
     * Returns the real (wall-clock) seconds remaining until the current stage completes.
     */
    private static int realSecondsLeft(FarmingBlock farmingBlock,
            FarmingStageData[] stages,
            int currentStageIndex,
            float estimatedStageProgress,
            Vector3i cropPos,
            World world) {
        // Uses the same stage lookup as estimateGrowthProgress, and returns -1 if any piece is
        // missing.
        if (currentStageIndex < 0 || currentStageIndex >= stages.length) {
            return -1;
        }
        FarmingStageData currentStage = stages[currentStageIndex];
        if (currentStage == null) {
            return -1;
        }

        Rangef duration = currentStage.getDuration();
        if (duration == null) {
            return -1;
        }

        double computedDuration = stageDurationSeconds(farmingBlock, duration, cropPos);
        // Progress is clamped to [0, 1]; e.g. a 100-second stage at 0.7 leaves 30 game seconds.
        double gameSecondsLeft = computedDuration
                * (1.0 - Math.min(1.0f, Math.max(0.0f, estimatedStageProgress)));

        // Game seconds per tick times the world's ticks per second gives game seconds per real
        // second.
        double gameSecondsPerRealSecond = WorldTimeResource
                .getSecondsPerTick(world) * world.getTps();

        // A finished stage or a non-positive conversion rate gives -1 instead of a division.
        if (gameSecondsLeft <= 0 || gameSecondsPerRealSecond <= 0) {
            return -1;
        }

        double realSecondsLeft = gameSecondsLeft / gameSecondsPerRealSecond;
        // Rounded up so any fraction counts as a full second. For example, 30 game seconds at a
        // rate of 60 game seconds per real second is 0.5, shown as 1.
        return (int) Math.ceil(realSecondsLeft);
    }

}
