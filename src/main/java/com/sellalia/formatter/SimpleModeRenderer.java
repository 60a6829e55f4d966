/*
 * Builds the simple-mode tooltip body for whatever the crosshair raycast hit, as a list of
 * labelled lines joined into one message. buildDetails picks one of two paths. The entity path
 * shows item details for dropped items, name, lives, abilities and stats for players, and name,
 * stats and status for other entities. The block path reads the block's type and item from the
 * display context, then hands pre-extracted farming, processing, augment and container data to the
 * matching formatters, each gated by toggles in the settings. Active effects are read through
 * reflection handles cached in two nested classes that every call shares.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.DisplayNameComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.BlockDisplayDetails;
import com.sellalia.config.ConsumableDisplayDetails;
import com.sellalia.config.ContainerDisplayDetails;
import com.sellalia.config.EntityDisplayDetails;
import com.sellalia.config.FarmingDisplayDetails;
import com.sellalia.config.FurnaceDisplayDetails;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.config.WorkbenchDisplayDetails;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.RaycastResult;
import com.sellalia.util.AbilityLoadouts;
import com.sellalia.util.HardcoreLives;
import com.sellalia.util.ItemQualities;
import com.sellalia.util.SafeOperations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Renders the simple detail set for the item, block or entity under the crosshair.
 * <p>
 * Block lines honor the block sub-toggles in {@link SimpleDisplaySettings} (block id / drops / area protection /
 * quality / fuel).
 */
final class SimpleModeRenderer extends AbstractModeRenderer {

    /**
     * With no raycast hit the result is an empty raw message rather than null. Otherwise exactly
     * one branch fills the line list, and the lines are joined in the order they were appended.
     */
    @Override
    public Message buildDetails(DisplayContext ctx, Store<EntityStore> store,
                                SimpleDisplaySettings settings) {
        RaycastResult hit = ctx.getHit();
        if (hit == null) {
            return Message.raw("");
        }

        // Every helper appends to this shared list, so the order of the helper calls is the order
        // of the lines on screen.
        List<Message> lines = new ArrayList<>();

        if (hit.isEntity()) {
            addSimpleEntityDetails(lines, ctx, store, settings);
        } else {
            addSimpleBlockDetails(lines, ctx, settings);
        }

        return FormatUtils.joinLines(lines);
    }

    // ==================== Entity details ====================

    private static void addSimpleEntityDetails(List<Message> lines, DisplayContext ctx,
                                                Store<EntityStore> store, SimpleDisplaySettings settings) {
        // Without extracted entity data no lines are added, and the caller receives whatever
        // joinLines builds from an empty list.
        EntityDataExtractor.EntityData data = ctx.getEntityData();
        if (data == null) {
            return;
        }

        // Dropped world item: show item details instead of an "Entity" line.
        if (data.isItem()) {
            // The early return keeps stats and status lines off dropped items, whose tooltip then
            // matches droppedItemDetails.
            addSimpleItemDetails(lines, data.getItemStack(), settings);
            return;
        }

        // Branch on player vs non-player, with defaults when settings is null.
        EntityDisplayDetails entitySettings = settings != null ? settings.getEntity() : new EntityDisplayDetails();

        // A non-null PlayerRef marks a player. Players never get the display-name or status lines,
        // because this branch returns before them.
        PlayerRef playerRef = data.getPlayerRef();
        if (playerRef != null) {
            if (entitySettings.isShowPlayerName()) {
                FormatUtils.addLine(lines, "Player: ", FormatUtils.safeTextMessage(playerRef.getUsername()));
            }
            if (entitySettings.isShowPlayerLives()) {
                // A null lives count omits the line entirely. Otherwise 1 or fewer is coloured
                // #e74c3c and anything higher #2ecc71, so 1 life is red-toned and 3 lives
                // green-toned.
                Integer lives = HardcoreLives.remaining(playerRef.getReference(), store);
                if (lives != null) {
                    FormatUtils.addLine(lines, "Lives: ", Message.raw(String.valueOf(lives))
                        .color(lives <= 1 ? "#e74c3c" : "#2ecc71"));
                }
            }
            if (entitySettings.isShowPlayerAbilities()) {
                Message abilities = SellaliaAbilityInfoFormatter.abilitySummary(AbilityLoadouts.of(store, playerRef.getReference()));
                // abilitySummary may return null, for example when there is nothing to summarise,
                // and then no Abilities line is added.
                if (abilities != null) {
                    FormatUtils.addLine(lines, "Abilities: ", abilities);
                }
            }
            addSimpleEntityStats(lines, data, entitySettings);
            return;
        }

        // The name line needs a non-blank raw text, so a display name of only spaces is skipped
        // just like a missing one.
        if (entitySettings.isShowDisplayName()) {
            DisplayNameComponent nameComponent = data.getNameComponent();
            if (nameComponent != null && nameComponent.getDisplayName() != null) {
                String rawText = nameComponent.getDisplayName().getRawText();
                if (rawText != null && !rawText.isBlank()) {
                    FormatUtils.addLine(lines, "Name: ", Message.raw(rawText));
                }
            }
        }
        // Stats come before status flags for non-players, so oxygen and ammo lines appear above
        // the Invulnerable and Effects lines.
        addSimpleEntityStats(lines, data, entitySettings);
        addEntityStatus(lines, data, entitySettings);
    }

