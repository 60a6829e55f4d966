/*
 * Mutable holder for one armor slot's item id and durability, reset in place by clear().
 */
package com.sellalia.hud;

public class ArmorSlotData {
    boolean hasItem;
    String itemId;
    double durability;
    double maxDurability;
    
    void clear() {
        this.hasItem = false;
        this.itemId = null;
        this.durability = 0.0;
        this.maxDurability = 0.0;
    }
}
