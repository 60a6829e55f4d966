package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.map.DefaultAssetMap;
import com.hypixel.hytale.protocol.BenchRequirement;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

/** Stand-in for the game server's API: a crafting recipe asset (inputs, outputs, benches that craft it, time). */
public class CraftingRecipe {

    private static final DefaultAssetMap<String, CraftingRecipe> ASSET_MAP = new DefaultAssetMap<>();

    private final String id;
    private final MaterialQuantity[] input;
    private final MaterialQuantity[] outputs;
    private final BenchRequirement[] benchRequirement;
    private final float timeSeconds;

    public CraftingRecipe(String id, MaterialQuantity[] input, MaterialQuantity[] outputs,
                          BenchRequirement[] benchRequirement, float timeSeconds) {
        this.id = id;
        this.input = input;
        this.outputs = outputs;
        this.benchRequirement = benchRequirement;
        this.timeSeconds = timeSeconds;
    }

    /** The loaded recipes by id. */
    public static DefaultAssetMap<String, CraftingRecipe> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
    public MaterialQuantity[] getInput() { return input; }
    public MaterialQuantity[] getOutputs() { return outputs; }

    /** The first output, or null when the recipe has none. */
    public MaterialQuantity getPrimaryOutput() {
        return outputs != null && outputs.length > 0 ? outputs[0] : null;
    }

    /** The benches that craft this recipe; null or empty for a recipe crafted by hand. */
    public BenchRequirement[] getBenchRequirement() { return benchRequirement; }
    public float getTimeSeconds() { return timeSeconds; }
}
