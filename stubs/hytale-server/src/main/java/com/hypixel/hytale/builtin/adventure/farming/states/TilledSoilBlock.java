package com.hypixel.hytale.builtin.adventure.farming.states;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.time.Instant;

/** Stand-in for the game server's API: tilled soil under a crop: watered until a game time or by nearby water, fertilized or not. */
public class TilledSoilBlock implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, TilledSoilBlock> COMPONENT_TYPE = new ComponentType<>(TilledSoilBlock.class);

    private boolean externalWater;
    private Instant wateredUntil;
    private boolean fertilized;

    public TilledSoilBlock() {
    }

    public TilledSoilBlock(boolean externalWater, Instant wateredUntil, boolean fertilized) {
        this.externalWater = externalWater;
        this.wateredUntil = wateredUntil;
        this.fertilized = fertilized;
    }

    public static ComponentType<ChunkStore, TilledSoilBlock> getComponentType() {
        return COMPONENT_TYPE;
    }

    /** True when water next to the soil keeps it wet. */
    public boolean hasExternalWater() { return externalWater; }
    public Instant getWateredUntil() { return wateredUntil; }
    public boolean isFertilized() { return fertilized; }
}