    /** Dropped-item details (shares {@link #addSimpleItemDetails}). */
    static Message droppedItemDetails(ItemStack stack, SimpleDisplaySettings settings) {
        List<Message> lines = new ArrayList<>();
        addSimpleItemDetails(lines, stack, settings);
        return FormatUtils.joinLines(lines);
    }

    /**
     * Add item details to the message lines in simple mode (block drops + dropped items). Honors the block sub-toggles
     * for id/quantity/rarity/type and appends the ability line when present.
     */
    private static void addSimpleItemDetails(List<Message> lines, ItemStack itemStack, SimpleDisplaySettings settings) {
        // Reassigning the parameter only affects this call. Defaults are used whenever the caller
        // passes null settings.
        if (settings == null) settings = new SimpleDisplaySettings();
        BlockDisplayDetails blockSettings = settings.getBlock();
        // The item may be null. The id and quantity lines below are still produced without it, and
        // everything after the null check is not.
        Item item = itemStack.getItem();

        if (blockSettings.isShowItemId()) {
            FormatUtils.addLine(lines, "Item: ", FormatUtils.safeTextMessage(itemStack.getItemId()));
        }

        // A missing item counts as max stack 1, which suppresses the quantity line. For example,
        // 10 items of a 64-stack item show "10 / 64", while an unstackable item shows nothing.
        int maxStack = item != null ? item.getMaxStack() : 1;
        if (blockSettings.isShowItemQuantity() && maxStack > 1) {
            FormatUtils.addLine(lines, "Quantity: ", Message.raw(itemStack.getQuantity() + " / " + maxStack));
        }

        if (item == null) {
            return;
        }

        if (blockSettings.isShowItemRarity()) {
            // The quality index comes from the stack here, while the block path uses the item's
            // own index and the "Info: " label.
            addRarityLine(lines, "Gear: ", itemStack.getQualityIndex(), item.getItemLevel());
        }

        if (blockSettings.isShowItemAbility()) {
            SellaliaAbilityInfoFormatter.addItemAbility(lines, item);
        }

        // The consumable Type line and the consumable detail lines have separate toggles, so
        // details can appear even when the item-type toggle is off.
        if (item.isConsumable()) {
            if (blockSettings.isShowItemType()) {
                FormatUtils.addLine(lines, "Type: ", "Consumable", "#3498db");
            }
            if (settings.getConsumable().hasAnyEnabled()) {
                SellaliaConsumableInfoFormatter.addConsumableDetails(lines, item, settings.getConsumable());
            }
        }

        // Fuel, tool, weapon, armor and glider lines are all gated by the item-type toggle.
        // Several "Type: " lines can appear together, for instance Consumable and Weapon.
        if (!blockSettings.isShowItemType()) {
            return;
        }

        // Show fuel quality when present.
        int fuelQuality = (int) item.getFuelQuality();
        if (fuelQuality > 0) {
            FormatUtils.addLine(lines, "Fuel Quality: ", Message.raw(String.valueOf(fuelQuality)));
        }

        if (item.getTool() != null) {
            FormatUtils.addLine(lines, "Tool Speed: ", Message.raw(String.valueOf(item.getTool().getSpeed())));
        }

        if (item.getWeapon() != null) {
            FormatUtils.addLine(lines, "Type: ", "Weapon", "#e74c3c");
        }

        if (item.getArmor() != null) {
            String slot = String.valueOf(item.getArmor().getArmorSlot());
            // The slot's string form is followed by " slot", so an armor slot printing as Head
            // reads "Head slot".
            FormatUtils.addLine(lines, "Armor: ", Message.raw(slot + " slot"));
        }

        if (item.getGlider() != null) {
            FormatUtils.addLine(lines, "Type: ", "Glider", "#9b59b6");
        }
    }

