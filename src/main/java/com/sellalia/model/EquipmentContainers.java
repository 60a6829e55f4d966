package com.sellalia.model;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/**
 * Handles to an entity's armor, hotbar, utility, storage and backpack item containers.
 * Any container that could not be resolved is null.
 */
public record EquipmentContainers(ItemContainer armor, ItemContainer hotbar, ItemContainer utility,
        ItemContainer storage, ItemContainer backpack) {

  /** Resolves the containers for the entity; all null when the accessor or ref is missing or invalid. */
  public static EquipmentContainers of(ComponentAccessor<EntityStore> accessor, Ref<EntityStore> ref) {
    // The ref is checked for validity before any component lookup.
    if (accessor != null && ref != null && ref.isValid()) {
      // Each container is looked up on its own, so some may be null while others resolve.
      return new EquipmentContainers(
          inventory(accessor.getComponent(ref, InventoryComponent.Armor.getComponentType())),
          inventory(accessor.getComponent(ref, InventoryComponent.Hotbar.getComponentType())),
          inventory(accessor.getComponent(ref, InventoryComponent.Utility.getComponentType())),
          inventory(accessor.getComponent(ref, InventoryComponent.Storage.getComponentType())),
          inventory(accessor.getComponent(ref, InventoryComponent.Backpack.getComponentType())));
    }
    // Falls back to a record with all five containers null rather than returning null.
    return new EquipmentContainers(null, null, null, null, null);
  }

  private static ItemContainer inventory(InventoryComponent component) {
    // An entity without this component yields a null container instead of throwing.
    return component != null ? component.getInventory() : null;
  }
}
