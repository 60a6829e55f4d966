package com.sellalia.model;

import java.util.Collections;
import java.util.List;

/** Container/storage inventory data for the HUD. */
public final class ContainerDisplayData {

    /** One occupied slot; an absent slot is null. */
    public static final class SlotData {
        private final String itemId;
        private final int quantity;

        public SlotData(String itemId, int quantity) {
            this.itemId = itemId;
            this.quantity = quantity;
        }

        public String getItemId() { return this.itemId; }
        public int getQuantity() { return this.quantity; }

        @Override
        public int hashCode() {
            // A null item id hashes as 0.
            int result = (this.itemId != null) ? this.itemId.hashCode() : 0;
            result = 31 * result + this.quantity;
            return result;
        }
    }

    private final List<SlotData> slots;
    private final int capacity;

    public ContainerDisplayData(List<SlotData> slots, int capacity) {
        // A null slot list becomes an empty immutable list, so the loops below never see null.
        this.slots = (slots != null) ? slots : Collections.emptyList();
        this.capacity = capacity;
    }

    /** Whether container state is available for this container. */
    public boolean hasContainerData() {
        // A capacity of zero or less means there is no container state, even if slots were given.
        return this.capacity > 0;
    }

    /** Whether any slot holds an item. */
    public boolean hasItems() {
        // Null entries are empty slots; only a non-null entry counts as an item.
        for (SlotData slot : this.slots) {
            if (slot != null) {
                return true;
            }
        }
        return false;
    }

    public List<SlotData> getSlots() { return this.slots; }
    public int getCapacity() { return this.capacity; }

    /** Rows needed for a six-column grid over the capacity. */
    public int getRowCount() {
        // Rounds up so a partial last row still gets a row: capacity 13 gives 3 rows, 12 gives 2,
        // 0 gives 0.
        return (int) Math.ceil(this.capacity / 6.0);
    }

    @Override
    public int hashCode() {
        // Folds in capacity first, then each slot in order, so the same items in other slots hash
        // differently.
        int result = this.capacity;
        for (SlotData slot : this.slots) {
            // An empty slot adds 0 but still shifts the running hash.
            result = 31 * result + (slot != null ? slot.hashCode() : 0);
        }
        return result;
    }
}
