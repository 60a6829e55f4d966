/*
 * Turns a consumable item's primary interaction into tooltip lines that describe what using it
 * does. addConsumableDetails follows the item's Primary interaction id to its RootInteraction,
 * then to each child Interaction, and passes each one to checkForEffects. For an effect-applying
 * interaction, the effect id is read by reflection and the matching EntityEffect is rendered by
 * addEffectDetails (name, duration, buff or debuff, stat modifiers). Stat-changing interactions
 * are rendered by checkStatChange. Reflected fields are cached in one shared map keyed by class
 * and field name, and each reflective step runs inside SafeOperations.safelyRun with its own
 * failure message.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.protocol.ValueType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.RootInteraction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.ChangeStatBaseInteraction;
import com.sellalia.config.ConsumableDisplayDetails;
import com.sellalia.util.SafeOperations;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds consumable-related details for already-packed tooltip lines
 */
final class SellaliaConsumableInfoFormatter {

    /**
     * Instantiation is blocked because every member is static.
     */
    private SellaliaConsumableInfoFormatter() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Nothing is appended unless every link resolves: a consumable item, a non-empty interaction
     * map, a Primary entry, a registered RootInteraction and at least one child id. Lines are
     * added in the order of the root's interaction ids.
     */
    static void addConsumableDetails(List<Message> lines, Item item,
            ConsumableDisplayDetails settings) {
        if (item == null || !item.isConsumable()) {
            return;
        }

        Map<InteractionType, String> interactions = item.getInteractions();
        if (interactions == null || interactions.isEmpty()) {
            return;
        }

        // Only the Primary interaction is inspected, and any other interaction types on the item
        // are ignored.
        String primaryInteractionId = interactions.get(InteractionType.Primary);
        if (primaryInteractionId == null) {
            return;
        }

        RootInteraction rootInteraction = RootInteraction.getAssetMap().getAsset(primaryInteractionId);
        if (rootInteraction == null) {
            return;
        }

        String[] interactionIds = rootInteraction.getInteractionIds();
        if (interactionIds == null || interactionIds.length == 0) {
            return;
        }

        for (String interactionId : interactionIds) {
            // Child ids with no registered Interaction asset are skipped silently.
            Interaction interaction = Interaction.getAssetMap().getAsset(interactionId);
            if (interaction != null) {
                checkForEffects(lines, interaction, settings);
            }
        }
    }

    /**
     * Chooses a branch by the interaction's concrete kind. Anything that is neither an effect
     * application nor a ChangeStatBaseInteraction adds no lines.
     */
    private static void checkForEffects(List<Message> lines, Interaction interaction,
            ConsumableDisplayDetails settings) {
        SafeOperations.safelyRun(() -> {
            String className = interaction.getClass().getSimpleName();
            // The match is on the exact simple class name, so a subclass with a different name
            // does not take this branch.
            if (className.equals("ApplyEffectInteraction")) {
                // getDeclaredField only sees fields declared on the runtime class itself, so the
                // effectId field has to be declared there and not inherited.
                Field effectIdField = ReflectedFields.getOrCache(interaction.getClass(), "effectId");
                if (effectIdField == null)
                    return;

                String effectId = (String) effectIdField.get(interaction);
                if (effectId == null)
                    return;

                // An id with no registered EntityEffect adds nothing.
                var effect = EntityEffect.getAssetMap().getAsset(effectId);
                if (effect != null) {
                    addEffectDetails(lines, effect, settings);
                }
            } else if (interaction instanceof ChangeStatBaseInteraction changeStat) {
                // Stat changes count as nutrition values, so they share that toggle, and null
                // settings shows nothing.
                if (settings != null && settings.isShowNutritionValues()) {
                    checkStatChange(lines, changeStat);
                }
            }
        }, "Failed to inspect consumable effects");
    }

    /**
     * Holds reflected fields that have already been made accessible, shared by all threads through
     * a concurrent map.
     */
    private static class ReflectedFields {
        private static final ConcurrentHashMap<String, Field> CACHE = new ConcurrentHashMap<>();

        static Field getOrCache(Class<?> clazz, String fieldName) {
            // Keying by the fully qualified class name plus the field name, e.g.
            // "pkg.Foo#effectId", keeps same-named fields of different classes apart.
            String key = clazz.getName() + "#" + fieldName;
            // computeIfAbsent stores no mapping when the function returns null, so a missing field
            // is looked up and logged again on every later call.
            return CACHE.computeIfAbsent(key, k -> {
                try {
                    Field f = clazz.getDeclaredField(fieldName);
                    f.setAccessible(true);
                    return f;
                } catch (Exception e) {
                    System.err.println("[Sellalia] Failed to cache field " + fieldName + ": " + e.getMessage());
                    return null;
                }
            });
        }
    }

