package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: an entity's display name. */
public class DisplayNameComponent implements Component<EntityStore> {

    private static final ComponentType<EntityStore, DisplayNameComponent> COMPONENT_TYPE = new ComponentType<>(DisplayNameComponent.class);

    private Message displayName;

    public DisplayNameComponent() {
    }

    public DisplayNameComponent(Message displayName) {
        this.displayName = displayName;
    }

    public static ComponentType<EntityStore, DisplayNameComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Message getDisplayName() { return displayName; }
}
