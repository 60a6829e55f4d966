package com.hypixel.hytale.server.core;

import com.hypixel.hytale.server.core.universe.hardcore.HardcoreMode;

/** Stand-in for the game server's API: the server's settings. */
public class HytaleServerConfig {

    private final Defaults defaults = new Defaults();

    public Defaults getDefaults() {
        return defaults;
    }

    /** Defaults for new worlds and players: the hardcore mode and the lives each player has. */
    public static class Defaults {

        private HardcoreMode hardcoreMode = HardcoreMode.NONE;
        private int hardcoreLives;

        public HardcoreMode getHardcoreMode() {
            return hardcoreMode;
        }

        public void setHardcoreMode(HardcoreMode hardcoreMode) {
            this.hardcoreMode = hardcoreMode;
        }

        public int getHardcoreLives() {
            return hardcoreLives;
        }

        public void setHardcoreLives(int hardcoreLives) {
            this.hardcoreLives = hardcoreLives;
        }
    }
}
