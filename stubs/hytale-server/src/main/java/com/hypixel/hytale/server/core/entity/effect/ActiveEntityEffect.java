package com.hypixel.hytale.server.core.entity.effect;

/** Stand-in for the game server's API: one effect active on an entity, with the time it has left. */
public class ActiveEntityEffect {

    private final String entityEffectId;
    private final float remainingDuration;
    private final boolean infinite;
    private final boolean debuff;

    public ActiveEntityEffect(String entityEffectId, float remainingDuration, boolean infinite, boolean debuff) {
        this.entityEffectId = entityEffectId;
        this.remainingDuration = remainingDuration;
        this.infinite = infinite;
        this.debuff = debuff;
    }

    public String getEntityEffectId() { return entityEffectId; }
}
