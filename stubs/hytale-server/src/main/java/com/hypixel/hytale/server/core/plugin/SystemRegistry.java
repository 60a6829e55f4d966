package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.component.system.tick.ArchetypeTickingSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the game server's API: the systems a plugin registered for one store kind. */
public class SystemRegistry<ECS> {

    private final List<ArchetypeTickingSystem<ECS>> tickingSystems = new CopyOnWriteArrayList<>();
    private final List<EntityEventSystem<ECS, ?>> eventSystems = new CopyOnWriteArrayList<>();

    public void registerSystem(ArchetypeTickingSystem<ECS> system) {
        tickingSystems.add(system);
    }

    public void registerSystem(EntityEventSystem<ECS, ?> system) {
        eventSystems.add(system);
    }

    /** Runs one tick of every ticking system, in registration order. */
    public void tick(float dt, Store<ECS> store) {
        for (ArchetypeTickingSystem<ECS> system : tickingSystems) {
            system.tick(dt, store);
        }
    }

    /** Fires an entity event at every event system, in registration order. */
    public void invoke(Store<ECS> store, Ref<ECS> ref, Object event) {
        for (EntityEventSystem<ECS, ?> system : eventSystems) {
            system.invoke(store, ref, event);
        }
    }
}
