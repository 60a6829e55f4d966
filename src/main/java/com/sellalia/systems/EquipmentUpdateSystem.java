/*
 * Detects equipment changes by folding the armor slots and the arrow counts of four containers
 * into one long per player, and refreshes the HUD only when that value differs from the last one
 * stored. Two paths feed the same check: tick scans every player row, and the inventory event path
 * calls refreshIfChanged directly. Both share lastEquipmentHash, so whichever runs first after a
 * change consumes it. A hash is recorded only after refreshEquipment reports success, and
 * removePlayer clears it so that the next check always refreshes.
 */
package com.sellalia.systems;

import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.tick.ArchetypeTickingSystem;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.model.EquipmentContainers;
import com.sellalia.services.HudUpdateService;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Periodic change detector: each tick it hashes the armor slots and the
 * arrow counts of the hotbar / utility / storage / backpack containers and,
 * when the aggregated hash changes, invokes
 * {@link HudUpdateService#refreshEquipment}.
 *
 * <p>{@link InventoryChangeSystem} also calls {@link #refreshIfChanged} when
 * an inventory change event fires.</p>
 */
public final class EquipmentUpdateSystem extends ArchetypeTickingSystem<EntityStore> {

    /**
     * Armor slots are visited in the order 0, 1, 3, 2, which fixes their position in the hash;
     * indices at or above the container capacity are skipped.
     */
    private static final int[] SLOT_INDICES = { 0, 1, 3, 2 };

    private final HudUpdateService updateService;
    /**
     * Holds the last hash per player UUID, written only after a successful refresh and shared by
     * the tick and event paths.
     */
    private final ConcurrentHashMap<UUID, Long> lastEquipmentHash = new ConcurrentHashMap<>();
    private final Archetype<EntityStore> query;

    public EquipmentUpdateSystem(@Nonnull HudUpdateService updateService) {
        this.updateService = updateService;
        this.query = Archetype.of(PlayerRef.getComponentType());
    }

    @Override
    public void tick(float dt,
                     @Nonnull ArchetypeChunk<EntityStore> chunk,
                     @Nonnull Store<EntityStore> store,
                     @Nonnull CommandBuffer<EntityStore> commandBuffer) {

        for (int i = 0; i < chunk.size(); i++) {
            PlayerRef playerRef = chunk.getComponent(i, PlayerRef.getComponentType());
            if (playerRef == null || !playerRef.isValid()) continue;

            UUID playerId = playerRef.getUuid();
            if (playerId == null) continue;

            Ref<EntityStore> entityRef = playerRef.getReference();
            if (entityRef == null) continue;

            EquipmentContainers containers = EquipmentContainers.of(store, entityRef);
            refreshIfChanged(
                    playerId,
                    containers.armor(),
                    containers.hotbar(),
                    containers.utility(),
                    containers.storage(),
                    containers.backpack()
            );
        }
    }

    /**
     * Re-scans equipment for the given player if the aggregated hash has
     * changed since the last successful refresh (or since
     * {@code removePlayer}). The hash is only stored when the refresh
     * succeeds.
     */
    public void refreshIfChanged(@Nonnull UUID playerId,
                                 @Nullable ItemContainer armorContainer,
                                 @Nullable ItemContainer hotbar,
                                 @Nullable ItemContainer utility,
                                 @Nullable ItemContainer storage,
                                 @Nullable ItemContainer backpack) {
        long hash = computeEquipmentHash(armorContainer, hotbar, utility, storage, backpack);
        Long previousHash = lastEquipmentHash.get(playerId);
        // A missing entry never matches, so the first check for a player, or the first after
        // removePlayer, always attempts a refresh.
        if (previousHash != null && previousHash.longValue() == hash) {
            return;
        }
        if (updateService != null) {
            // When the refresh returns false the old hash is kept, so the same state is retried on
            // the next check.
            if (updateService.refreshEquipment(playerId, armorContainer, hotbar, utility, storage, backpack)) {
                lastEquipmentHash.put(playerId, hash);
            }
        }
    }

    @Nonnull
    @Override
    public Archetype<EntityStore> getQuery() {
        return query;
    }

    private static long computeEquipmentHash(ItemContainer armor,
                                             ItemContainer hotbar,
                                             ItemContainer utility,
                                             ItemContainer storage,
                                             ItemContainer backpack) {
        // Seeded with 17 and folded by multiplying by 31 per term. For example, if armor leaves h
        // = A and the hotbar holds 5 arrows with none elsewhere, the result is
        // (((A*31+5)*31)*31)*31. Long overflow wraps without error.
        long h = 17;
        h = hashArmorContainer(h, armor);
        // Hash arrow counts of every container to detect pickup and use
        h = h * 31 + arrowCountHash(hotbar);
        h = h * 31 + arrowCountHash(utility);
        h = h * 31 + arrowCountHash(storage);
        h = h * 31 + arrowCountHash(backpack);
        return h;
    }

    /** Hashes item id and durability of the armor slots. */
    private static long hashArmorContainer(long h, ItemContainer armor) {
        if (armor == null) return h;
        short cap = armor.getCapacity();
        for (int idx : SLOT_INDICES) {
            if (idx < cap) {
                ItemStack stack = armor.getItemStack((short) idx);
                if (ItemStack.isEmpty(stack)) {
                    // An empty slot still shifts h by 31, so moving an armor piece to another slot
                    // changes the hash.
                    h = h * 31;
                    continue;
                }
                String id = stack.getItemId();
                h = h * 31 + (id != null ? id.hashCode() : 0);
                // Durability is part of the hash, so wear on equipped armor also triggers a
                // refresh.
                h = h * 31 + Double.hashCode(stack.getDurability());
            }
        }
        return h;
    }

    private static long arrowCountHash(ItemContainer container) {
        // A null container adds 0, the same as a container with no arrows.
        if (container == null) return 0;
        long total = 0;
        short cap = container.getCapacity();
        for (short i = 0; i < cap; i++) {
            ItemStack stack = container.getItemStack(i);
            if (ItemStack.isEmpty(stack)) continue;
            String id = stack.getItemId();
            if (id == null) continue;
            String lower = id.toLowerCase();
            // Any item whose id contains "arrow" in any case is counted, and negative quantities
            // are clamped to 0. No other items are hashed, so for these containers only the arrow
            // total matters.
            if (lower.contains("arrow")) total += Math.max(0, stack.getQuantity());
        }
        return total;
    }

    public void removePlayer(@Nonnull UUID playerId) {
        lastEquipmentHash.remove(playerId);
    }
}
