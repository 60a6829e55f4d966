package com.hypixel.hytale.server.core.asset.type.blocktype.config;

/** Stand-in for the game server's API: how a block is gathered; a soft block (grass, plants) breaks at a touch. */
public class BlockGathering {

    private final boolean soft;

    public BlockGathering(boolean soft) {
        this.soft = soft;
    }

    public boolean isSoft() { return soft; }
}
