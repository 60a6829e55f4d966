package com.hypixel.hytale.builtin.adventure.memories.memories;

import java.util.Objects;

/** Stand-in for the game server's API: a memory a player can record (by id; the plugin files it under a category); equal by id. */
public class Memory {

    private final String id;

    public Memory(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Memory other && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
