package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: marks an entity that takes no damage. */
public class Invulnerable implements Component<EntityStore> {

    private static final ComponentType<EntityStore, Invulnerable> COMPONENT_TYPE = new ComponentType<>(Invulnerable.class);

    public static ComponentType<EntityStore, Invulnerable> getComponentType() {
        return COMPONENT_TYPE;
    }

}
