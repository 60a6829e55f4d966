package com.hypixel.hytale.server.core.asset.type.item.config;

/** Stand-in for the game server's API: an item's translation key. */
public class ItemTranslationProperties {

    private final String name;

    public ItemTranslationProperties(String name) {
        this.name = name;
    }

    /** The translation key of the item's name. */
    public String getName() { return name; }
}
