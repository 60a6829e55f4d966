/*
 * Turns a raycast hit on a crafting or processing bench into coloured HUD message lines, either
 * straight from the block's components or through a ProcessingDisplayData snapshot.
 * addProcessingDetails resolves the hit to a block-state holder, reads its BenchBlock and
 * ProcessingBenchBlock components and appends Tier, Bonus, Next Tier, Crafting and Status lines,
 * each gated by the workbench and furnace display settings. getProcessingDisplayData and
 * getProcessingDisplayDataFromState collect fuel, input and output slots, progress, tier bonus,
 * upgrade materials and container capacities into one snapshot. addProcessingDetailsFromData then
 * renders that snapshot with the same labels and colours. All methods are static and share no
 * state.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.builtin.crafting.component.BenchBlock;
import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.bench.Bench;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.bench.BenchTierLevel;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.bench.BenchUpgradeRequirement;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.FurnaceDisplayDetails;
import com.sellalia.config.WorkbenchDisplayDetails;
import com.sellalia.hud.sections.ProcessingSectionBuilder;
import com.sellalia.model.ProcessingDisplayData;
import com.sellalia.model.RaycastResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Bench/processing display data extraction and rendering.
 */
final class SellaliaProcessingInfoFormatter {
    /**
     * Throwing here blocks instantiation, including through reflection, since the class only holds
     * static helpers.
     */
    private SellaliaProcessingInfoFormatter() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Adds bench/processing details based on raycast result.
     *
     * @param lines The list of message lines to append to.
     * @param hit   The raycast result with hit position info.
     * @param store The entity store for block state resolution.
     */
    static void addProcessingDetails(List<Message> lines, RaycastResult hit, Store<EntityStore> store) {
        // Passes null settings; the full overload swaps each null for a default-constructed
        // settings object.
        addProcessingDetails(lines, hit, store, null, null);
    }

