package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.ComponentType;

import java.util.Set;

/** Stand-in for the game server's API: which entities a system applies to, tested on an entity's component types. */
public interface Query<ECS> {

    /** True when an entity holding exactly these component types matches. */
    boolean test(Set<ComponentType<ECS, ?>> types);

    /** Matches entities that every given query matches. */
    @SafeVarargs
    static <ECS> Query<ECS> and(Query<ECS>... queries) {
        return types -> {
            for (Query<ECS> q : queries) {
                if (!q.test(types)) {
                    return false;
                }
            }
            return true;
        };
    }
}
