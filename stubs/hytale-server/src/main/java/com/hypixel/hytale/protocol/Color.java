package com.hypixel.hytale.protocol;

/** Stand-in for the game server's API: an RGB colour, one byte a channel. */
public class Color {

    public byte red;
    public byte green;
    public byte blue;

    public Color() {
    }

    public Color(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
