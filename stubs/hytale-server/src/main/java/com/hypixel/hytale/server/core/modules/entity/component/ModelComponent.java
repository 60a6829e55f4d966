package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: the model an entity wears. */
public class ModelComponent implements Component<EntityStore> {

    private static final ComponentType<EntityStore, ModelComponent> COMPONENT_TYPE = new ComponentType<>(ModelComponent.class);

    private Model model;

    public ModelComponent() {
    }

    public ModelComponent(Model model) {
        this.model = model;
    }

    public static ComponentType<EntityStore, ModelComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Model getModel() { return model; }
}
