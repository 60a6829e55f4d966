package com.hypixel.hytale.builtin.adventure.memories.component;

import com.hypixel.hytale.builtin.adventure.memories.memories.Memory;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Set;

/** Stand-in for the game server's API: the memories a player carries, and how many they can carry. */
public class PlayerMemories implements Component<EntityStore> {

    private static final ComponentType<EntityStore, PlayerMemories> COMPONENT_TYPE = new ComponentType<>(PlayerMemories.class);

    private Set<Memory> recordedMemories;
    private int memoriesCapacity;

    public PlayerMemories() {
    }

    public PlayerMemories(Set<Memory> recordedMemories, int memoriesCapacity) {
        this.recordedMemories = recordedMemories;
        this.memoriesCapacity = memoriesCapacity;
    }

    public static ComponentType<EntityStore, PlayerMemories> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Set<Memory> getRecordedMemories() { return recordedMemories; }
    public int getMemoriesCapacity() { return memoriesCapacity; }
}
