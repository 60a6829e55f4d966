package com.hypixel.hytale.server.core.asset.type.blocktype.config.farming;

import com.hypixel.hytale.protocol.Rangef;

/** Stand-in for the game server's API: one growth stage of a crop; its duration in game seconds lies in a range. */
public class FarmingStageData {

    private final Rangef duration;

    public FarmingStageData(Rangef duration) {
        this.duration = duration;
    }

    public Rangef getDuration() { return duration; }
}
