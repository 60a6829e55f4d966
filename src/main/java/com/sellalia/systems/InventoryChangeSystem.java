/*
 * Turns each inventory change on a player entity into one call to the shared equipment check. It
 * gathers the five player containers and swaps in the event's own container for whichever
 * component type the event names. It then hands the set to EquipmentUpdateSystem, whose hash
 * decides whether the HUD is refreshed. A change already refreshed here is therefore not refreshed
 * again by that class's tick loop.
 */
package com.sellalia.systems;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.event.events.ecs.InventoryChangeEvent;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * ECS-level inventory change listener for players. The entity's current
 * {@link ItemContainer} references are read via each component's
 * {@code getInventory()}, the container carried by the event replaces the
 * matching one, and the set is passed to
 * {@link EquipmentUpdateSystem#refreshIfChanged}.
 */
public final class InventoryChangeSystem extends EntityEventSystem<EntityStore, InventoryChangeEvent> {

    private final EquipmentUpdateSystem equipmentSystem;

    public InventoryChangeSystem(@Nonnull EquipmentUpdateSystem equipmentSystem) {
        // Registers for InventoryChangeEvent only; handle receives the event together with the
        // matching entity row.
        super(InventoryChangeEvent.class);
        this.equipmentSystem = equipmentSystem;
    }

    @Nonnull
    @Override
    public Query<EntityStore> getQuery() {
        // Both components are required, so the hotbar can be read from the chunk row; a player
        // without a hotbar component never reaches handle.
        return Query.and(PlayerRef.getComponentType(), InventoryComponent.Hotbar.getComponentType());
    }

    @Override
    public void handle(int index,
                       @Nonnull ArchetypeChunk<EntityStore> chunk,
                       @Nonnull Store<EntityStore> store,
                       @Nonnull CommandBuffer<EntityStore> commandBuffer,
                       @Nonnull InventoryChangeEvent event) {
        PlayerRef playerRef = chunk.getComponent(index, PlayerRef.getComponentType());
        if (playerRef == null || !playerRef.isValid()) return;

        UUID playerId = playerRef.getUuid();
        if (playerId == null) return;

        Ref<EntityStore> entityRef = playerRef.getReference();
        if (entityRef == null) return;

        // Armor, utility, storage and backpack are not in the query and are looked up through the
        // store, so any of them may be null.
        InventoryComponent.Armor armorComp = store
                .getComponent(entityRef, InventoryComponent.Armor.getComponentType());
        InventoryComponent.Hotbar hotbarComp = chunk
                .getComponent(index, InventoryComponent.Hotbar.getComponentType());
        InventoryComponent.Utility utilityComp = store
                .getComponent(entityRef, InventoryComponent.Utility.getComponentType());
        InventoryComponent.Storage storageComp = store
                .getComponent(entityRef, InventoryComponent.Storage.getComponentType());
        InventoryComponent.Backpack backpackComp = store
                .getComponent(entityRef, InventoryComponent.Backpack.getComponentType());

        // A missing component gives a null container, which the hash treats as empty.
        ItemContainer armorContainer = armorComp != null ? armorComp.getInventory() : null;
        ItemContainer hotbarContainer = hotbarComp != null ? hotbarComp.getInventory() : null;
        ItemContainer utilityContainer = utilityComp != null ? utilityComp.getInventory() : null;
        ItemContainer storageContainer = storageComp != null ? storageComp.getInventory() : null;
        ItemContainer backpackContainer = backpackComp != null ? backpackComp.getInventory() : null;

        // The container attached to the event replaces the one read from the component, so the
        // hash uses the container the event reports. If the event carries no container, or names
        // none of the five types, the values read from the components are used.
        ItemContainer eventContainer = event.getItemContainer();
        if (eventContainer != null) {
            if (InventoryComponent.Hotbar.getComponentType().equals(event.getComponentType()))
                hotbarContainer = eventContainer;
            else if (InventoryComponent.Utility.getComponentType().equals(event.getComponentType()))
                utilityContainer = eventContainer;
            else if (InventoryComponent.Storage.getComponentType().equals(event.getComponentType()))
                storageContainer = eventContainer;
            else if (InventoryComponent.Backpack.getComponentType().equals(event.getComponentType()))
                backpackContainer = eventContainer;
            else if (InventoryComponent.Armor.getComponentType().equals(event.getComponentType()))
                armorContainer = eventContainer;
        }

        // Deduplication and the refresh itself happen in refreshIfChanged, so an event that leaves
        // armor and arrow totals unchanged causes no HUD work.
        equipmentSystem.refreshIfChanged(
                playerId,
                armorContainer,
                hotbarContainer,
                utilityContainer,
                storageContainer,
                backpackContainer
        );
    }
}
