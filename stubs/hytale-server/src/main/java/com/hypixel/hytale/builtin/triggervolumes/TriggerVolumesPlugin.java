package com.hypixel.hytale.builtin.triggervolumes;

import com.hypixel.hytale.builtin.triggervolumes.manager.TriggerVolumeManager;
import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: the trigger volumes plugin; each world's volumes are a resource of its entity store. */
public class TriggerVolumesPlugin {

    private static final TriggerVolumesPlugin INSTANCE = new TriggerVolumesPlugin();

    private final ResourceType<EntityStore, TriggerVolumeManager> managerResourceType = new ResourceType<>(TriggerVolumeManager.class);

    public static TriggerVolumesPlugin get() {
        return INSTANCE;
    }

    public ResourceType<EntityStore, TriggerVolumeManager> getManagerResourceType() {
        return managerResourceType;
    }
}
