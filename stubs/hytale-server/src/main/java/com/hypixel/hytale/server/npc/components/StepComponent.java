package com.hypixel.hytale.server.npc.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: marks an NPC driven by the NPC step system. */
public class StepComponent implements Component<EntityStore> {

    private static final ComponentType<EntityStore, StepComponent> COMPONENT_TYPE = new ComponentType<>(StepComponent.class);

    public static ComponentType<EntityStore, StepComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

}
