package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: marks an entity hidden from adventure-mode players. */
public class HiddenFromAdventurePlayers implements Component<EntityStore> {

    private static final ComponentType<EntityStore, HiddenFromAdventurePlayers> COMPONENT_TYPE = new ComponentType<>(HiddenFromAdventurePlayers.class);

    public static ComponentType<EntityStore, HiddenFromAdventurePlayers> getComponentType() {
        return COMPONENT_TYPE;
    }

}
