package com.sellalia.formatter;

import com.hypixel.hytale.builtin.adventure.memories.MemoriesGameplayConfig;
import com.hypixel.hytale.builtin.adventure.memories.MemoriesPlugin;
import com.hypixel.hytale.builtin.adventure.memories.component.PlayerMemories;
import com.hypixel.hytale.builtin.adventure.memories.memories.Memory;
import com.hypixel.hytale.builtin.adventure.teleporter.component.Teleporter;
import com.hypixel.hytale.builtin.teleport.TeleportPlugin;
import com.hypixel.hytale.builtin.teleport.Warp;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.model.GatewayDisplayData;
import com.sellalia.model.MemoriesDisplayData;
import com.sellalia.model.RaycastResult;
import com.sellalia.model.TeleporterDisplayData;
import com.sellalia.util.BlockEntityLookup;
import com.sellalia.util.BlockFinder;
import com.sellalia.util.SafeOperations;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import org.joml.Vector3d;
import org.joml.Vector3i;

/**
 * Extraction-only source for the landmark display states: {@link #memories
 * Memories Hearts-of-the-Orb}, {@link #teleporter Teleporters}, and
 * {@link #gateway Portal gateways}. Each lookup reads the live plugin
 * state again on every call.
 */
public final class LandmarkDataExtractor {

    private static final String HEART_OF_ORBIS = "Bench_Memories";

    private LandmarkDataExtractor() {}

    /**
     * Resolves the Memories panel data for a Heart-of-the-Orb bench: world
     * memory total, per-category progress, the viewing player's carried
     * count / capacity, and the portal level thresholds.
     *
     * <p>Returns {@code null} when the player is not aiming at a Heart of
     * the Orb, or when the plugin state is momentarily unavailable.
     */
    @Nullable
    public static MemoriesDisplayData memories(RaycastResult hit,
                                              Store<EntityStore> store,
                                              UUID playerId) {
        // Entity hits never resolve to a Heart of the Orb.
        if (hit == null || hit.isEntity() || store == null) return null;

        Item heart = BlockFinder.itemOf(BlockType.fromString(hit.getName()));
        // Only a block whose item id is the Heart of the Orb bench qualifies.
        if (heart == null || !HEART_OF_ORBIS.equals(heart.getId())) return null;

        // A read that throws yields the null fallback with this message.
        return SafeOperations.safely(() -> buildMemories(store, playerId), null,
                "Failed to read memories");
    }

    /**
     * Resolves the Memories Hearts-of-the-Orb panel data from the plugin
     * and player memory state alone (no block raycast).
     */
    @Nullable
    public static MemoriesDisplayData memoriesOf(Store<EntityStore> store,
                                                 UUID playerId) {
        return store == null ? null
                : SafeOperations.safely(() -> buildMemories(store, playerId), null,
                        "Failed to read memories");
    }

    /** The shared read behind {@link #memories} and {@link #memoriesOf}. */
    private static MemoriesDisplayData buildMemories(Store<EntityStore> store,
                                                     UUID playerId) {
        MemoriesPlugin plugin = MemoriesPlugin.get();
        // No memories plugin means no panel.
        if (plugin == null) return null;

        Set<Memory> recorded = plugin.getRecordedMemories();
        List<MemoriesDisplayData.Category> categories = new ArrayList<>();
        int totalInWorld = 0;
        for (var entry : plugin.getAllMemories().entrySet()) {
            int found = 0;
            for (Memory memory : entry.getValue()) {
                // A category's found count covers only memories that are also in the recorded set.
                // Its total is the category's full size.
                if (recorded.contains(memory)) found++;
            }
            categories.add(new MemoriesDisplayData.Category(
                    entry.getKey(), found, entry.getValue().size()));
            // totalInWorld sums every category's size, including memories not yet recorded.
            totalInWorld += entry.getValue().size();
        }

        // The capacity bar tracks the viewing player's carried memories.
        int carried = 0;
        // Carried and capacity stay 0 when there is no player id, the player is offline, the ref
        // is invalid, or the player has no memories component.
        int capacity = 0;
        com.hypixel.hytale.server.core.universe.PlayerRef pr =
                playerId != null ? Universe.get()
                        .getPlayer(playerId) : null;
        Ref<EntityStore> ref = pr != null ? pr.getReference() : null;
        PlayerMemories playerMemories = (ref != null && ref.isValid())
                ? store.getComponent(ref, PlayerMemories.getComponentType()) : null;
        if (playerMemories != null) {
            carried = playerMemories.getRecordedMemories().size();
            capacity = playerMemories.getMemoriesCapacity();
        }

        World world = store.getExternalData().getWorld();
        List<Integer> thresholds = new ArrayList<>();
        MemoriesGameplayConfig memoriesConfig = world != null
                ? MemoriesGameplayConfig.get(world.getGameplayConfig()) : null;
        // Without a memories config the threshold list stays empty, so nextLevel remains 0.
        if (memoriesConfig != null && memoriesConfig.getMemoriesAmountPerLevel() != null) {
            for (int t : memoriesConfig.getMemoriesAmountPerLevel()) thresholds.add(t);
        }
        int nextLevel = 0;
        for (int i = 0; i < thresholds.size(); i++) {
            if (recorded.size() < thresholds.get(i)) {
                // Levels are 1-based, so nextLevel is the position of the first threshold still
                // above the world's recorded count. With thresholds 10, 25, 50 and 30 recorded it
                // is 3. It stays 0 when every threshold is met or none are configured.
                nextLevel = i + 1; // levels are 1-based
                break;
            }
        }
        // Without a world the level falls back to 1.
        int level = world != null ? plugin.getMemoriesLevel(world.getGameplayConfig()) : 1;

        return new MemoriesDisplayData(recorded.size(), totalInWorld, carried, capacity,
                level, thresholds, nextLevel, categories);
    }

