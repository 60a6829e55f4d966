package com.hypixel.hytale.server.core.entity.effect;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game server's API: the effects active on an entity, by effect id. */
public class EffectControllerComponent implements Component<EntityStore> {

    private static final ComponentType<EntityStore, EffectControllerComponent> COMPONENT_TYPE = new ComponentType<>(EffectControllerComponent.class);

    private final Map<String, ActiveEntityEffect> activeEffects = new LinkedHashMap<>();

    public static ComponentType<EntityStore, EffectControllerComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Map<String, ActiveEntityEffect> getActiveEffects() {
        return activeEffects;
    }

    /** Adds the effect, replacing an active one of the same id. */
    public void addEffect(ActiveEntityEffect effect) {
        activeEffects.put(effect.getEntityEffectId(), effect);
    }
}
