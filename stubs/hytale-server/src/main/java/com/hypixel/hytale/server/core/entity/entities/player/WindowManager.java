package com.hypixel.hytale.server.core.entity.entities.player;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game server's API: the inventory-like windows a player has open. */
public class WindowManager {

    private final List<Object> windows = new ArrayList<>();

    /** The open windows; the host adds and removes them. */
    public List<Object> getWindows() {
        return windows;
    }
}
