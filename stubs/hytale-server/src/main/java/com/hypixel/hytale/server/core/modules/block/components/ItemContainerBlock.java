package com.hypixel.hytale.server.core.modules.block.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

/** Stand-in for the game server's API: a container block's items. */
public class ItemContainerBlock implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, ItemContainerBlock> COMPONENT_TYPE = new ComponentType<>(ItemContainerBlock.class);

    private ItemContainer itemContainer;

    public ItemContainerBlock() {
    }

    public ItemContainerBlock(ItemContainer itemContainer) {
        this.itemContainer = itemContainer;
    }

    public static ComponentType<ChunkStore, ItemContainerBlock> getComponentType() {
        return COMPONENT_TYPE;
    }

    public ItemContainer getItemContainer() { return itemContainer; }
}
