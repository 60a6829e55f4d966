package com.hypixel.hytale.builtin.augmentblocks;

/** Stand-in for the game server's API: the augment blocks plugin. */
public class AugmentBlocksPlugin {

    private static final AugmentBlocksPlugin INSTANCE = new AugmentBlocksPlugin();

    public static AugmentBlocksPlugin get() {
        return INSTANCE;
    }
}
