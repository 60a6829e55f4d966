package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game server's API: records which element events send which data back. */
public class UIEventBuilder {

    /** One recorded binding. */
    public record Binding(CustomUIEventBindingType type, String selector, EventData data, boolean locksInterface) {
        @Override
        public String toString() {
            return "bind " + type + " " + selector + " " + data + (locksInterface ? " (locks)" : "");
        }
    }

    private final List<Binding> bindings = new ArrayList<>();

    public void addEventBinding(CustomUIEventBindingType type, String selector, EventData data, boolean locksInterface) {
        bindings.add(new Binding(type, selector, data, locksInterface));
    }

    public List<Binding> getBindings() {
        return bindings;
    }
}
