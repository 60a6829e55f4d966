package com.hypixel.hytale.builtin.adventure.farming.states;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.time.Instant;

/** Stand-in for the game server's API: a growing crop: its stage set, progress (whole part = stage index), generation and last growth tick. */
public class FarmingBlock implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, FarmingBlock> COMPONENT_TYPE = new ComponentType<>(FarmingBlock.class);

    private String currentStageSet;
    private float growthProgress;
    private int generation;
    private float spreadRate;
    private Instant lastTickGameTime;

    public FarmingBlock() {
    }

    public FarmingBlock(String currentStageSet, float growthProgress, int generation, float spreadRate, Instant lastTickGameTime) {
        this.currentStageSet = currentStageSet;
        this.growthProgress = growthProgress;
        this.generation = generation;
        this.spreadRate = spreadRate;
        this.lastTickGameTime = lastTickGameTime;
    }

    public static ComponentType<ChunkStore, FarmingBlock> getComponentType() {
        return COMPONENT_TYPE;
    }

    public String getCurrentStageSet() { return currentStageSet; }
    public float getGrowthProgress() { return growthProgress; }
    public int getGeneration() { return generation; }
    public float getSpreadRate() { return spreadRate; }
    /** The game time of the last growth update. */
    public Instant getLastTickGameTime() { return lastTickGameTime; }
}