    /**
     * Add entity stats (oxygen, ammo) to message lines in simple mode.
     */
    private static void addSimpleEntityStats(List<Message> lines, EntityDataExtractor.EntityData data,
                                              EntityDisplayDetails settings) {
        // Without a stat map neither oxygen nor ammo can be shown.
        EntityStatMap statMap = data.getStatMap();
        if (statMap == null) {
            return;
        }

        // Oxygen - only show if not full
        if (settings != null && settings.isShowOxygen()) {
            EntityStatValue oxygen = statMap.get(DefaultEntityStatTypes.getOxygen());
            // Oxygen is shown only while below a positive maximum. For example, 7 of 10 is shown
            // and 10 of 10 is hidden, and a zero maximum is skipped rather than shown as 0/0.
            if (oxygen != null && oxygen.getMax() > 0 && oxygen.get() < oxygen.getMax()) {
                FormatUtils.addLine(lines, "Oxygen: ", FormatUtils.formatStatMessage(oxygen).color("#3498db"));
            }
        }

        // Ammo
        if (settings != null && settings.isShowAmmo()) {
            EntityStatValue ammo = statMap.get(DefaultEntityStatTypes.getAmmo());
            // Unlike oxygen, ammo shows even when full, as long as its maximum is positive.
            if (ammo != null && ammo.getMax() > 0) {
                FormatUtils.addLine(lines, "Ammo: ", FormatUtils.formatStatMessage(ammo).color("#95a5a6"));
            }
        }
    }

    /**
     * Add entity status flags (invulnerable, active effects).
     */
    private static void addEntityStatus(List<Message> lines, EntityDataExtractor.EntityData data,
                                         EntityDisplayDetails settings) {
        // Null settings suppress both status lines. The entity path always passes a non-null
        // instance, because it substitutes defaults.
        if (settings != null && settings.isShowInvulnerable() && data.isInvulnerable()) {
            FormatUtils.addLine(lines, "Status: ", Message.raw("Invulnerable").color("#f39c12"));
        }

        if (settings != null && settings.isShowActiveEffects()) {
            EffectControllerComponent effectController = data.getEffectController();
            if (effectController != null) {
                addActiveEffects(lines, effectController);
            }
        }
    }

