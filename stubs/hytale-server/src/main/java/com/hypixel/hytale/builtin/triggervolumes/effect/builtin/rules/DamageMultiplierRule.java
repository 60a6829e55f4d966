package com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules;

import java.util.Set;

/** Stand-in for the game server's API: a volume rule: damage received or dealt by the given kinds of target is multiplied. */
public class DamageMultiplierRule {

    /** Which damage the multiplier applies to. */
    public enum Direction {
        RECEIVED,
        DEALT,
        BOTH
    }

    private final Set<String> targets;
    private final float multiplier;
    private final Direction direction;

    public DamageMultiplierRule(Set<String> targets, float multiplier, Direction direction) {
        this.targets = targets;
        this.multiplier = multiplier;
        this.direction = direction;
    }

    public boolean affects(String target) {
        return targets != null && targets.contains(target);
    }

    public float getMultiplier() { return multiplier; }
    public Direction getDirection() { return direction; }
}
