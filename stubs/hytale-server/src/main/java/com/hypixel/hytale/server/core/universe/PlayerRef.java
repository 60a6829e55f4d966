package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

/**
 * Stand-in for the game server's API: a connected player (identity, entity reference, body
 * transform, head rotation) and the client that receives its chat and UI.
 */
public class PlayerRef implements Component<EntityStore> {

    private static final ComponentType<EntityStore, PlayerRef> COMPONENT_TYPE = new ComponentType<>(PlayerRef.class);

    private final UUID uuid;
    private final String username;
    private final ClientUi client;
    private Ref<EntityStore> reference;
    private Transform transform;
    private Rotation3f headRotation;

    public PlayerRef(UUID uuid, String username) {
        this.uuid = uuid;
        this.username = username;
        this.client = new ClientUi(username);
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return COMPONENT_TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    /** The player's entity, or null while it is not in a world. */
    public Ref<EntityStore> getReference() {
        return reference;
    }

    public void setReference(Ref<EntityStore> reference) {
        this.reference = reference;
    }

    /** True while the player's entity exists. */
    public boolean isValid() {
        return reference != null && reference.isValid();
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public Rotation3f getHeadRotation() {
        return headRotation;
    }

    public void setHeadRotation(Rotation3f headRotation) {
        this.headRotation = headRotation;
    }

    public ClientUi getClient() {
        return client;
    }

    /** Delivers a chat line to the client and prints it as one line {@code [chat NAME] text}. */
    public void sendMessage(Message message) {
        client.receiveChat(message);
        System.out.println("[chat " + username + "] " + message.toPlainText().replace("\n", "\\n"));
    }
}
