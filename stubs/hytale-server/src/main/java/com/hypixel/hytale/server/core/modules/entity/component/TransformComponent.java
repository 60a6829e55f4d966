package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

/** Stand-in for the game server's API: an entity's position and rotation. */
public class TransformComponent implements Component<EntityStore> {

    private static final ComponentType<EntityStore, TransformComponent> COMPONENT_TYPE = new ComponentType<>(TransformComponent.class);

    private Vector3d position;
    private Rotation3f rotation;

    public TransformComponent() {
    }

    public TransformComponent(Vector3d position, Rotation3f rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    public static ComponentType<EntityStore, TransformComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Vector3d getPosition() { return position; }
    public void setPosition(Vector3d position) { this.position = position; }
    public Rotation3f getRotation() { return rotation; }
    public void setRotation(Rotation3f rotation) { this.rotation = rotation; }
}