    /**
     * Add active effects to message lines. Shows up to 5 effects with name and duration. Uses reflection, so the
     * work is wrapped in {@link SafeOperations#safelyRun}.
     */
    private static void addActiveEffects(List<Message> lines, EffectControllerComponent effectController) {
        // safelyRun absorbs any reflective failure under the given message. Lines appended before
        // a failure stay in the list, so a partial effect list can be shown.
        SafeOperations.safelyRun(() -> {
            // GET_ACTIVE_EFFECTS is looked up first, so if its lookup failed every later handle is
            // null too. Checking it covers that case.
            if (ReflectedMethods.GET_ACTIVE_EFFECTS == null) return;

            Object activeEffectsMap = ReflectedMethods.GET_ACTIVE_EFFECTS.invoke(effectController);
            if (activeEffectsMap == null) return;

            // The returned object is handled through java.util.Map, Collection and Iterator
            // methods invoked reflectively. Interface dispatch makes these calls work on whatever
            // implementation it is.
            boolean isEmpty = (Boolean) ReflectedMethods.MAP_IS_EMPTY.invoke(activeEffectsMap);
            if (isEmpty) return;

            Object valuesCollection = ReflectedMethods.MAP_VALUES.invoke(activeEffectsMap);
            Object iterator = ReflectedMethods.COLLECTION_ITERATOR.invoke(valuesCollection);

            int count = 0;
            // At most five effects are printed. Skipped entries (no id or no asset) do not count,
            // so the loop may walk past five entries to find five printable ones.
            while ((Boolean) ReflectedMethods.ITERATOR_HAS_NEXT.invoke(iterator) && count < 5) {
                Object activeEffect = ReflectedMethods.ITERATOR_NEXT.invoke(iterator);

                // Initialize fields for this class if needed
                ReflectedFields.ensureInit(activeEffect.getClass());

                // Read effect ID and lookup name
                String effectId = ReflectedFields.getString(activeEffect, ReflectedFields.ENTITY_EFFECT_ID);
                // A null id means the field could not be read, and the entry is skipped silently.
                if (effectId == null) continue;

                // Effects whose id has no asset are dropped instead of being shown by raw id.
                EntityEffect effect = EntityEffect.getAssetMap().getAsset(effectId);
                if (effect == null) continue;

                String effectName = effect.getName();
                // An asset with a null or empty name falls back to its id as the display text.
                if (effectName == null || effectName.isEmpty()) {
                    effectName = effectId;
                }

                // Read duration info
                Float remainingDuration = ReflectedFields.getFloat(activeEffect, ReflectedFields.REMAINING_DURATION);
                Boolean infinite = ReflectedFields.getBoolean(activeEffect, ReflectedFields.INFINITE);
                Boolean isDebuff = ReflectedFields.getBoolean(activeEffect, ReflectedFields.DEBUFF);

                // Build effect info string
                StringBuilder effectInfo = new StringBuilder(effectName);
                // The infinite flag takes precedence over duration. %.0f rounds to whole seconds,
                // so 12.6 becomes " (13s)", and a zero or unknown duration adds no suffix.
                if (infinite != null && infinite) {
                    effectInfo.append(" (inf)");
                } else if (remainingDuration != null && remainingDuration > 0) {
                    effectInfo.append(String.format(" (%.0fs)", remainingDuration));
                }

                // Color based on positive/negative
                String color = (isDebuff != null && isDebuff) ? "#e74c3c" : "#2ecc71";
                // Only the first effect carries the "Effects: " label. Later ones are indented
                // with two spaces so they read as one block.
                FormatUtils.addLine(lines, count == 0 ? "Effects: " : "  ", Message.raw(effectInfo.toString()).color(color));
                count++;
            }
        }, "Failed to read active effects");
    }

    // ==================== Reflection caches for active effects ====================

    /** Cached Method objects for reading the active effects map via reflection. */
    private static class ReflectedMethods {
        static final Method GET_ACTIVE_EFFECTS;
        static final Method MAP_IS_EMPTY;
        static final Method MAP_VALUES;
        static final Method COLLECTION_ITERATOR;
        static final Method ITERATOR_HAS_NEXT;
        static final Method ITERATOR_NEXT;

        static {
            // Locals are needed because each static final must be assigned exactly once. Assigning
            // them after the try keeps that true even when a lookup throws.
            Method getActiveEffects = null, mapIsEmpty = null, mapValues = null;
            Method colIterator = null, iterHasNext = null, iterNext = null;
            try {
                getActiveEffects = EffectControllerComponent.class.getMethod("getActiveEffects");
                Class<?> mapClass = Map.class;
                mapIsEmpty = mapClass.getMethod("isEmpty");
                mapValues = mapClass.getMethod("values");
                Class<?> colClass = Collection.class;
                colIterator = colClass.getMethod("iterator");
                Class<?> iterClass = Iterator.class;
                iterHasNext = iterClass.getMethod("hasNext");
                iterNext = iterClass.getMethod("next");
            } catch (Exception e) {
                System.err.println("[Sellalia] Failed to initialize reflection cache: " + e.getMessage());
            }
            GET_ACTIVE_EFFECTS = getActiveEffects;
            MAP_IS_EMPTY = mapIsEmpty;
            MAP_VALUES = mapValues;
            COLLECTION_ITERATOR = colIterator;
            ITERATOR_HAS_NEXT = iterHasNext;
            ITERATOR_NEXT = iterNext;
        }
    }

