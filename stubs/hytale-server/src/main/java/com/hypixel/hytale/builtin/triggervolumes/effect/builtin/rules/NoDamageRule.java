package com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules;

import java.util.Set;

/** Stand-in for the game server's API: a volume rule: the given kinds of target ("Player", "NPC") take no damage, or none from players only. */
public class NoDamageRule {

    private final Set<String> protectedTargets;
    private final boolean pvpOnly;

    public NoDamageRule(Set<String> protectedTargets, boolean pvpOnly) {
        this.protectedTargets = protectedTargets;
        this.pvpOnly = pvpOnly;
    }

    public boolean protects(String target) {
        return protectedTargets != null && protectedTargets.contains(target);
    }

    public boolean isPvpOnly() { return pvpOnly; }
}
