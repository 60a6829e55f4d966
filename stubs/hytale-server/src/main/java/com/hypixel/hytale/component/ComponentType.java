package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

import java.util.Set;

/** Stand-in for the game server's API: the key of one component class in a store; as a query it matches entities that hold it. */
public final class ComponentType<ECS, T extends Component<ECS>> implements Query<ECS> {

    private final Class<? super T> typeClass;

    public ComponentType(Class<? super T> typeClass) {
        this.typeClass = typeClass;
    }

    @Override
    public boolean test(Set<ComponentType<ECS, ?>> types) {
        return types.contains(this);
    }

    @Override
    public String toString() {
        return "ComponentType[" + typeClass.getSimpleName() + "]";
    }
}
