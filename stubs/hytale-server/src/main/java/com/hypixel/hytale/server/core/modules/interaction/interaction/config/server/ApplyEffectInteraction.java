package com.hypixel.hytale.server.core.modules.interaction.interaction.config.server;

import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;

/** Stand-in for the game server's API: an interaction that applies an entity effect (a food's buff, for example). */
public class ApplyEffectInteraction extends Interaction {

    private final String effectId;

    public ApplyEffectInteraction(String id, String effectId) {
        super(id);
        this.effectId = effectId;
    }
}
