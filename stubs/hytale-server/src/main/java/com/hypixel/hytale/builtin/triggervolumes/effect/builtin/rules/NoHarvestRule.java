package com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules;

import java.util.Set;

/** Stand-in for the game server's API: a volume rule: no harvesting, except on the given block types. */
public class NoHarvestRule extends BlockRule {

    public NoHarvestRule(Set<String> exceptedBlocks) {
        super(exceptedBlocks);
    }
}
