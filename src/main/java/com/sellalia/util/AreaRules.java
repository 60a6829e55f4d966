/*
 * Builds short comma-joined labels for the trigger-volume rules active at a point, either for a
 * player in general or for breaking and using one block type. Both public methods get the volume
 * manager, query each rule class in a fixed order, skip duplicate labels, and cap the output at
 * four labels plus a "+N" count. Each runs inside SafeOperations.safely with an empty string as
 * the fallback. An empty string also means there is no manager, no volumes, no position, or no
 * matching rule.
 */
package com.sellalia.util;

import com.hypixel.hytale.builtin.triggervolumes.TriggerVolumesPlugin;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.CreativePlacementRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.DamageMultiplierRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.FlyRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoBuildRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoDamageRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoDestroyRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoDoorOpenRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoHarvestRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoHealRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoUseRule;
import com.hypixel.hytale.builtin.triggervolumes.manager.TriggerVolumeManager;
import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.joml.Vector3d;
import org.joml.Vector3i;

/**
 * Reads which trigger-volume rules apply at a point and describes them as short labels.
 * The {@link TriggerVolumeManager} is fetched through the TriggerVolumes plugin's resource type.
 */
public final class AreaRules {

    /**
     * Throws so that even a reflective instantiation fails.
     */
    private AreaRules() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Target name passed to the rules' protects and affects checks.
     */
    private static final String PLAYER = "Player";
    private static final int MAX_LABELS = 4;

    /** Null when no store, plugin or volumes exist. */
    @Nullable
    private static TriggerVolumeManager manager(Store<EntityStore> store) {
        if (store == null) return null;
        TriggerVolumesPlugin plugin = TriggerVolumesPlugin.get();
        if (plugin == null) return null;
        ResourceType<EntityStore, TriggerVolumeManager> type = plugin.getManagerResourceType();
        if (type == null) return null;
        TriggerVolumeManager manager = store.getResource(type);
        // A manager with no volumes is treated as absent, so callers skip every rule query.
        return manager != null && manager.hasVolumes() ? manager : null;
    }

    /**
     * Which rules apply at {@code pos} from the player's perspective — empty string = unrestricted.
     * At most four labels are listed, followed by "+N" for the rest.
     */
    public static String describePlayerArea(Store<EntityStore> store, Vector3d pos) {
        return SafeOperations.safely(() -> {
            TriggerVolumeManager manager = manager(store);
            if (manager == null || pos == null) return "";
            List<String> labels = new ArrayList<>();
            // Only no-damage rules protecting players count; PvP-only ones read "No PvP".
            for (NoDamageRule rule : manager.getActiveRules(pos, NoDamageRule.class)) {
                // No-damage rules that do not protect players add no label.
                if (!rule.protects(PLAYER)) continue;
                // addOnce keeps overlapping volumes with the same rule from repeating the label.
                addOnce(labels, rule.isPvpOnly() ? "No PvP" : "Safe Zone");
            }
            if (!manager.getActiveRules(pos, NoBuildRule.class).isEmpty()) addOnce(labels, "No Build");
            if (!manager.getActiveRules(pos, NoDestroyRule.class).isEmpty()) addOnce(labels, "No Break");
            if (!manager.getActiveRules(pos, FlyRule.class).isEmpty()) addOnce(labels, "Fly");
            if (!manager.getActiveRules(pos, CreativePlacementRule.class).isEmpty()) addOnce(labels, "Creative Build");
            if (!manager.getActiveRules(pos, NoHealRule.class).isEmpty()) addOnce(labels, "No Heal");
            for (DamageMultiplierRule rule : manager.getActiveRules(pos, DamageMultiplierRule.class)) {
                // Rules that do not affect players, and multipliers of exactly 1, change nothing
                // and are skipped.
                if (!rule.affects(PLAYER) || rule.getMultiplier() == 1.0F) continue;
                // RECEIVED maps to "Taken", DEALT to "Dealt", and any other direction to "Dmg".
                String dir; switch (rule.getDirection()){ case RECEIVED: dir="Taken"; break; case DEALT: dir="Dealt"; break; default: dir="Dmg";break; }
                // Example: a RECEIVED rule with multiplier 1.5 gives "Taken x1.5".
                addOnce(labels, dir + " x" + trimFloat(rule.getMultiplier()));
            }
            if (!manager.getActiveRules(pos, NoHarvestRule.class).isEmpty()) addOnce(labels, "No Harvest");
            if (!manager.getActiveRules(pos, NoUseRule.class).isEmpty()) addOnce(labels, "No Use");
            if (!manager.getActiveRules(pos, NoDoorOpenRule.class).isEmpty()) addOnce(labels, "Doors Locked");
            // Labels keep the order they were checked in, so the later ones, such as harvest, use
            // and doors, are the first to fold into "+N".
            return join(labels, ", ");
        }, "", "Failed to read area rules");
    }

