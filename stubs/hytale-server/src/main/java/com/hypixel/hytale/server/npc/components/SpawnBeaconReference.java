package com.hypixel.hytale.server.npc.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: marks an NPC spawned by a spawn beacon. */
public class SpawnBeaconReference implements Component<EntityStore> {

    private static final ComponentType<EntityStore, SpawnBeaconReference> COMPONENT_TYPE = new ComponentType<>(SpawnBeaconReference.class);

    public static ComponentType<EntityStore, SpawnBeaconReference> getComponentType() {
        return COMPONENT_TYPE;
    }

}
