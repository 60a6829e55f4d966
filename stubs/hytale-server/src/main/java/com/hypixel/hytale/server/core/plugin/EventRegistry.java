package com.hypixel.hytale.server.core.plugin;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the game server's API: the event listeners a plugin registered. A listener may be
 * bound to a key (e.g. an asset class or a world name), to no key, or to every key (global).
 */
public class EventRegistry {

    private record Listener(Class<?> type, Object key, boolean global, Consumer<Object> handler) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Listens to events of the class fired with no key. */
    public <E> void register(Class<E> type, Consumer<E> handler) {
        add(type, null, false, handler);
    }

    /** Listens to events of the class fired with this key. */
    public <E> void register(Class<E> type, Object key, Consumer<E> handler) {
        add(type, key, false, handler);
    }

    /** Listens to events of the class whatever their key. */
    public <E> void registerGlobal(Class<E> type, Consumer<E> handler) {
        add(type, null, true, handler);
    }

    @SuppressWarnings("unchecked")
    private <E> void add(Class<E> type, Object key, boolean global, Consumer<E> handler) {
        listeners.add(new Listener(type, key, global, (Consumer<Object>) handler));
    }

    /** Hands the event to every listener of its class bound to this key or global; returns how many ran. */
    public int dispatch(Object event, Object key) {
        int ran = 0;
        for (Listener l : listeners) {
            if (l.type.isInstance(event) && (l.global || Objects.equals(l.key, key))) {
                l.handler.accept(event);
                ran++;
            }
        }
        return ran;
    }
}
