package com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules;

/** Stand-in for the game server's API: a volume rule: blocks are placed as in creative mode. */
public class CreativePlacementRule {
}
