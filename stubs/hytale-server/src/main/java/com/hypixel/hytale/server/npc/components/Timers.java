package com.hypixel.hytale.server.npc.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: marks an NPC with behaviour timers. */
public class Timers implements Component<EntityStore> {

    private static final ComponentType<EntityStore, Timers> COMPONENT_TYPE = new ComponentType<>(Timers.class);

    public static ComponentType<EntityStore, Timers> getComponentType() {
        return COMPONENT_TYPE;
    }

}
