package com.hypixel.hytale.builtin.adventure.teleporter.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.UUID;

/** Stand-in for the game server's API: a teleporter block: the warp it owns, the warp it links to, or a stored destination. */
public class Teleporter implements Component<ChunkStore> {

    private static final ComponentType<ChunkStore, Teleporter> COMPONENT_TYPE = new ComponentType<>(Teleporter.class);

    private String ownedWarp;
    private String warp;
    private Transform transform;
    private UUID worldUuid;

    public Teleporter() {
    }

    public Teleporter(String ownedWarp, String warp, Transform transform, UUID worldUuid) {
        this.ownedWarp = ownedWarp;
        this.warp = warp;
        this.transform = transform;
        this.worldUuid = worldUuid;
    }

    public static ComponentType<ChunkStore, Teleporter> getComponentType() {
        return COMPONENT_TYPE;
    }

    public String getOwnedWarp() { return ownedWarp; }
    public String getWarp() { return warp; }
    public Transform getTransform() { return transform; }
    public void setTransform(Transform transform) { this.transform = transform; }
    public UUID getWorldUuid() { return worldUuid; }
}
