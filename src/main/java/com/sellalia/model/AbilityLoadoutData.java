package com.sellalia.model;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Renderable view of the player's equipped abilities and their socketed supports.
 *
 * <p>Each {@link Line} mirrors one equipped ability; an empty line means the slot has
 * nothing bound. {@link Support} carries the support's item id, its activation state,
 * and, when inactive, the reason.
 */
public record AbilityLoadoutData(List<Line> lines, int storedRunes, int runeCapacity) {

    /**
     * One equipped ability line. {@link Stat} rows compare this wielder's effective
     * values against the core's base values.
     */
    public record Line(
        @Nullable String coreItemId,
        List<String> keywords,
        List<Support> supports,
        float cost,
        @Nullable String costType,
        float cooldown,
        @Nullable String element,
        List<Stat> stats,
        List<String> onHit) {

        /**
         * A line counts as empty only when it has no core item; supports and other values do not
         * matter.
         */
        public boolean isEmpty() {
            return coreItemId == null;
        }

        /**
         * Keeps the given supports so an unbound slot can still list what is socketed into it.
         */
        public static Line empty(List<Support> supports) {
            return new Line(null, List.of(), supports, 0F, null, 0F, null, List.of(), List.of());
        }
    }

    public record Support(
        String itemId,
        boolean active,
        @Nullable String reason) {}

    /**
     * One attribute versus this wielder's effective value.
     *
     * @param base      the core's base value
     * @param value     the effective value for this wielder
     */
    public record Stat(String attribute, float base, float value, boolean additive, boolean relevant) {

        /** The wielder out-performs the base on this attribute; lower Cost and Cooldown count as better. */
        public boolean isBetter() {
            // The attribute names are matched exactly and case-sensitively; any other attribute
            // counts as better when higher.
            boolean lowerIsBetter = "Cost".equals(this.attribute) || "Cooldown".equals(this.attribute);
            // Equal values are never better, in either direction.
            return lowerIsBetter ? this.value < this.base : this.value > this.base;
        }
    }

    public boolean hasAbilities() {
        // Stops at the first bound line; an empty list gives false.
        for (Line line : this.lines) {
            if (!line.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public int boundCount() {
        int n = 0;
        // Counts bound lines only, so the result can be lower than the number of lines.
        for (Line line : this.lines) {
            if (!line.isEmpty()) {
                n++;
            }
        }
        return n;
    }
}
