package com.hypixel.hytale.server.core.entity.entities.player;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3i;

/** Stand-in for the game server's API: what a player's camera last targeted. */
public class CameraManager implements Component<EntityStore> {

    private static final ComponentType<EntityStore, CameraManager> COMPONENT_TYPE = new ComponentType<>(CameraManager.class);

    private Vector3i lastTargetBlock;

    public static ComponentType<EntityStore, CameraManager> getComponentType() {
        return COMPONENT_TYPE;
    }

    /** The block the client last reported under the crosshair, or null. */
    public Vector3i getLastTargetBlock() {
        return lastTargetBlock;
    }
}
