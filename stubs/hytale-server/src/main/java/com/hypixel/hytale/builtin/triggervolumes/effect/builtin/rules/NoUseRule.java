package com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules;

import java.util.Set;

/** Stand-in for the game server's API: a volume rule: no using blocks, except on the given block types. */
public class NoUseRule extends BlockRule {

    public NoUseRule(Set<String> exceptedBlocks) {
        super(exceptedBlocks);
    }
}
