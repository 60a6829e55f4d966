package com.sellalia.model;

import javax.annotation.Nullable;

/**
 * Entity stat data for stat bar rendering.
 * Contains current and max values for health, stamina, mana, and signature energy.
 * Null values indicate the stat is hidden or not present.
 */
public final class EntityStatDisplayData {

    /**
     * Individual stat value with current and max.
     */
    public static final class StatValue {
        private final float current;
        private final float max;

        public StatValue(float current, float max) {
            this.current = current;
            this.max = max;
        }

        public float getCurrent() { return this.current; }
        public float getMax() { return this.max; }

        /** Current fill ratio 0.0 - 1.0 (0.0 when there is no max). */
        public double getRatio() {
            // Guards the division below; a max of zero or less gives 0 rather than infinity or
            // NaN.
            if (this.max <= 0f) return 0.0;
            // Clamps to 0..1: current 150 of max 100 gives 1.0, current -5 gives 0.0.
            return Math.max(0.0, Math.min(1.0, this.current / this.max));
        }

        /** Current fill percent 0 - 100. */
        public int getPercent() { return (int) Math.round(getRatio() * 100.0); }

        /**
         * Matches the guard in getRatio, so an invalid value always reads as 0 percent.
         */
        public boolean isValid() { return this.max > 0f; }
    }

    @Nullable private final StatValue health;
    @Nullable private final StatValue stamina;
    @Nullable private final StatValue mana;
    @Nullable private final StatValue signatureEnergy;

    public EntityStatDisplayData(
            @Nullable StatValue health,
            @Nullable StatValue stamina,
            @Nullable StatValue mana,
            @Nullable StatValue signatureEnergy) {
        this.health = health;
        this.stamina = stamina;
        this.mana = mana;
        this.signatureEnergy = signatureEnergy;
    }

    @Nullable public StatValue getHealth() { return this.health; }
    @Nullable public StatValue getStamina() { return this.stamina; }
    @Nullable public StatValue getMana() { return this.mana; }
    @Nullable public StatValue getSignatureEnergy() { return this.signatureEnergy; }

    /** True if any stat data is available */
    public boolean hasAnyStats() {
        // True as soon as one stat is non-null; that stat may still have no max and be invalid.
        return this.health != null || this.stamina != null
            || this.mana != null || this.signatureEnergy != null;
    }
}
