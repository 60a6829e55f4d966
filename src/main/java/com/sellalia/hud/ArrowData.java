/*
 * Mutable holder for an arrow item id and its counts; clear() resets it to empty.
 */
package com.sellalia.hud;

public class ArrowData {
    boolean hasArrows;
    String itemId;
    int count;
    int maxCount;
    
    void clear() {
        this.hasArrows = false;
        this.itemId = null;
        this.count = 0;
        this.maxCount = 0;
    }
}
