package com.hypixel.hytale.server.core.asset.type.blocktype.config.farming;

import java.util.Map;

/** Stand-in for the game server's API: a crop block's growth stages, by stage set name. */
public class FarmingData {

    private final Map<String, FarmingStageData[]> stages;

    public FarmingData(Map<String, FarmingStageData[]> stages) {
        this.stages = stages;
    }

    public Map<String, FarmingStageData[]> getStages() { return stages; }
}