    /**
     * Resolves the Portal Teleporter panel data from its stored component
     * state: the owner-set name, the linked warp target or live in-world
     * destination (world name and distance), or a broken status when the
     * target can no longer be resolved.
     *
     * <p>Returns {@code null} when the player is not aiming at a Portal
     * Teleporter, or when the plugin state is momentarily unavailable.
     */
    @Nullable
    public static TeleporterDisplayData teleporter(RaycastResult hit,
            Store<EntityStore> store) {
        if (hit == null || hit.isEntity() || hit.getPosition() == null || store == null) {
            return null;
        }
        World world = store.getExternalData().getWorld();
        Vector3i pos = hit.getPosition();
        Teleporter teleporter = BlockEntityLookup.component(
                world, pos.x, pos.y, pos.z, Teleporter.getComponentType());
        // A block without a teleporter component is not a teleporter, so no panel is shown.
        if (teleporter == null) return null;

        return SafeOperations.safely(() -> buildTeleporter(teleporter, world, pos),
                null, "Failed to read teleporter");
    }

    /** Safe-read target of {@link #teleporter}. */
    private static TeleporterDisplayData buildTeleporter(Teleporter teleporter,
                                                         World world, Vector3i pos) {
        String ownedWarp = teleporter.getOwnedWarp();
        // A linked warp wins over the live in-world destination.
        String warpName = teleporter.getWarp();
        if (warpName != null && !warpName.isEmpty()) {
            Warp warp = TeleportPlugin.get().getWarps()
                    .get(warpName.toLowerCase(Locale.ROOT));
            // A named warp that no longer exists or has no transform shows as BROKEN.
            if (warp == null || warp.getTransform() == null) {
                return new TeleporterDisplayData(ownedWarp, warpName, null, -1,
                        TeleporterDisplayData.Status.BROKEN);
            }
            // Distance is only given when the warp is in the viewer's world. A warp in another
            // world carries that world's name instead, with distance -1.
            boolean sameWorld = world != null && world.getName().equals(warp.getWorld());
            return new TeleporterDisplayData(ownedWarp, warpName,
                    sameWorld ? null : warp.getWorld(),
                    sameWorld ? distance(pos, warp.getTransform().getPosition()) : -1,
                    TeleporterDisplayData.Status.ACTIVE);
        }
        if (teleporter.getTransform() != null) {
            Vector3d dest = teleporter.getTransform().getPosition();
            // A teleporter without a world id points into the current world.
            World destWorld = teleporter.getWorldUuid() != null
                    ? Universe.get().getWorld(teleporter.getWorldUuid()) : world;
            if (destWorld == null) {
                return new TeleporterDisplayData(ownedWarp, null, null, -1,
                        TeleporterDisplayData.Status.BROKEN);
            }
            // Math.floor rather than an int cast, so negative coordinates round down: -0.5 shows
            // as -1, not 0.
            String coords = String.format("%d, %d, %d", (int) Math.floor(dest.x),
                    (int) Math.floor(dest.y), (int) Math.floor(dest.z));
            // Reference comparison; destWorld is either the current world object or one resolved
            // from the universe.
            boolean sameWorld = destWorld == world;
            return new TeleporterDisplayData(ownedWarp, coords,
                    sameWorld ? null : destWorld.getName(),
                    sameWorld ? distance(pos, dest) : -1,
                    TeleporterDisplayData.Status.ACTIVE);
        }
        // No warp name and no stored transform means the teleporter has never been given a target.
        return new TeleporterDisplayData(ownedWarp, null, null, -1,
                TeleporterDisplayData.Status.NO_TARGET);
    }

