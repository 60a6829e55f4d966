package com.hypixel.hytale.server.core.modules.interaction.interaction.config.server;

import com.hypixel.hytale.protocol.ValueType;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;

import java.util.Map;

/** Stand-in for the game server's API: an interaction that changes stats by id (by an absolute amount or a percent). */
public class ChangeStatBaseInteraction extends Interaction {

    private final Map<String, Float> entityStatAssets;
    private final ValueType valueType;

    public ChangeStatBaseInteraction(String id, Map<String, Float> entityStatAssets, ValueType valueType) {
        super(id);
        this.entityStatAssets = entityStatAssets;
        this.valueType = valueType;
    }
}
