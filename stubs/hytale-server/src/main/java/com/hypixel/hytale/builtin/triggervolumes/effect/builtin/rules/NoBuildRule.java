package com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules;

import java.util.Set;

/** Stand-in for the game server's API: a volume rule: no placing blocks, except on the given block types. */
public class NoBuildRule extends BlockRule {

    public NoBuildRule(Set<String> exceptedBlocks) {
        super(exceptedBlocks);
    }
}
