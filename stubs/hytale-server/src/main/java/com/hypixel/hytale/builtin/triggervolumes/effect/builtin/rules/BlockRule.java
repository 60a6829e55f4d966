package com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules;

import java.util.Set;

/** Stand-in for the game server's API: a rule on blocks that some block types are excepted from. */
public abstract class BlockRule {

    private final Set<String> exceptedBlocks;

    protected BlockRule(Set<String> exceptedBlocks) {
        this.exceptedBlocks = exceptedBlocks;
    }

    public boolean isBlockExcepted(String blockTypeKey) {
        return blockTypeKey != null && exceptedBlocks != null && exceptedBlocks.contains(blockTypeKey);
    }
}
