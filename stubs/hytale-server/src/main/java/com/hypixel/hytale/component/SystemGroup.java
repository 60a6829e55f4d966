package com.hypixel.hytale.component;

/** Stand-in for the game server's API: a named group that systems may belong to. */
public final class SystemGroup<ECS> {

    private final String name;

    public SystemGroup(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
