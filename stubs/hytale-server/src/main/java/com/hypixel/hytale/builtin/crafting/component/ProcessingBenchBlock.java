package com.hypixel.hytale.builtin.crafting.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.bench.Bench;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

/** Stand-in for the game server's API: a processing bench (furnace, ...): its config, fuel/input/output containers, current recipe and progress. */
public class ProcessingBenchBlock implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, ProcessingBenchBlock> COMPONENT_TYPE = new ComponentType<>(ProcessingBenchBlock.class);

    private Bench bench;
    private ItemContainer fuelContainer;
    private ItemContainer inputContainer;
    private ItemContainer outputContainer;
    private CraftingRecipe recipe;
    private float inputProgress;
    private boolean active;

    public ProcessingBenchBlock() {
    }

    public ProcessingBenchBlock(Bench bench, ItemContainer fuelContainer, ItemContainer inputContainer, ItemContainer outputContainer, CraftingRecipe recipe, float inputProgress, boolean active) {
        this.bench = bench;
        this.fuelContainer = fuelContainer;
        this.inputContainer = inputContainer;
        this.outputContainer = outputContainer;
        this.recipe = recipe;
        this.inputProgress = inputProgress;
        this.active = active;
    }

    public static ComponentType<ChunkStore, ProcessingBenchBlock> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Bench getBench() { return bench; }
    public ItemContainer getFuelContainer() { return fuelContainer; }
    public ItemContainer getInputContainer() { return inputContainer; }
    public ItemContainer getOutputContainer() { return outputContainer; }
    public CraftingRecipe getRecipe() { return recipe; }
    /** Seconds of the current recipe done. */
    public float getInputProgress() { return inputProgress; }
    public boolean isActive() { return active; }
}
