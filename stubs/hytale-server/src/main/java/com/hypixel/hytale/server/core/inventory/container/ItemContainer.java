package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

/** Stand-in for the game server's API: a fixed number of item slots. */
public abstract class ItemContainer {

    public abstract short getCapacity();

    /** The stack in the slot, or null when the slot is empty or out of range. */
    public abstract ItemStack getItemStack(short slot);

    public abstract void setItemStackForSlot(short slot, ItemStack stack);
}
