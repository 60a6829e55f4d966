package com.hypixel.hytale.builtin.crafting.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.Set;

/** Stand-in for the game server's API: a crafting bench block: its tier and the augment tags granted to it. */
public class BenchBlock implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, BenchBlock> COMPONENT_TYPE = new ComponentType<>(BenchBlock.class);

    private int tierLevel;
    private Set<String> grantedAugmentTags;

    public BenchBlock() {
    }

    public BenchBlock(int tierLevel, Set<String> grantedAugmentTags) {
        this.tierLevel = tierLevel;
        this.grantedAugmentTags = grantedAugmentTags;
    }

    public static ComponentType<ChunkStore, BenchBlock> getComponentType() {
        return COMPONENT_TYPE;
    }

    public int getTierLevel() { return tierLevel; }
    public Set<String> getGrantedAugmentTags() { return grantedAugmentTags; }
}
