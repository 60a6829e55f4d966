package com.hypixel.hytale.server.core.modules.entitystats;

/** Stand-in for the game server's API: the current value of one stat and its bounds. */
public class EntityStatValue {

    private float value;
    private final float min;
    private final float max;

    public EntityStatValue(float value, float min, float max) {
        this.min = min;
        this.max = max;
        set(value);
    }

    public float get() { return value; }
    public float getMax() { return max; }

    /** Sets the value, kept within the bounds. */
    public void set(float newValue) {
        this.value = Math.max(min, Math.min(max, newValue));
    }

    @Override
    public String toString() {
        return value + "/" + max;
    }
}
