package com.hypixel.hytale.builtin.teleport;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Stand-in for the game server's API: the teleport plugin, holding the warps by lower-case name. */
public class TeleportPlugin {

    private static final TeleportPlugin INSTANCE = new TeleportPlugin();

    private final Map<String, Warp> warps = new LinkedHashMap<>();

    public static TeleportPlugin get() {
        return INSTANCE;
    }

    /** The warps by lower-case name. */
    public Map<String, Warp> getWarps() { return warps; }

    public void addWarp(Warp warp) {
        warps.put(warp.getName().toLowerCase(Locale.ROOT), warp);
    }
}
