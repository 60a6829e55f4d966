package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: the world-generation id of an entity the world generator placed. */
public class WorldGenId implements Component<EntityStore> {

    private static final ComponentType<EntityStore, WorldGenId> COMPONENT_TYPE = new ComponentType<>(WorldGenId.class);

    private int worldGenId;

    public WorldGenId() {
    }

    public WorldGenId(int worldGenId) {
        this.worldGenId = worldGenId;
    }

    public static ComponentType<EntityStore, WorldGenId> getComponentType() {
        return COMPONENT_TYPE;
    }

    public int getWorldGenId() { return worldGenId; }
}