    /**
     * Renders one line per entry in the interaction's stat map as a signed amount, with a percent
     * sign when the value type is Percent.
     */
    private static void checkStatChange(List<Message> lines, ChangeStatBaseInteraction interaction) {
        SafeOperations.safelyRun(() -> {
            // Both fields are looked up on ChangeStatBaseInteraction itself rather than on the
            // runtime subclass, because getDeclaredField does not search superclasses.
            Field statsField = ReflectedFields.getOrCache(ChangeStatBaseInteraction.class, "entityStatAssets");
            Field valueTypeField = ReflectedFields.getOrCache(ChangeStatBaseInteraction.class, "valueType");

            // Only the stats field is required; a missing valueType field means values are shown
            // as absolute.
            if (statsField == null)
                return;

            @SuppressWarnings("unchecked")
            Map<String, Float> stats = (Map<String, Float>) statsField.get(interaction);
            if (stats == null || stats.isEmpty()) {
                return;
            }

            boolean percent = false;
            // The value type is compared by identity with the enum constant, so any other type, or
            // null, is treated as absolute.
            if (valueTypeField != null && valueTypeField.get(interaction) == ValueType.Percent) {
                percent = true;
            }

            for (Map.Entry<String, Float> entry : stats.entrySet()) {
                // A null amount is shown as zero.
                float value = entry.getValue() != null ? entry.getValue() : 0f;
                String displayName = formatStatName(entry.getKey());
                // Negative numbers carry their own minus sign, so only non-negative values get a
                // "+". For example, 3 with percent gives "+3.0%", -2.5 gives "-2.5" in red, and 0
                // gives "+0.0" in green.
                String valueStr = (value >= 0 ? "+" : "") + String.format("%.1f", value) + (percent ? "%" : "");
                String color = value >= 0 ? "#2ecc71" : "#e74c3c";
                FormatUtils.addLine(lines, displayName + ": ", Message.raw(valueStr).color(color));
            }
        }, "Failed to inspect stat change");
    }

    /**
     * Each section is gated by its own settings flag, so null settings adds no lines at all.
     */
    private static void addEffectDetails(List<Message> lines, EntityEffect effect,
            ConsumableDisplayDetails settings) {
        if (settings != null && settings.isShowEffectName()) {
            String effectName = effect.getName();
            if (effectName != null) {
                FormatUtils.addLine(lines, "Effect: ", Message.raw(effectName).color("#e74c3c"));
            }
        }

        if (settings != null && settings.isShowEffectDuration()) {
            float duration = effect.getDuration();
            boolean infinite = effect.isInfinite();

            // Infinite takes precedence over the duration value. A finite effect with a zero or
            // negative duration gets no duration line.
            if (infinite) {
                FormatUtils.addLine(lines, "Duration: ", Message.raw("Infinite").color("#9b59b6"));
            } else if (duration > 0) {
                // One decimal plus a seconds suffix, e.g. 12.5 becomes "12.5s".
                FormatUtils.addLine(lines, "Duration: ",
                        Message.raw(String.format("%.1fs", duration)).color("#3498db"));
            }
        }

        if (settings != null && settings.isShowEffectType()) {
            // Anything not flagged as a debuff is labelled Buff.
            if (effect.isDebuff()) {
                FormatUtils.addLine(lines, "Type: ", Message.raw("Debuff").color("#e74c3c"));
            } else {
                FormatUtils.addLine(lines, "Type: ", Message.raw("Buff").color("#2ecc71"));
            }
        }

        if (settings != null && settings.isShowNutritionValues()) {
            addStatModifiers(lines, effect);
        }
    }

    /**
     * Sums all static modifiers per stat and shows one indented line per stat beneath the effect
     * lines.
     */
    private static void addStatModifiers(List<Message> lines, EntityEffect effect) {
        SafeOperations.safelyRun(() -> {
            var statModifiers = effect.getStatModifiers();
            if (statModifiers == null || statModifiers.isEmpty()) {
                return;
            }

            for (var entry : statModifiers.int2ObjectEntrySet()) {
                // The map's int keys are stat type indices, and indices with no registered stat
                // type are skipped.
                var statType = EntityStatType.getAssetMap().getAsset(entry.getIntKey());
                if (statType == null) {
                    continue;
                }
                String statName = statType.getId();

                StaticModifier[] modifiers = entry.getValue();
                if (modifiers == null || modifiers.length == 0) {
                    continue;
                }

                String displayName = formatStatName(statName);
                float totalValue = 0;
                // The amounts are added straight together, e.g. 2.0 and 3.5 give "+5.5" in green,
                // while 2.0 and -3.0 give "-1.0" in red.
                for (StaticModifier modifier : modifiers) {
                    totalValue += modifier.getAmount();
                }

                String valueStr = totalValue >= 0 ? "+" + String.format("%.1f", totalValue)
                        : String.format("%.1f", totalValue);
                String color = totalValue >= 0 ? "#2ecc71" : "#e74c3c";
                FormatUtils.addLine(lines, "  " + displayName + ": ", Message.raw(valueStr).color(color));
            }
        }, "Failed to inspect stat modifiers");
    }

    /**
     * Delegates to FormatUtils so stat names are formatted the same way as in the rest of the
     * formatter package.
     */
    private static String formatStatName(String statName) {
        return FormatUtils.formatStatName(statName);
    }

}
