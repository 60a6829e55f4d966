package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: an entity's bounding box, relative to its position. */
public class BoundingBox implements Component<EntityStore> {

    private static final ComponentType<EntityStore, BoundingBox> COMPONENT_TYPE = new ComponentType<>(BoundingBox.class);

    private Box boundingBox;

    public BoundingBox() {
    }

    public BoundingBox(Box boundingBox) {
        this.boundingBox = boundingBox;
    }

    public static ComponentType<EntityStore, BoundingBox> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Box getBoundingBox() { return boundingBox; }
}
