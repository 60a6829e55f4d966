/*
 * Splits the entity's ability slot container into lines of three slots, where slot 0 of each line
 * is the core rune and the next two are supports. Each line resolves its core ability, then checks
 * each support against it. Active supports add their attribute modifier maps in slot order, and
 * attribute folds those maps over the core's base attributes to get cost, cooldown and the
 * before/after stat rows. Inactive supports are still listed with a reason but change nothing. The
 * rune bag is read on its own and reported as occupied slots over capacity. The public line
 * overload builds the same result from item ids, with no entity needed.
 */
package com.sellalia.util;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.protocol.AbilityCostType;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.AbilityKeyword;
import com.hypixel.hytale.server.core.asset.type.item.config.CoreItemAbility;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemAbility;
import com.hypixel.hytale.server.core.asset.type.item.config.SupportItemAbility;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.model.AbilityLoadoutData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Reads an entity's ability rune lines into {@link AbilityLoadoutData}. Stateless: everything is
 * read live from the entity's ability and rune bag containers. Resolves core and support abilities
 * and applies the support modifiers itself.
 */
public final class AbilityLoadouts {

    /** Block id prefix of the ability bench. */
    public static final String LATTICE_BLOCK_ID = "Bench_Abilities";

    /**
     * One core slot followed by two support slots.
     */
    private static final int LINE_WIDTH = 3;

    private AbilityLoadouts() {}

    /** Is this block the ability bench? */
    public static boolean isLattice(@Nullable BlockType blockType) {
        return blockType != null && blockType.getId() != null
                && blockType.getId().startsWith(LATTICE_BLOCK_ID);
    }

    /** Builds the loadout from the entity's ability slots and rune bag, or null. */
    @Nullable
    public static AbilityLoadoutData of(ComponentAccessor<EntityStore> store, @Nullable Ref<EntityStore> ref) {
        // Missing or invalid inputs return null before any component is read. The read itself is
        // passed to SafeOperations.safely with null as the fallback value.
        if (store == null || ref == null || !ref.isValid()) return null;
        return SafeOperations.safely(() -> read(store, ref), null, "Failed to read ability loadout");
    }

    private static AbilityLoadoutData read(ComponentAccessor<EntityStore> store, Ref<EntityStore> ref) {
        InventoryComponent.AbilitySlots slots = store.getComponent(
                ref, InventoryComponent.AbilitySlots.getComponentType());
        // With no ability slot component or inventory, the result is null rather than a loadout
        // with no lines.
        if (slots == null || slots.getInventory() == null) return null;
        ItemContainer inv = slots.getInventory();

        List<AbilityLoadoutData.Line> lines = new ArrayList<>();
        // Only whole lines are read. For example, a capacity of 7 gives lines at slots 0–2 and
        // 3–5, and slot 6 is never read.
        for (int start = 0; start + LINE_WIDTH <= inv.getCapacity(); start += LINE_WIDTH) {
            List<ItemStack> supports = new ArrayList<>();
            for (int slot = start + 1; slot < start + LINE_WIDTH; slot++) {
                supports.add(inv.getItemStack((short) slot));
            }
            lines.add(line(inv.getItemStack((short) start), supports));
        }

        // Rune storage: count occupied rune bag slots.
        int stored = 0;
        // Stays 0 along with stored when the entity has no rune bag, so the loadout then reports 0
        // of 0.
        int capacity = 0;
        InventoryComponent.RuneBag bag = store.getComponent(ref, InventoryComponent.RuneBag.getComponentType());
        ItemContainer bagInv = (bag != null) ? bag.getInventory() : null;
        if (bagInv != null) {
            capacity = bagInv.getCapacity();
            for (short i = 0; i < capacity; i++) {
                if (!ItemStack.isEmpty(bagInv.getItemStack(i))) stored++;
            }
        }
        return new AbilityLoadoutData(lines, stored, capacity);
    }

    /** Resolves and simulates one line from item ids; a null core id gives an empty line. */
    public static AbilityLoadoutData.Line line(@Nullable String coreItemId, String... supportItemIds) {
        // Each support id becomes a one-count stack. A null core id is passed on as a null stack,
        // which the private overload turns into an empty line.
        List<ItemStack> supports = new ArrayList<>();
        for (String id : supportItemIds) supports.add(new ItemStack(id, 1));
        return line(coreItemId != null ? new ItemStack(coreItemId, 1) : null, supports);
    }

