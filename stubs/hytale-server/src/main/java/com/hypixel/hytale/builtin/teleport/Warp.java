package com.hypixel.hytale.builtin.teleport;

import com.hypixel.hytale.math.vector.Transform;

/** Stand-in for the game server's API: a named warp point in a world. */
public class Warp {

    private final String name;
    private final String world;
    private final Transform transform;

    public Warp(String name, String world, Transform transform) {
        this.name = name;
        this.world = world;
        this.transform = transform;
    }

    public String getName() { return name; }
    /** The name of the warp's world. */
    public String getWorld() { return world; }
    public Transform getTransform() { return transform; }
}
