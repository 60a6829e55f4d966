package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.component.query.Query;

import java.util.List;

/** Stand-in for the game server's API: a system that handles events of one class fired at an entity its query matches. */
public abstract class EntityEventSystem<ECS, E> {

    private final Class<E> eventType;

    protected EntityEventSystem(Class<E> eventType) {
        this.eventType = eventType;
    }

    public SystemGroup<ECS> getGroup() {
        return null;
    }

    public abstract Query<ECS> getQuery();

    public abstract void handle(int index, ArchetypeChunk<ECS> chunk, Store<ECS> store,
                                CommandBuffer<ECS> commandBuffer, E event);

    /** Fires the event at one entity, if the event is of this system's class and the query matches it. */
    public void invoke(Store<ECS> store, Ref<ECS> ref, Object event) {
        if (!eventType.isInstance(event) || !store.query(getQuery()).contains(ref)) {
            return;
        }
        handle(0, new ArchetypeChunk<>(store, List.of(ref)), store, new CommandBuffer<>(store), eventType.cast(event));
    }
}
