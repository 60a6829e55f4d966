package com.hypixel.hytale.server.core.prefab;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: marks an entity copied along with prefabs. */
public class PrefabCopyableComponent implements Component<EntityStore> {

    private static final ComponentType<EntityStore, PrefabCopyableComponent> COMPONENT_TYPE = new ComponentType<>(PrefabCopyableComponent.class);

    public static ComponentType<EntityStore, PrefabCopyableComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

}