    /**
     * Whether the rules would stop the player breaking/placing/harvesting/using this specific
     * block type ({@code blockTypeKey}) at this position, honoring each rule's block exceptions.
     * Rules are checked at the block's center.
     */
    public static String describeBlockProtection(Store<EntityStore> store, Vector3i pos, @Nullable String blockTypeKey) {
        return SafeOperations.safely(() -> {
            TriggerVolumeManager manager = manager(store);
            if (manager == null || pos == null) return "";
            // Example: block (3, -2, 7) is checked at (3.5, -1.5, 7.5).
            Vector3d center = new Vector3d(pos.x + 0.5, pos.y + 0.5, pos.z + 0.5);
            List<String> labels = new ArrayList<>();
            for (NoDestroyRule rule : manager.getActiveRules(center, NoDestroyRule.class)) {
                // One rule that does not except the block is enough, so the loop stops there. A
                // block excepted by one volume but not by another still gets the label.
                if (!rule.isBlockExcepted(blockTypeKey)) { addOnce(labels, "No Break"); break; }
            }
            for (NoBuildRule rule : manager.getActiveRules(center, NoBuildRule.class)) {
                if (!rule.isBlockExcepted(blockTypeKey)) { addOnce(labels, "No Build"); break; }
            }
            for (NoHarvestRule rule : manager.getActiveRules(center, NoHarvestRule.class)) {
                if (!rule.isBlockExcepted(blockTypeKey)) { addOnce(labels, "No Harvest"); break; }
            }
            for (NoUseRule rule : manager.getActiveRules(center, NoUseRule.class)) {
                if (!rule.isBlockExcepted(blockTypeKey)) { addOnce(labels, "No Use"); break; }
            }
            // Door locks are reported without checking block exceptions.
            if (!manager.getActiveRules(center, NoDoorOpenRule.class).isEmpty()) addOnce(labels, "Doors Locked");
            return join(labels, ", ");
        }, "", "Failed to read block protection");
    }

    /**
     * Linear scan, which keeps the first-seen order of labels.
     */
    private static void addOnce(List<String> labels, String label) {
        if (!labels.contains(label)) labels.add(label);
    }

    private static String join(List<String> labels, String separator) {
        if (labels.isEmpty()) return "";
        // Example: six labels give the first four joined, followed by " +2".
        if (labels.size() <= MAX_LABELS) return String.join(separator, labels);
        return String.join(separator, labels.subList(0, MAX_LABELS))
                + " +" + (labels.size() - MAX_LABELS);
    }

    private static String trimFloat(float value) {
        // Whole values print as integers, so 2.0 gives "2". Other values print with two decimals
        // and trailing zeros removed, so 1.5 gives "1.50" and then "1.5".
        return value == Math.rint(value)
                ? String.valueOf((int) value)
                : String.format("%.2f", value).replaceAll("0+$", "");
    }
}