    /** Cached Field objects for accessing active effect properties. */
    private static class ReflectedFields {
        /**
         * volatile lets handles written under the lock be seen by threads that pass the
         * unsynchronised initialized check.
         */
        static volatile Field ENTITY_EFFECT_ID, REMAINING_DURATION, INFINITE, DEBUFF;
        private static volatile boolean initialized = false;

        /**
         * Double-checked locking runs the lookup once. initialized is set even after a failure, so
         * lookups are never retried and unresolved fields stay null for the process lifetime.
         */
        static void ensureInit(Class<?> activeEffectClass) {
            if (initialized) return;
            synchronized (ReflectedFields.class) {
                if (initialized) return;
                try {
                    // getDeclaredField finds fields of any access declared on that exact class,
                    // not inherited ones. setAccessible lets Field.get read them regardless of
                    // modifier.
                    ENTITY_EFFECT_ID = activeEffectClass.getDeclaredField("entityEffectId");
                    ENTITY_EFFECT_ID.setAccessible(true);
                    REMAINING_DURATION = activeEffectClass.getDeclaredField("remainingDuration");
                    REMAINING_DURATION.setAccessible(true);
                    INFINITE = activeEffectClass.getDeclaredField("infinite");
                    INFINITE.setAccessible(true);
                    DEBUFF = activeEffectClass.getDeclaredField("debuff");
                    DEBUFF.setAccessible(true);
                } catch (Exception e) {
                    System.err.println("[Sellalia] Failed to cache effect fields: " + e.getMessage());
                }
                initialized = true;
            }
        }

        /**
         * The getters return null for an unresolved field or any read or cast failure, and callers
         * treat null as unknown. A primitive field is boxed by Field.get, so the casts also work
         * on float or boolean fields.
         */
        static String getString(Object obj, Field field) {
            if (field == null) return null;
            try { return (String) field.get(obj); } catch (Exception e) { return null; }
        }

        static Float getFloat(Object obj, Field field) {
            if (field == null) return null;
            try { return (Float) field.get(obj); } catch (Exception e) { return null; }
        }

        static Boolean getBoolean(Object obj, Field field) {
            if (field == null) return null;
            try { return (Boolean) field.get(obj); } catch (Exception e) { return null; }
        }
    }

    /** Append a rarity line from a resolved quality index and item level — no-op when both are absent. The caller gates data presence. */
    private static void addRarityLine(List<Message> lines, String label, int qualityIndex, int itemLevel) {
        // Examples: label L with level 5 gives "L, Level 5"; no label with quality 3 and level 0
        // gives "Quality 3"; no label with quality 0 and level 5 gives "Level 5" with no comma;
        // all absent gives no line.
        Message rarity = ItemQualities.label(qualityIndex);
        if (rarity == null && qualityIndex <= 0 && itemLevel <= 0) {
            return;
        }
        Message value = rarity != null ? rarity :
            (qualityIndex > 0 ? Message.raw("Quality " + qualityIndex) : Message.raw(""));
        if (itemLevel > 0) {
            // The parts are combined by inserting both into an empty raw parent, which keeps any
            // colour the rarity label carries.
            value = Message.raw("").insert(value).insert(
                Message.raw((rarity == null && qualityIndex <= 0 ? "" : ", ") + "Level " + itemLevel));
        }
        FormatUtils.addLine(lines, label, value);
    }