    /**
     * A ProcessingBenchBlock takes precedence: when both components exist, the BenchBlock only
     * supplies the tier and the processing branch does all the rendering. Returns without adding
     * lines when the hit resolves to no holder or the holder has neither component.
     */
    static void addProcessingDetails(List<Message> lines, RaycastResult hit, Store<EntityStore> store,
                                      WorkbenchDisplayDetails workbenchSettings, FurnaceDisplayDetails furnaceSettings) {
        Holder<ChunkStore> holder = BlockStateResolver.resolve(hit, store);
        if (holder == null) {
            return;
        }

        BenchBlock bench = holder.getComponent(BenchBlock.getComponentType());
        ProcessingBenchBlock processing = holder.getComponent(ProcessingBenchBlock.getComponentType());

        if (bench == null && processing == null) {
            return;
        }

        // Use defaults if not provided
        if (workbenchSettings == null) workbenchSettings = new WorkbenchDisplayDetails();
        // Only the local parameters are reassigned, so the caller's references stay null.
        if (furnaceSettings == null) furnaceSettings = new FurnaceDisplayDetails();

        // Processing benches (Forge, Furnace, etc.) - checked first
        if (processing != null) {
            // Get tier from BenchBlock if available
            int tier = 0;
            // Without a BenchBlock the tier stays 0, which hides the Tier line and makes the bonus
            // and upgrade lookups below use tier 0.
            if (bench != null) {
                tier = bench.getTierLevel();
            }

            // Bench Tier
            if (workbenchSettings.isShowTier() && tier > 0) {
                FormatUtils.addLine(lines, "Tier: ",
                    Message.raw(String.valueOf(tier))
                        .color("#9b59b6"));
            }

            // Tier Bonus - get from bench tier level modifiers
            if (workbenchSettings.isShowTierBonus()) {
                Bench benchConfig = processing.getBench();
                if (benchConfig != null) {
                    BenchTierLevel tierData = benchConfig.getTierLevel(tier);
                    if (tierData != null && tierData.getCraftingTimeReductionModifier() > 0) {
                        // The modifier is a fraction: 0.25 gives "+25% speed". The > 0 test uses
                        // the raw value, so 0.004 still prints, rounded to "+0% speed".
                        String bonusText = String.format("+%.0f%% speed", tierData.getCraftingTimeReductionModifier() * 100);
                        FormatUtils.addLine(lines, "Bonus: ",
                            Message.raw(bonusText)
                                .color("#2ecc71"));
                    }
                }
            }

            // Upgrade Requirements
            if (workbenchSettings.isShowUpgradeReqs()) {
                Bench benchConfig = processing.getBench();
                // The requirement looked up is the one for the current tier and is shown as the
                // path to the next tier. The header line has an empty value, and each material
                // follows on its own line indented by two spaces in the form "name x5". Null
                // entries or entries without an item id are skipped, but the header is still
                // printed once the array is non-empty.
                BenchUpgradeRequirement upgrade = (benchConfig != null) ?
                    benchConfig.getUpgradeRequirement(tier) : null;
                if (upgrade != null && upgrade.getInput() != null && upgrade.getInput().length > 0) {
                    FormatUtils.addLine(lines, "Next Tier: ",
                        Message.raw("")
                            .color("#8e44ad"));
                    for (MaterialQuantity mat : upgrade.getInput()) {
                        if (mat != null && mat.getItemId() != null) {
                            String matName = FormatUtils.simplifyItemName(mat.getItemId());
                            FormatUtils.addLine(lines, "  ",
                                Message.raw(matName + " x" + mat.getQuantity())
                                    .color("#bdc3c7"));
                        }
                    }
                }
            }

            // Crafting status
            if (processing.isActive()) {
                // Recipe name (only if enabled)
                if (furnaceSettings.isShowRecipeName()) {
                    // The shown name comes from the recipe's primary output item id, not from any
                    // recipe identifier. Nothing prints if either the recipe or its primary output
                    // is null.
                    CraftingRecipe recipe = processing.getRecipe();
                    if (recipe != null) {
                        MaterialQuantity primary = recipe.getPrimaryOutput();
                        if (primary != null) {
                            String recipeName = FormatUtils.simplifyItemName(primary.getItemId());
                            FormatUtils.addLine(lines, "Crafting: ",
                                Message.raw(recipeName)
                                    .color("#e67e22"));
                        }
                    }
                }
            } else {
                // Show "Ready" status when not active (only if status enabled)
                if (furnaceSettings.isShowStatus()) {
                    FormatUtils.addLine(lines, "Status: ",
                        Message.raw("Ready")
                            .color("#f39c12"));
                }
            }
            // This return keeps control out of the simple-bench branch below, which would
            // otherwise add a second Tier line for benches that have both components.
            return;
        }

        // Simple benches (Workbench, basic crafting benches) - checked after processing
        if (bench != null) {
            // Plain benches without a processing component only ever show their tier.
            int tier = bench.getTierLevel();

            // Bench Tier - Highlight in purple
            if (workbenchSettings.isShowTier() && tier > 0) {
                FormatUtils.addLine(lines, "Tier: ",
                    Message.raw(String.valueOf(tier))
                        .color("#9b59b6"));
            }
        }
    }

    /**
     * Adds bench/processing details from pre-extracted data.
     */
    static void addProcessingDetailsFromData(List<Message> lines, ProcessingDisplayData data,
                                              WorkbenchDisplayDetails workbenchSettings, FurnaceDisplayDetails furnaceSettings) {
        // A null snapshot adds no lines, which mirrors the raw path returning when no bench
        // component exists.
        if (data == null) {
            return;
        }

        // Use defaults if not provided
        if (workbenchSettings == null) workbenchSettings = new WorkbenchDisplayDetails();
        if (furnaceSettings == null) furnaceSettings = new FurnaceDisplayDetails();

        // Bench Tier
        if (workbenchSettings.isShowTier() && data.getTier() > 0) {
            FormatUtils.addLine(lines, "Tier: ",
                Message.raw(String.valueOf(data.getTier()))
                    .color("#9b59b6"));
        }

        // Tier Bonus
        if (workbenchSettings.isShowTierBonus() && data.getSpeedBonus() > 0) {
            // speedBonus holds the same fraction as the tier modifier: 0.5 renders as "+50%
            // speed".
            String bonusText = String.format("+%.0f%% speed", data.getSpeedBonus() * 100);
            FormatUtils.addLine(lines, "Bonus: ",
                Message.raw(bonusText)
                    .color("#2ecc71"));
        }

        // Upgrade Requirements
        if (workbenchSettings.isShowUpgradeReqs() && !data.getUpgradeRequirements().isEmpty()) {
            FormatUtils.addLine(lines, "Next Tier: ",
                Message.raw("")
                    .color("#8e44ad"));
            for (ProcessingDisplayData.UpgradeMaterial mat : data.getUpgradeRequirements()) {
                String matName = FormatUtils.simplifyItemName(mat.getItemId());
                FormatUtils.addLine(lines, "  ",
                    Message.raw(matName + " x" + mat.getQuantity())
                        .color("#bdc3c7"));
            }
        }

        // Crafting status
        if (data.isActive()) {
            // The recipe name is null whenever the snapshot had no recipe or no primary output, so
            // the Crafting line is dropped in that case.
            if (furnaceSettings.isShowRecipeName() && data.getRecipeName() != null) {
                FormatUtils.addLine(lines, "Crafting: ",
                    Message.raw(data.getRecipeName())
                        .color("#e67e22"));
            }
        } else if (furnaceSettings.isShowStatus()) {
            FormatUtils.addLine(lines, "Status: ",
                Message.raw("Ready")
                    .color("#f39c12"));
        }
    }

