package com.hypixel.hytale.server.core.modules.entitystats;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

/** Stand-in for the game server's API: an entity's stat values, by stat type index. */
public class EntityStatMap implements Component<EntityStore> {

    private static final ComponentType<EntityStore, EntityStatMap> COMPONENT_TYPE = new ComponentType<>(EntityStatMap.class);

    private final Int2ObjectOpenHashMap<EntityStatValue> values = new Int2ObjectOpenHashMap<>();

    public static ComponentType<EntityStore, EntityStatMap> getComponentType() {
        return COMPONENT_TYPE;
    }

    /** The stat at the index, or null when the entity has no such stat. */
    public EntityStatValue get(int statIndex) {
        return values.get(statIndex);
    }

    public void put(int statIndex, EntityStatValue value) {
        values.put(statIndex, value);
    }
}
