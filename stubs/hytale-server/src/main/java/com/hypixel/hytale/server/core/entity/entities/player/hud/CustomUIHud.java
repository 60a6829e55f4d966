package com.hypixel.hytale.server.core.entity.entities.player.hud;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

/** Stand-in for the game server's API: a plugin's HUD layer, built once when shown and then updated. */
public abstract class CustomUIHud {

    private final PlayerRef playerRef;
    private final String id;

    protected CustomUIHud(PlayerRef playerRef, String id) {
        this.playerRef = playerRef;
        this.id = id;
    }

    /** Writes the whole HUD. */
    protected abstract void build(UICommandBuilder builder);

    /** Builds the HUD afresh and sends it to the player's client, replacing what it showed. */
    public void show() {
        UICommandBuilder builder = new UICommandBuilder();
        build(builder);
        update(true, builder);
    }

    /** Sends commands to the player's client; {@code clear} first drops what the HUD showed. */
    public void update(boolean clear, UICommandBuilder builder) {
        playerRef.getClient().updateHud(id, clear, builder);
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    public String getId() {
        return id;
    }
}
