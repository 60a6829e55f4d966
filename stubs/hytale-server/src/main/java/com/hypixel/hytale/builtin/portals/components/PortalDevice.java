package com.hypixel.hytale.builtin.portals.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.UUID;

/** Stand-in for the game server's API: a portal device block, which opens a gateway to a portal world. */
public class PortalDevice implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, PortalDevice> COMPONENT_TYPE = new ComponentType<>(PortalDevice.class);

    private UUID destinationWorldUuid;
    private boolean loadingWorld;

    public PortalDevice(UUID destinationWorldUuid, boolean loadingWorld) {
        this.destinationWorldUuid = destinationWorldUuid;
        this.loadingWorld = loadingWorld;
    }

    public static ComponentType<ChunkStore, PortalDevice> getComponentType() {
        return COMPONENT_TYPE;
    }

    public UUID getDestinationWorldUuid() { return destinationWorldUuid; }
    /** True while the destination world is still being created. */
    public boolean isLoadingWorld() { return loadingWorld; }

    /** The destination world, or null when there is none or it is gone. */
    public World getDestinationWorld() {
        return destinationWorldUuid != null ? Universe.get().getWorld(destinationWorldUuid) : null;
    }
}
