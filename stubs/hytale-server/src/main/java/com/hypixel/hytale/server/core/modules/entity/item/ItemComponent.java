package com.hypixel.hytale.server.core.modules.entity.item;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: a dropped item entity's stack. */
public class ItemComponent implements Component<EntityStore> {

    private static final ComponentType<EntityStore, ItemComponent> COMPONENT_TYPE = new ComponentType<>(ItemComponent.class);

    private ItemStack itemStack;

    public ItemComponent() {
    }

    public ItemComponent(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public static ComponentType<EntityStore, ItemComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public ItemStack getItemStack() { return itemStack; }
}