    private static AbilityLoadoutData.Line line(@Nullable ItemStack coreStack, List<ItemStack> supportStacks) {
        // A core exists only for a non-empty stack whose item ability is a CoreItemAbility. Any
        // other stack leaves the line coreless, so every support in it reports "no ability rune".
        CoreItemAbility core = (coreStack != null && !coreStack.isEmpty()
                && abilityOf(coreStack) instanceof CoreItemAbility c) ? c : null;
        // LinkedHashSet keeps the asset's keyword order for the tooltip list and drops duplicate
        // keywords.
        Set<String> coreKeywords = (core != null && core.getAbilityKeywords() != null)
                ? new LinkedHashSet<>(Arrays.asList(core.getAbilityKeywords())) : Set.of();

        List<AbilityLoadoutData.Support> supports = new ArrayList<>();
        List<Map<String, StaticModifier[]>> modifiers = new ArrayList<>();
        List<String> onHit = new ArrayList<>();
        String element = null;
        for (ItemStack stack : supportStacks) {
            // Empty slots and items without a support ability are skipped entirely, so they do not
            // appear in the support list.
            if (stack == null || stack.isEmpty()
                    || !(abilityOf(stack) instanceof SupportItemAbility support)) continue;
            boolean active = core != null && support.supports(core);
            supports.add(new AbilityLoadoutData.Support(stack.getItemId(), active,
                    active ? null : (core == null ? "no ability rune" : inactiveReason(support, coreKeywords))));
            if (!active) continue; // inactive supports are listed but apply nothing
            // Modifier maps are appended in slot order, and that order matters because attribute
            // applies them one after another.
            if (support.getAttributeModifiers() != null) modifiers.add(support.getAttributeModifiers());
            // When several active supports convert the element, the last one in slot order wins.
            if (support.getConvertElement() != null) element = support.getConvertElement();
            if (support.getOnHitEffects() != null) onHit.addAll(Arrays.asList(support.getOnHitEffects()));
        }
        // A coreless line still carries its support list, so inactive supports can be shown with
        // their reasons.
        if (core == null) return AbilityLoadoutData.Line.empty(supports);

        Map<String, Float> base = core.getAttributes();
        // A core counts as free when its cost is zero or less, or its cost type is missing or
        // None. A free core gets cost 0 and a null cost type name, so Cost modifiers never change
        // its cost.
        boolean free = core.getCost() <= 0f || core.getCostType() == null
                || core.getCostType() == AbilityCostType.None;
        // Example: a cost of 20 with no base Cost attribute starts the factor at 1.0. One
        // multiplicative modifier of 0.8 gives 20 × 0.8 = 16.
        float cost = free ? 0f : core.getCost() * attribute(base, modifiers, "Cost");
        // Cooldown is scaled even for free cores.
        float cooldown = core.getCooldownS() * attribute(base, modifiers, "Cooldown");
        return new AbilityLoadoutData.Line(
                coreStack.getItemId(), tooltipKeywords(coreKeywords), supports, cost,
                free ? null : core.getCostType().name(), cooldown, element,
                stats(base, keywordAttributes(coreKeywords), coreKeywords.contains("Projectile"), modifiers), onHit);
    }

    /** Per-stat rows: only stats a support's modifier touches, greyed when irrelevant to the core. */
    public static List<AbilityLoadoutData.Stat> stats(@Nullable Map<String, Float> base,
                                                      Set<String> keywordAttributes, boolean projectile,
                                                      List<Map<String, StaticModifier[]>> modifiers) {
        // Cost and Cooldown come first, then each modifier map's keys in support order. The set
        // drops names that repeat.
        Set<String> names = new LinkedHashSet<>(List.of("Cost", "Cooldown"));
        for (Map<String, StaticModifier[]> mods : modifiers) names.addAll(mods.keySet());
        // True when the base attributes or any modifier mention Fork or Ricochet. It only affects
        // whether SplitChild rows count as relevant.
        boolean splits = (base != null && (base.containsKey("Fork") || base.containsKey("Ricochet")))
                || modifiers.stream().anyMatch(m -> m.containsKey("Fork") || m.containsKey("Ricochet"));

        List<AbilityLoadoutData.Stat> out = new ArrayList<>();
        for (String name : names) {
            boolean touched = false;
            // Stays true only if every modifier for this stat is additive. A single multiplicative
            // modifier makes the row non-additive.
            boolean additive = true;
            for (Map<String, StaticModifier[]> mods : modifiers) {
                StaticModifier[] list = mods.get(name);
                if (list == null) continue;
                for (StaticModifier m : list) {
                    touched = true;
                    additive &= m.getCalculationType() == StaticModifier.CalculationType.ADDITIVE;
                }
            }
            // Cost and Cooldown are seeded above but still dropped here unless some modifier
            // touches them.
            if (!touched) continue; // only stats the supports actually change
            // The before-modifiers value, using the same 1.0 default as attribute.
            float from = base != null ? base.getOrDefault(name, 1f) : 1f;
            out.add(new AbilityLoadoutData.Stat(name, from, attribute(base, modifiers, name), additive,
                    isRelevant(name, base, keywordAttributes, projectile, splits)));
        }
        return out;
    }

    // === Stat classification ===
    //   Cost, Cooldown, Damage, Duration, AoeScale                      -> relevant if the core uses them
    //   Speed, ProjectileSize, Fork, Ricochet, RicochetRange            -> need Projectile
    //   SplitChildDamage, SplitChildScale, SplitChildAoeScale           -> need Projectile and Fork/Ricochet
    /** Projectile-only attributes: greyed unless the core carries the Projectile keyword. */
    private static final Set<String> PROJECTILE_ATTRIBUTES =
            Set.of("Speed", "ProjectileSize", "Fork", "Ricochet", "RicochetRange");

