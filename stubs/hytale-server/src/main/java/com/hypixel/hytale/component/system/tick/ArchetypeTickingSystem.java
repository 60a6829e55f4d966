package com.hypixel.hytale.component.system.tick;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;

/** Stand-in for the game server's API: a system run every tick over the entities its query matches. */
public abstract class ArchetypeTickingSystem<ECS> {

    public abstract Query<ECS> getQuery();

    public abstract void tick(float dt, ArchetypeChunk<ECS> chunk, Store<ECS> store, CommandBuffer<ECS> commandBuffer);

    /** Runs one tick over the store's matching entities. */
    public void tick(float dt, Store<ECS> store) {
        tick(dt, store.query(getQuery()), store, new CommandBuffer<>(store));
    }
}
