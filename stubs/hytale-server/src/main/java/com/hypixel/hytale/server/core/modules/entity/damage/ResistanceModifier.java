package com.hypixel.hytale.server.core.modules.entity.damage;

/** Stand-in for the game server's API: a resistance to one damage cause, as a flat amount or a percent (0.1 = 10%). */
public class ResistanceModifier {

    /** How the amount applies. */
    public enum ResistanceCalculationType {
        FLAT,
        PERCENT
    }

    private final ResistanceCalculationType calculationType;
    private final float amount;

    public ResistanceModifier(ResistanceCalculationType calculationType, float amount) {
        this.calculationType = calculationType;
        this.amount = amount;
    }

    public ResistanceCalculationType getCalculationType() { return calculationType; }
    public float getAmount() { return amount; }
}