    /**
     * Extracts processing display data from a raycast hit.
     */
    static ProcessingDisplayData getProcessingDisplayData(RaycastResult hit, Store<EntityStore> store) {
        // BlockStateResolver may yield null, and that is passed through unchanged, so the result
        // is null.
        return getProcessingDisplayDataFromState(BlockStateResolver.resolve(hit, store));
    }

    /**
     * Returns null when there is no holder, when there is no bench component at all, or for a
     * plain bench whose tier is 0. A plain bench with tier above 0 gets a snapshot that carries
     * only the tier.
     */
    static ProcessingDisplayData getProcessingDisplayDataFromState(Holder<ChunkStore> holder) {
        if (holder == null) return null;

        BenchBlock bench = holder.getComponent(BenchBlock.getComponentType());
        ProcessingBenchBlock processing = holder.getComponent(ProcessingBenchBlock.getComponentType());

        // Simple bench - only tier, no other data
        if (bench != null && processing == null) {
            int tier = bench.getTierLevel();
            if (tier > 0) {
                // The arguments follow the order of the full constructor call at the end of this
                // method. Here the inputs, outputs and upgrade lists are null rather than empty,
                // all capacities are 0, and active is false.
                return new ProcessingDisplayData(null, 0, null, null, 0f, 0f, 0f, false, tier, null, 0f, null,
                        0, 0, 0);
            }
            return null;
        }

        if (processing == null) return null;

        int tier = (bench != null) ? bench.getTierLevel() : 0;
        String fuelItemId = null;
        int fuelQuantity = 0;
        // Only slot 0 of the fuel container counts as fuel, and an empty stack there is reported
        // as no fuel, meaning a null id and quantity 0.
        ItemStack fuelStack = getProcessingFuelStack(processing);
        if (fuelStack != null && !fuelStack.isEmpty()) {
            fuelItemId = fuelStack.getItemId();
            fuelQuantity = fuelStack.getQuantity();
        }

        // Build input slots
        List<ProcessingDisplayData.SlotData> inputs = new ArrayList<>();
        // Prefer the stacks actually in the input container
        List<ItemStack> inputStacks = getProcessingInputStacks(processing);
        // Recipe inputs stand in only when the input container holds nothing and the bench is
        // active. That fallback stops once MAX_INPUTS entries are added, while stacks found in the
        // container are all copied without that limit.
        if (inputStacks.isEmpty() && processing.isActive()) {
            // For active processes with no container inputs, fall back to the recipe
            CraftingRecipe recipe = processing.getRecipe();
            if (recipe != null) {
                MaterialQuantity[] recipeInputs = recipe.getInput();
                if (recipeInputs != null) {
                    for (MaterialQuantity input : recipeInputs) {
                        if (input != null && input.getItemId() != null) {
                            inputs.add(new ProcessingDisplayData.SlotData(input.getItemId(), input.getQuantity()));
                            if (inputs.size() >= ProcessingSectionBuilder.MAX_INPUTS) break;
                        }
                    }
                }
            }
        } else {
            for (ItemStack stack : inputStacks) {
                inputs.add(new ProcessingDisplayData.SlotData(stack.getItemId(), stack.getQuantity()));
            }
        }

        // Build output slots
        List<ProcessingDisplayData.SlotData> outputs = new ArrayList<>();
        if (processing.getOutputContainer() != null) {
            short outCapacity = processing.getOutputContainer().getCapacity();
            // Output slots are scanned in index order and empty slots are skipped, so list
            // positions do not match slot indices. The scan stops at the container capacity or
            // after MAX_OUTPUTS non-empty stacks.
            for (short i = 0; i < outCapacity && outputs.size() < ProcessingSectionBuilder.MAX_OUTPUTS; i++) {
                ItemStack stack = processing.getOutputContainer().getItemStack(i);
                if (stack != null && !stack.isEmpty()) {
                    outputs.add(new ProcessingDisplayData.SlotData(stack.getItemId(), stack.getQuantity()));
                }
            }
        }

        // Check if active
        float progress = 0f;
        float remainingSeconds = 0f;
        float totalSeconds = 0f;
        boolean active = processing.isActive();
        String recipeName = null;
        CraftingRecipe recipe = null;
        if (active) {
            recipe = processing.getRecipe();
            float progressSeconds = processing.getInputProgress();
            totalSeconds = (recipe != null) ? recipe.getTimeSeconds() : 0f;
            // Progress is clamped into the range from 0 to the total. With a 10 s recipe, 4 s of
            // progress gives 6 s remaining and progress 0.4, and 12 s clamps to 10, giving 0
            // remaining and 1.0. A zero or NaN total, or NaN progress, leaves both values at 0.
            if (totalSeconds > 0f && !Float.isNaN(progressSeconds) && !Float.isNaN(totalSeconds)) {
                float clampedProgress = Math.max(0f, Math.min(progressSeconds, totalSeconds));
                remainingSeconds = Math.max(0f, totalSeconds - clampedProgress);
                progress = clampedProgress / totalSeconds;
            }

            if (recipe != null) {
                MaterialQuantity primary = recipe.getPrimaryOutput();
                if (primary != null) {
                    recipeName = FormatUtils.simplifyItemName(primary.getItemId());
                }
            }
        }

        // Get tier level modifiers
        float speedBonus = 0f;
        // The speed bonus is read even when the bench is idle. It uses tier 0 when there is no
        // BenchBlock, and stays 0 when the bench config or tier entry is missing.
        Bench benchConfig = processing.getBench();
        if (benchConfig != null) {
            BenchTierLevel tierData = benchConfig.getTierLevel(tier);
            if (tierData != null) {
                speedBonus = tierData.getCraftingTimeReductionModifier();
            }
        }

        // Get upgrade requirements
        List<ProcessingDisplayData.UpgradeMaterial> upgradeMaterials = new ArrayList<>();
        // The upgrade list is an empty list rather than null when there is no config, no
        // requirement or no input array. Null entries and entries without an item id are dropped.
        BenchUpgradeRequirement upgrade = (benchConfig != null) ? benchConfig.getUpgradeRequirement(tier) : null;
        if (upgrade != null) {
            MaterialQuantity[] mats = upgrade.getInput();
            if (mats != null) {
                for (MaterialQuantity mat : mats) {
                    if (mat != null && mat.getItemId() != null) {
                        upgradeMaterials.add(new ProcessingDisplayData.UpgradeMaterial(mat.getItemId(), mat.getQuantity()));
                    }
                }
            }
        }

        // The three trailing values are the fuel, input and output container sizes, each 0 when
        // that container is null.
        return new ProcessingDisplayData(fuelItemId, fuelQuantity, inputs, outputs, progress, remainingSeconds,
                totalSeconds, active, tier, recipeName,
                speedBonus, upgradeMaterials,
                capacity(processing.getFuelContainer()), capacity(processing.getInputContainer()),
                capacity(processing.getOutputContainer()));
    }

    private static int capacity(ItemContainer container) {
        // Widens the container's short capacity to int and maps a missing container to 0.
        return container != null ? container.getCapacity() : 0;
    }

    private static ItemStack getProcessingFuelStack(ProcessingBenchBlock processing) {
        if (processing == null || processing.getFuelContainer() == null) {
            return null;
        }
        // The capacity check keeps the code from reading slot 0 of a zero-capacity fuel container.
        if (processing.getFuelContainer().getCapacity() > 0) {
            return processing.getFuelContainer().getItemStack((short) 0);
        }
        return null;
    }

    /**
     * Collects the non-empty input stacks in slot order. The result is an empty list, never null,
     * when the bench or its input container is missing, which lets the caller test isEmpty
     * directly.
     */
    private static List<ItemStack> getProcessingInputStacks(ProcessingBenchBlock processing) {
        List<ItemStack> stacks = new ArrayList<>();
        if (processing != null && processing.getInputContainer() != null) {
            short capacity = processing.getInputContainer().getCapacity();
            for (short i = 0; i < capacity; i++) {
                ItemStack stack = processing.getInputContainer().getItemStack(i);
                if (stack != null && !stack.isEmpty()) {
                    stacks.add(stack);
                }
            }
        }
        return stacks;
    }
}
