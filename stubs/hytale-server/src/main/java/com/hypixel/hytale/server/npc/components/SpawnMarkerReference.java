package com.hypixel.hytale.server.npc.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: marks an NPC spawned by a spawn marker. */
public class SpawnMarkerReference implements Component<EntityStore> {

    private static final ComponentType<EntityStore, SpawnMarkerReference> COMPONENT_TYPE = new ComponentType<>(SpawnMarkerReference.class);

    public static ComponentType<EntityStore, SpawnMarkerReference> getComponentType() {
        return COMPONENT_TYPE;
    }

}
