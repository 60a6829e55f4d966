package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

import java.util.List;
import java.util.Set;

/** Stand-in for the game server's API: a set of component types; as a query it matches entities that hold all of them. */
public final class Archetype<ECS> implements Query<ECS> {

    private final List<ComponentType<ECS, ?>> types;

    private Archetype(List<ComponentType<ECS, ?>> types) {
        this.types = types;
    }

    @SafeVarargs
    public static <ECS> Archetype<ECS> of(ComponentType<ECS, ?>... types) {
        return new Archetype<>(List.of(types));
    }

    @Override
    public boolean test(Set<ComponentType<ECS, ?>> present) {
        return present.containsAll(types);
    }
}