    /** Attributes with an explicit rule; anything outside this set is treated as relevant. */
    private static final Set<String> KNOWN_ATTRIBUTES = Set.of(
            "Cost", "Cooldown", "Damage", "Duration", "AoeScale",
            "Speed", "ProjectileSize", "Fork", "Ricochet", "RicochetRange",
            "SplitChildDamage", "SplitChildScale", "SplitChildAoeScale");

    /**
     * Whether a per-stat row is meaningful for the core. Split children only exist behind
     * Fork/Ricochet on a projectile. Unknown attributes are assumed relevant.
     */
    static boolean isRelevant(String name, @Nullable Map<String, Float> base, Set<String> keywordAttributes,
                              boolean projectile, boolean splits) {
        // Checks run in order and the first match decides. A stat the core's base attributes or
        // keywords declare is relevant even if it is projectile-only.
        if ("Cost".equals(name) || "Cooldown".equals(name)) return true;
        if (base != null && base.containsKey(name)) return true;         // the core uses the stat
        if (keywordAttributes.contains(name)) return true;               // declared by the core's keywords
        if (PROJECTILE_ATTRIBUTES.contains(name)) return projectile;
        if (name.startsWith("SplitChild")) return projectile && splits;  // behind Fork/Ricochet
        // Example: SplitChildDamage is decided at the check above. A name outside KNOWN_ATTRIBUTES
        // reaches this line and returns true.
        return !KNOWN_ATTRIBUTES.contains(name);                         // unknown -> assume it works
    }

    /** Every required attribute declared by the core's keyword assets. */
    private static Set<String> keywordAttributes(Set<String> keywords) {
        // Keywords with no asset, or with no required attributes, add nothing.
        Set<String> out = new HashSet<>();
        for (String id : keywords) {
            AbilityKeyword kw = AbilityKeyword.getAssetMap().getAsset(id);
            if (kw != null && kw.getRequiredAttributes() != null) out.addAll(Arrays.asList(kw.getRequiredAttributes()));
        }
        return out;
    }

    /** The core's keywords shown on the tooltip; keywords without an asset are kept. */
    private static List<String> tooltipKeywords(Set<String> keywords) {
        List<String> out = new ArrayList<>();
        for (String id : keywords) {
            AbilityKeyword kw = AbilityKeyword.getAssetMap().getAsset(id);
            // A keyword with no asset is still shown, so unknown ids do not vanish from the
            // tooltip.
            if (kw == null || kw.isShowOnTooltip()) out.add(id);
        }
        return out;
    }

    /**
     * Returns the first failing condition in the order any-of, all-of, excludes. Example: any =
     * [Melee, Projectile] against core keywords {Projectile} passes the first check. When none of
     * the three explains why supports() rejected the core, the reason is "not compatible".
     */
    static String inactiveReason(SupportItemAbility support, Set<String> coreKeywords) {
        String[] any = support.getRequiresAnyAbilityKeyword();
        if (any != null && any.length > 0 && Arrays.stream(any).noneMatch(coreKeywords::contains)) {
            return "needs " + String.join(" or ", any);
        }
        String[] all = support.getRequiresAllAbilityKeywords();
        if (all != null) {
            List<String> missing = Arrays.stream(all).filter(k -> !coreKeywords.contains(k)).toList();
            if (!missing.isEmpty()) return "needs " + String.join(" and ", missing);
        }
        String[] excludes = support.getExcludesAnyAbilityKeyword();
        if (excludes != null) {
            List<String> hit = Arrays.stream(excludes).filter(coreKeywords::contains).toList();
            if (!hit.isEmpty()) return "not with " + String.join(", ", hit);
        }
        return "not compatible";
    }

    /**
     * Starts from the base value, or 1.0 when it is absent, and applies modifiers in list order:
     * additive ones add their amount, the rest multiply. Example: base 10, then +5 additive, then
     * ×2 gives 30, while the reverse order gives 25.
     */
    static float attribute(@Nullable Map<String, Float> base, List<Map<String, StaticModifier[]>> modifiers, String name) {
        float value = base != null ? base.getOrDefault(name, 1.0f) : 1.0f;
        for (Map<String, StaticModifier[]> mods : modifiers) {
            StaticModifier[] list = mods.get(name);
            if (list == null) continue;
            for (StaticModifier m : list) {
                value = m.getCalculationType() == StaticModifier.CalculationType.ADDITIVE
                        ? value + m.getAmount() : value * m.getAmount();
            }
        }
        return value;
    }

    @Nullable
    private static ItemAbility abilityOf(ItemStack stack) {
        Item item = stack.getItem();
        return item != null ? item.getAbility() : null;
    }
}