    /**
     * Resolves the Portal Device gateway panel data from its
     * {@link com.hypixel.hytale.builtin.portals.components.PortalDevice
     * component} and the destination world's
     * {@link com.hypixel.hytale.builtin.portals.resources.PortalWorld
     * resource}: the remaining lifetime against the portal's time limit,
     * the type theme and display name, the fragment breach window, and
     * the destination's occupant count and first usernames (via
     * {@link World#getPlayerRefs()}).
     *
     * <p>Returns {@code null} when the player is not aiming at a Portal
     * Device, or on a momentary read failure.
     */
    @Nullable
    public static GatewayDisplayData gateway(RaycastResult hit,
            Store<EntityStore> store, UUID viewerId) {
        if (hit == null || hit.isEntity() || hit.getPosition() == null || store == null) {
            return null;
        }
        return SafeOperations.safely(() -> {
            World world = store.getExternalData().getWorld();
            Vector3i pos = hit.getPosition();
            var device = BlockEntityLookup.component(world, pos.x, pos.y, pos.z,
                    com.hypixel.hytale.builtin.portals.components.PortalDevice
                            .getComponentType());
            // A block without a portal device component yields null, not an INACTIVE status.
            return device != null ? buildGateway(device, viewerId) : null;
        }, null, "Failed to read gateway");
    }

    /**
     * Maps the device's state onto the gateway panel states in priority
     * order: a still-loading target world is FORMING, no destination world
     * id is INACTIVE, a missing destination world or a missing, nonexistent
     * or typeless {@link com.hypixel.hytale.builtin.portals.resources.PortalWorld
     * PortalWorld} resource is LOST, and otherwise ACTIVE.
     */
    private static GatewayDisplayData buildGateway(
            com.hypixel.hytale.builtin.portals.components.PortalDevice device,
            UUID viewerId) {
        // Order matters: a device that is still loading reports FORMING before its destination id
        // or world is checked.
        if (device.isLoadingWorld()) {
            return GatewayDisplayData.of(GatewayDisplayData.Status.FORMING);
        }
        if (device.getDestinationWorldUuid() == null) {
            return GatewayDisplayData.of(GatewayDisplayData.Status.INACTIVE);
        }
        World targetWorld = device.getDestinationWorld();
        com.hypixel.hytale.builtin.portals.resources.PortalWorld portalWorld =
                targetWorld != null ? targetWorld.getEntityStore().getStore()
                        .getResource(com.hypixel.hytale.builtin.portals.resources
                                .PortalWorld.getResourceType()) : null;
        // Any gap in the destination's portal state is reported as LOST rather than failing later
        // on a null type.
        if (portalWorld == null || !portalWorld.exists()
                || portalWorld.getPortalType() == null) {
            return GatewayDisplayData.of(GatewayDisplayData.Status.LOST);
        }

        var type = portalWorld.getPortalType();
        int limitSeconds = portalWorld.getTimeLimitSeconds();
        double remaining = portalWorld.getRemainingSeconds(targetWorld);

        // Breach window: limit − eventStart seconds, never negative;
        // 0 when the fragment has no void invasion.
        var voidConfig = portalWorld.getVoidEventConfig();
        // Breach window example: a 600 s limit with an event start of 450 s gives 150. A start of
        // 700 s is clamped to 0 rather than going negative.
        int breachIn = portalWorld.isVoidInvasionEnabled() && voidConfig != null
                ? Math.max(0, limitSeconds - voidConfig.getEventStartSeconds()) : 0;

        int occupants = targetWorld.getPlayerCount();
        List<String> names = new ArrayList<>();
        for (com.hypixel.hytale.server.core.universe.PlayerRef pr
                : targetWorld.getPlayerRefs()) {
            // Only the first four usernames are listed, while occupants still counts every player.
            if (names.size() >= 4) break;
            names.add(pr.getUsername());
        }

        return new GatewayDisplayData(
                GatewayDisplayData.Status.ACTIVE,
                type.getDescription().getDisplayNameKey(),
                com.hypixel.hytale.server.core.asset.util.ColorParseUtil
                        .colorToHexString(type.getDescription().getThemeColor()),
                (int) Math.ceil(remaining),
                limitSeconds,
                remaining < limitSeconds,
                breachIn,
                portalWorld.isVoidEventActive(),
                occupants,
                names,
                viewerId != null && portalWorld.hasReachedEntryLimit(viewerId));
    }

    private static int distance(Vector3i from, Vector3d to) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        // Straight-line distance from the block's integer position, rounded to whole blocks. An
        // offset of 3, 0, 4 gives 5.
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }
}