    private static void addSimpleBlockDetails(List<Message> lines, DisplayContext ctx, SimpleDisplaySettings settings) {
        // A block with no resolvable type yields no lines at all.
        BlockDataExtractor.BlockData blockData = ctx.getBlockData();
        BlockType blockType = blockData != null ? blockData.getBlockType() : null;
        if (blockType == null) {
            return;
        }
        if (settings == null) {
            settings = new SimpleDisplaySettings();
        }
        BlockDisplayDetails blockSettings = settings.getBlock();

        if (blockSettings.isShowBlockId()) {
            FormatUtils.addLine(lines, "Block: ", FormatUtils.safeTextMessage(blockType.getId()));
        }

        // The block id line needs only the type. Every later line, including farming, processing
        // and container details, needs the block's item and is skipped when it is null.
        Item item = blockData.getItem();
        if (item == null) {
            return;
        }

        if (blockSettings.isShowDrops()) {
            FormatUtils.addLine(lines, "Drops: ", FormatUtils.safeTextMessage(item.getId()));
        }

        // Area protection is shown only for a non-empty protection string, in the #f39c12 colour.
        if (blockSettings.isShowAreaProtection() && !blockData.getProtection().isEmpty()) {
            FormatUtils.addLine(lines, "Protected: ", Message.raw(blockData.getProtection()).color("#f39c12"));
        }

        // Farming details
        FarmingDisplayDetails farmingSettings = settings.getFarming();
        if (farmingSettings.hasAnyEnabled()) {
            // The formatter receives data already extracted into the context, and is called only
            // when at least one farming toggle is on.
            SellaliaFarmingInfoFormatter.addFarmingDetailsFromData(lines, ctx.getFarmingData(), farmingSettings);
        }

        // Processing details - workbench and furnace
        WorkbenchDisplayDetails workbenchSettings = settings.getWorkbench();
        FurnaceDisplayDetails furnaceSettings = settings.getFurnace();
        if (workbenchSettings.hasAnyEnabled() || furnaceSettings.hasAnyEnabled()) {
            SellaliaProcessingInfoFormatter.addProcessingDetailsFromData(
                lines, ctx.getProcessingData(), workbenchSettings, furnaceSettings);
        }

        // Bench augments show independently of the processing block above.
        if (workbenchSettings.isShowBenchAugments()) {
            SellaliaAugmentInfoFormatter.addBenchAugments(lines, blockData.getBenchAugments());
        }

        // Augment details
        if (blockSettings.isShowAugmentInfo()) {
            SellaliaAugmentInfoFormatter.addAugmentDetails(lines, blockData.getAugmentData());
        }

        // Container details
        ContainerDisplayDetails containerSettings = settings.getContainer();
        if (containerSettings.hasAnyEnabled()) {
            SellaliaContainerInfoFormatter.addContainerDetailsFromData(lines, ctx.getContainerData(), containerSettings);
        }

        // Max stack size - only show if not default stack size and toggle is enabled
        if (blockSettings.isShowMaxStack()) {
            // For example, a 64-stack item shows "Max Stack: 64", while 1 and non-positive values
            // are hidden.
            int maxStack = item.getMaxStack();
            if (maxStack > 0 && maxStack != 1) {
                FormatUtils.addLine(lines, "Max Stack: ", Message.raw(String.valueOf(maxStack)));
            }
        }

        if (blockSettings.isShowQualityLevel()) {
            // Unlike the item path, the quality index comes from the item definition and not from
            // a stack.
            addRarityLine(lines, "Info: ", item.getQualityIndex(), item.getItemLevel());
        }

        if (blockSettings.isShowFuelQuality()) {
            // This fuel line is coloured and gated by the block fuel toggle, whereas the item path
            // gates fuel by the item-type toggle and leaves it uncoloured.
            int fuelQuality = (int) item.getFuelQuality();
            if (fuelQuality > 0) {
                FormatUtils.addLine(lines, "Fuel Quality: ", Message.raw(String.valueOf(fuelQuality)).color("#f39c12"));
            }
        }

        if (blockSettings.isShowToolInfo() && item.getTool() != null) {
            // Only the presence of a tool definition is reported here, not the tool speed that the
            // item path prints.
            FormatUtils.addLine(lines, "Tool Block: ", Message.raw("Yes").color("#3498db"));
        }

        // Show if this block is a consumable (e.g., Bread, Potion)
        if (item.isConsumable()) {
            ConsumableDisplayDetails consumableSettings = settings.getConsumable();
            // The "Consumable: Yes" marker and its details appear together, and only when at least
            // one consumable toggle is on, since the block path has no separate type toggle for
            // it.
            if (consumableSettings.hasAnyEnabled()) {
                FormatUtils.addLine(lines, "Consumable: ", Message.raw("Yes").color("#2ecc71"));
                SellaliaConsumableInfoFormatter.addConsumableDetails(lines, item, consumableSettings);
            }
        }
    }
}
