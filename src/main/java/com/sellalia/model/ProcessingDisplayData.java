/*
 * Immutable snapshot of a processing block for display: fuel, input and output slots, progress and
 * timing, tier, recipe, speed bonus, upgrade materials and slot counts. The constructor replaces
 * null input, output and upgrade lists with empty lists, so those getters never return null, while
 * the fuel item and recipe name may stay null. hasProcessingData() decides whether there is
 * anything worth showing. hashCode() folds every field into one value, including the slot and
 * material lists through their elements' own hashCode overrides.
 */
package com.sellalia.model;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Immutable data object holding all processing block information for display.
 */
public final class ProcessingDisplayData {

    private final String fuelItemId;
    private final int fuelQuantity;
    private final List<SlotData> inputs;
    private final List<SlotData> outputs;
    private final float progress;
    private final float remainingSeconds;
    private final float totalSeconds;
    private final boolean active;
    private final int tier;
    private final String recipeName;
    private final float speedBonus;
    private final List<UpgradeMaterial> upgradeRequirements;
    /**
     * Slot capacities are stored as given; nothing here ties them to the sizes of the inputs and
     * outputs lists.
     */
    private final int fuelSlots;
    private final int inputSlots;
    private final int outputSlots;

    /**
     * Represents a slot with item ID and quantity.
     */
    public static final class SlotData {
        private final String itemId;
        private final int quantity;

        public SlotData(String itemId, int quantity) {
            this.itemId = itemId;
            this.quantity = quantity;
        }

        public String getItemId() { return itemId; }
        public int getQuantity() { return quantity; }

        @Override
        public int hashCode() {
            // A null item ID counts as 0, so SlotData(null, 5) hashes to 31 * 0 + 5 = 5.
            int result = itemId != null ? itemId.hashCode() : 0;
            result = 31 * result + quantity;
            return result;
        }
    }

    /**
     * Represents an upgrade material requirement.
     */
    public static final class UpgradeMaterial {
        private final String itemId;
        private final int quantity;

        public UpgradeMaterial(String itemId, int quantity) {
            this.itemId = itemId;
            this.quantity = quantity;
        }

        public String getItemId() { return itemId; }
        public int getQuantity() { return quantity; }

        @Override
        public int hashCode() {
            // Same scheme as SlotData: UpgradeMaterial("x", 2) yields 31 * 120 + 2 = 3722, since
            // "x".hashCode() is 120.
            int result = itemId != null ? itemId.hashCode() : 0;
            result = 31 * result + quantity;
            return result;
        }
    }

    public ProcessingDisplayData(
            @Nullable String fuelItemId,
            int fuelQuantity,
            List<SlotData> inputs,
            List<SlotData> outputs,
            float progress,
            float remainingSeconds,
            float totalSeconds,
            boolean active,
            int tier,
            @Nullable String recipeName,
            float speedBonus,
            List<UpgradeMaterial> upgradeRequirements,
            int fuelSlots,
            int inputSlots,
            int outputSlots
    ) {
        this.fuelItemId = fuelItemId;
        this.fuelQuantity = fuelQuantity;
        // Lists are stored as passed, not copied; only null is swapped for an empty list.
        this.inputs = inputs != null ? inputs : Collections.emptyList();
        this.outputs = outputs != null ? outputs : Collections.emptyList();
        this.progress = progress;
        this.remainingSeconds = remainingSeconds;
        this.totalSeconds = totalSeconds;
        this.active = active;
        this.tier = tier;
        this.recipeName = recipeName;
        this.speedBonus = speedBonus;
        this.upgradeRequirements = upgradeRequirements != null ? upgradeRequirements : Collections.emptyList();
        this.fuelSlots = fuelSlots;
        this.inputSlots = inputSlots;
        this.outputSlots = outputSlots;
    }

    /**
     * @return true if this processing block has meaningful data to display
     */
    public boolean hasProcessingData() {
        // True when any one signal is present. An inactive block with empty lists and a null fuel
        // item gives false, but the same block with only fuelItemId set gives true, even at
        // fuelQuantity 0.
        return active || !inputs.isEmpty() || !outputs.isEmpty() || fuelItemId != null;
    }

    // --- Getters ---

    @Nullable
    public String getFuelItemId() { return fuelItemId; }

    public int getFuelQuantity() { return fuelQuantity; }

    public List<SlotData> getInputs() { return inputs; }

    public List<SlotData> getOutputs() { return outputs; }

    public float getProgress() { return progress; }

    public float getRemainingSeconds() { return remainingSeconds; }

    public float getTotalSeconds() { return totalSeconds; }

    public boolean isActive() { return active; }

    public int getTier() { return tier; }

    @Nullable
    public String getRecipeName() { return recipeName; }

    public float getSpeedBonus() { return speedBonus; }

    public List<UpgradeMaterial> getUpgradeRequirements() { return upgradeRequirements; }

    public int getFuelSlots() { return fuelSlots; }

    public int getInputSlots() { return inputSlots; }

    public int getOutputSlots() { return outputSlots; }

    /**
     * Hash code over all displayed fields.
     */
    @Override
    public int hashCode() {
        int result = fuelItemId != null ? fuelItemId.hashCode() : 0;
        result = 31 * result + fuelQuantity;
        // List.hashCode combines element hashes in order, so two lists with the same item IDs and
        // quantities in the same order give the same value, while reordering them usually changes
        // it.
        result = 31 * result + inputs.hashCode();
        result = 31 * result + outputs.hashCode();
        // floatToIntBits hashes the exact bit pattern, so 0.0f and -0.0f give different results
        // while every NaN collapses to one value.
        result = 31 * result + Float.floatToIntBits(progress);
        result = 31 * result + Float.floatToIntBits(remainingSeconds);
        result = 31 * result + Float.floatToIntBits(totalSeconds);
        result = 31 * result + (active ? 1 : 0);
        result = 31 * result + tier;
        // A null recipe name contributes 0, the same treatment the fuel item gets at the start.
        result = 31 * result + (recipeName != null ? recipeName.hashCode() : 0);
        result = 31 * result + Float.floatToIntBits(speedBonus);
        result = 31 * result + upgradeRequirements.hashCode();
        result = 31 * result + fuelSlots;
        result = 31 * result + inputSlots;
        result = 31 * result + outputSlots;
        return result;
    }
}
