package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: fired at an entity when one of its inventory containers changed. */
public class InventoryChangeEvent {

    private final ComponentType<EntityStore, ?> componentType;
    private final ItemContainer itemContainer;

    /** The inventory component type that changed and its container after the change. */
    public InventoryChangeEvent(ComponentType<EntityStore, ?> componentType, ItemContainer itemContainer) {
        this.componentType = componentType;
        this.itemContainer = itemContainer;
    }

    public ComponentType<EntityStore, ?> getComponentType() {
        return componentType;
    }

    public ItemContainer getItemContainer() {
        return itemContainer;
    }
}
