package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

/** Stand-in for the game server's API: an item container backed by an array of slots. */
public class SimpleItemContainer extends ItemContainer {

    private final ItemStack[] slots;

    public SimpleItemContainer(short capacity) {
        this.slots = new ItemStack[Math.max(0, capacity)];
    }

    @Override
    public short getCapacity() {
        return (short) slots.length;
    }

    @Override
    public ItemStack getItemStack(short slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /** Puts the stack in the slot (null empties it); a slot out of range is refused. */
    @Override
    public void setItemStackForSlot(short slot, ItemStack stack) {
        if (slot < 0 || slot >= slots.length) {
            throw new IndexOutOfBoundsException("Slot " + slot + " of " + slots.length);
        }
        slots[slot] = stack;
    }
}
