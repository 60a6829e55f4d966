package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.entity.entities.player.WindowManager;
import com.hypixel.hytale.server.core.entity.entities.player.hud.HudManager;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

/** Stand-in for the game server's API: the player entity component, with its HUDs, pages, windows and map. */
public class Player implements Component<EntityStore>, CommandSender {

    private static final ComponentType<EntityStore, Player> COMPONENT_TYPE = new ComponentType<>(Player.class);

    private final PlayerRef playerRef;
    private final HudManager hudManager = new HudManager();
    private final PageManager pageManager = new PageManager();
    private final WindowManager windowManager = new WindowManager();
    private final WorldMapTracker worldMapTracker = new WorldMapTracker();

    public Player(PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public static ComponentType<EntityStore, Player> getComponentType() {
        return COMPONENT_TYPE;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    public Ref<EntityStore> getReference() {
        return playerRef.getReference();
    }

    public HudManager getHudManager() {
        return hudManager;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WorldMapTracker getWorldMapTracker() {
        return worldMapTracker;
    }

    @Override
    public UUID getUuid() {
        return playerRef.getUuid();
    }

    @Override
    public void sendMessage(Message message) {
        playerRef.sendMessage(message);
    }
}
