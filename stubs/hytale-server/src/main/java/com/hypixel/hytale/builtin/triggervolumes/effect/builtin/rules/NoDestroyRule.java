package com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules;

import java.util.Set;

/** Stand-in for the game server's API: a volume rule: no breaking blocks, except on the given block types. */
public class NoDestroyRule extends BlockRule {

    public NoDestroyRule(Set<String> exceptedBlocks) {
        super(exceptedBlocks);
    }
}
