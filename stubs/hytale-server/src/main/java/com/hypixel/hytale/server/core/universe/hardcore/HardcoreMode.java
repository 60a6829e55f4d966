package com.hypixel.hytale.server.core.universe.hardcore;

/** Stand-in for the game server's API: how the server counts lives. */
public enum HardcoreMode {
    /** No lives are counted. */
    NONE,
    /** One pool of lives for all players. */
    SHARED,
    /** Each player has their own lives. */
    PERSONAL;

    /** True when each player has their own count and the server grants at least one life. */
    public boolean showsPersonalLives(int configuredLives) {
        return this == PERSONAL && configuredLives > 0;
    }
}
