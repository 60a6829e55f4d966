package com.hypixel.hytale.protocol;

/** Stand-in for the game server's API: a float range from min to max. */
public class Rangef {

    public float min;
    public float max;

    public Rangef() {
    }

    public Rangef(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
