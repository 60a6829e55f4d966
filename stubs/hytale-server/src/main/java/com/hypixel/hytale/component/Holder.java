package com.hypixel.hytale.component;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game server's API: the components of one entity outside a store (a copy or a stored block entity). */
public class Holder<ECS> {

    private final Map<ComponentType<ECS, ?>, Component<ECS>> components = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Component<ECS>> T getComponent(ComponentType<ECS, T> type) {
        return (T) components.get(type);
    }

    public <T extends Component<ECS>> void putComponent(ComponentType<ECS, T> type, T component) {
        components.put(type, component);
    }

    /** The components by type, in insertion order. */
    public Map<ComponentType<ECS, ?>, Component<ECS>> getComponents() {
        return components;
    }

    /** A new holder with the same components (the component objects are shared). */
    @Override
    public Holder<ECS> clone() {
        Holder<ECS> copy = new Holder<>();
        copy.components.putAll(components);
        return copy;
    }
}
