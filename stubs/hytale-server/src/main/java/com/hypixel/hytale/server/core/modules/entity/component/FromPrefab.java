package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: marks an entity placed from a prefab. */
public class FromPrefab implements Component<EntityStore> {

    private static final ComponentType<EntityStore, FromPrefab> COMPONENT_TYPE = new ComponentType<>(FromPrefab.class);

    public static ComponentType<EntityStore, FromPrefab> getComponentType() {
        return COMPONENT_TYPE;
    }

}
