package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/**
 * Stand-in for the game server's API: a full-screen page whose element events come back as data
 * of type T, decoded by the page's codec.
 */
public abstract class InteractiveCustomUIPage<T> {

    protected final PlayerRef playerRef;
    private final CustomPageLifetime lifetime;
    private final BuilderCodec<T> eventDataCodec;

    protected InteractiveCustomUIPage(PlayerRef playerRef, CustomPageLifetime lifetime, BuilderCodec<T> eventDataCodec) {
        this.playerRef = playerRef;
        this.lifetime = lifetime;
        this.eventDataCodec = eventDataCodec;
    }

    /** Writes the whole page and its event bindings. */
    public abstract void build(Ref<EntityStore> ref, UICommandBuilder commands, UIEventBuilder events, Store<EntityStore> store);

    /** Handles one element event's decoded data; the base does nothing. */
    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, T data) {
    }

    /** Decodes an event's raw key/value data (a Map, JsonObject or JSON text) and handles it. */
    public void receiveEvent(Ref<EntityStore> ref, Store<EntityStore> store, Object rawData) {
        handleDataEvent(ref, store, eventDataCodec.decode(rawData));
    }

    /** Sends commands and bindings to the open page; {@code clear} first drops what it showed. */
    protected void sendUpdate(UICommandBuilder commands, UIEventBuilder events, boolean clear) {
        playerRef.getClient().updatePage(clear, commands, events);
    }

    /** Closes this page on the player's client. */
    protected void close() {
        Ref<EntityStore> ref = playerRef.getReference();
        Player player = ref != null && ref.isValid() ? ref.getStore().getComponent(ref, Player.getComponentType()) : null;
        if (player != null) {
            player.getPageManager().closeCustomPage(this);
        } else {
            playerRef.getClient().closePage();
        }
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }
}
