package com.hypixel.hytale.server.core.entity.entities.player.hud;

import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game server's API: the custom HUDs shown to a player, one per id. */
public class HudManager {

    private final Map<String, CustomUIHud> customHuds = new LinkedHashMap<>();

    /** Shows the HUD (replacing one with the same id) and sends its build to the client. */
    public synchronized void addCustomHud(PlayerRef playerRef, CustomUIHud hud) {
        customHuds.put(hud.getId(), hud);
        hud.show();
    }
}
