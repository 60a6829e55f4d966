package com.hypixel.hytale.server.core.modules.entitystats.modifier;

/** Stand-in for the game server's API: a fixed change to a stat, added to it or multiplying it. */
public class StaticModifier {

    /** How the amount applies. */
    public enum CalculationType {
        ADDITIVE,
        MULTIPLICATIVE
    }

    private final CalculationType calculationType;
    private final float amount;

    public StaticModifier(CalculationType calculationType, float amount) {
        this.calculationType = calculationType;
        this.amount = amount;
    }

    public CalculationType getCalculationType() { return calculationType; }
    public float getAmount() { return amount; }

    @Override
    public String toString() {
        return calculationType + " " + amount;
    }
}
