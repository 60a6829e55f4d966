package com.hypixel.hytale.protocol;

/** Stand-in for the game server's API: whether a stat change is an absolute amount or a percent. */
public enum ValueType {
    Absolute,
    Percent
}
