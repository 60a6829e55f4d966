/*
 * Renders a container block's contents as tooltip lines, either straight from the live block or
 * from a ContainerDisplayData snapshot. The live path resolves the hit to a block holder through
 * BlockStateResolver, reads its ItemContainerBlock, and merges stacks of equivalent type before
 * printing. getContainerDisplayData captures the same slots as a list of item id and quantity
 * pairs, with null for empty slots. addContainerDetailsFromData later merges that list by item id
 * and prints it in the same layout. Both renderers print "Empty" when nothing is stored; otherwise
 * they print an optional type count and a list sorted by descending quantity, cut at
 * maxItemsToShow and followed by an "...and N more" line.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.ContainerDisplayDetails;
import com.sellalia.model.ContainerDisplayData;
import com.sellalia.model.RaycastResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds container contents to already-packed tooltip lines
 */
final class SellaliaContainerInfoFormatter {

    private SellaliaContainerInfoFormatter() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Falls back to default display settings.
     */
    static void addContainerDetails(List<Message> lines, RaycastResult hit,
            Store<EntityStore> store) {
        addContainerDetails(lines, hit, store, null);
    }

    static void addContainerDetails(List<Message> lines, RaycastResult hit,
            Store<EntityStore> store, ContainerDisplayDetails settings) {
        // A fresh ContainerDisplayDetails supplies the defaults when none are given.
        if (settings == null) {
            settings = new ContainerDisplayDetails();
        }

        // A hit that does not resolve to a block holder, or a block without a container component,
        // adds no lines.
        Holder<ChunkStore> holder = BlockStateResolver.resolve(hit, store);
        if (holder == null) {
            return;
        }

        ItemContainerBlock container = holder.getComponent(ItemContainerBlock.getComponentType());

        if (container != null) {
            addContainerContents(lines, container, settings);
        }
    }

    private static void addContainerContents(List<Message> lines, ItemContainerBlock container,
            ContainerDisplayDetails settings) {
        // Repeats the null checks so this method stands on its own for any caller.
        if (container == null || container.getItemContainer() == null) {
            return;
        }

        // Collect unique items (stack duplicates for display)
        List<ItemStack> uniqueStacks = new ArrayList<>();

        // Every slot from 0 to capacity - 1 is read, and empty or missing stacks are skipped.
        short capacity = container.getItemContainer().getCapacity();
        for (short i = 0; i < capacity; i++) {
            ItemStack stack = container.getItemContainer().getItemStack(i);
            if (stack != null && !stack.isEmpty()) {
                boolean found = false;
                for (int j = 0; j < uniqueStacks.size(); j++) {
                    ItemStack existing = uniqueStacks.get(j);
                    // Linear scan: each non-empty slot is compared against every distinct type
                    // collected so far.
                    if (existing.isEquivalentType(stack)) {
                        // The entry is replaced with the result of withQuantity on the first-seen
                        // stack. For example, Wood 10 in slot 0 and Wood 20 in slot 2 become one
                        // Wood x30 entry.
                        uniqueStacks.set(j, existing.withQuantity(existing.getQuantity() + stack.getQuantity()));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    uniqueStacks.add(stack);
                }
            }
        }

        if (uniqueStacks.isEmpty()) {
            FormatUtils.addLine(lines, "Contents: ", Message.raw("Empty").color("#95a5a6"));
        } else {
            // List.sort is stable, so types with equal totals keep the order of the slot where
            // they first appeared.
            uniqueStacks.sort((a, b) -> Integer.compare(b.getQuantity(), a.getQuantity()));

            if (settings != null && settings.isShowItemCount()) {
                FormatUtils.addLine(lines, "Items: ",
                        Message.raw(uniqueStacks.size() + " type(s)").color("#3498db"));
            }

            if (settings != null && settings.isShowItemList()) {
                // Example: Wood 30, Stone 5 and Iron 2 with maxItemsToShow 2 print "Wood x30" and
                // "Stone x5", then "...and 1 more". A limit of 0 prints no item lines, only
                // "...and 3 more".
                int displayLimit = Math.min(settings.getMaxItemsToShow(), uniqueStacks.size());
                for (int i = 0; i < displayLimit; i++) {
                    ItemStack stack = uniqueStacks.get(i);
                    String itemName = FormatUtils.simplifyItemName(stack.getItemId());
                    FormatUtils.addLine(lines, "  ",
                            Message.raw(itemName + " x" + stack.getQuantity()).color("#ecf0f1"));
                }

                if (uniqueStacks.size() > displayLimit) {
                    int remaining = uniqueStacks.size() - displayLimit;
                    FormatUtils.addLine(lines, "  ",
                            Message.raw("...and " + remaining + " more").color("#95a5a6"));
                }
            }
        }
    }

    /**
     * Appends container contents using a ContainerDisplayData snapshot.
     *
     * @param lines    output lines
     * @param data     snapshot
     * @param settings display settings
     */
    static void addContainerDetailsFromData(List<Message> lines,
            ContainerDisplayData data,
            ContainerDisplayDetails settings) {
        // Null data adds nothing, and null settings falls back to defaults.
        if (data == null)
            return;
        if (settings == null)
            settings = new ContainerDisplayDetails();

        List<ContainerDisplayData.SlotData> slots = data.getSlots();

        List<ContainerDisplayData.SlotData> uniqueStacks = new ArrayList<>();
        for (ContainerDisplayData.SlotData slot : slots) {
            // Null entries stand for empty slots in the snapshot and are skipped.
            if (slot == null)
                continue;

            boolean found = false;
            for (int j = 0; j < uniqueStacks.size(); j++) {
                ContainerDisplayData.SlotData existing = uniqueStacks.get(j);
                // Snapshots keep only the item id and quantity, so merging here is by exact item
                // id.
                if (existing.getItemId().equals(slot.getItemId())) {
                    // A new SlotData with the summed quantity replaces the existing entry.
                    uniqueStacks.set(j, new ContainerDisplayData.SlotData(
                            existing.getItemId(), existing.getQuantity() + slot.getQuantity()));
                    found = true;
                    break;
                }
            }

            if (!found) {
                uniqueStacks.add(slot);
            }
        }

        // The output layout matches addContainerContents: Empty, then the type count, the sorted
        // list and the remainder line.
        if (uniqueStacks.isEmpty()) {
            FormatUtils.addLine(lines, "Contents: ", Message.raw("Empty").color("#95a5a6"));
        } else {
            uniqueStacks.sort((a, b) -> Integer.compare(b.getQuantity(), a.getQuantity()));

            if (settings.isShowItemCount()) {
                FormatUtils.addLine(lines, "Items: ",
                        Message.raw(uniqueStacks.size() + " type(s)").color("#3498db"));
            }

            if (settings.isShowItemList()) {
                int displayLimit = Math.min(settings.getMaxItemsToShow(), uniqueStacks.size());
                for (int i = 0; i < displayLimit; i++) {
                    ContainerDisplayData.SlotData slot = uniqueStacks.get(i);
                    String itemName = FormatUtils.simplifyItemName(slot.getItemId());
                    FormatUtils.addLine(lines, "  ",
                            Message.raw(itemName + " x" + slot.getQuantity()).color("#ecf0f1"));
                }

                if (uniqueStacks.size() > displayLimit) {
                    int remaining = uniqueStacks.size() - displayLimit;
                    FormatUtils.addLine(lines, "  ",
                            Message.raw("...and " + remaining + " more").color("#95a5a6"));
                }
            }
        }
    }

    /**
     * Extracts display snapshot for containers.
     */
    static ContainerDisplayData getContainerDisplayData(RaycastResult hit, Store<EntityStore> store) {
        // Returns null when the hit does not resolve to a container.
        return getContainerDisplayDataFromState(BlockStateResolver.resolve(hit, store));
    }

    /**
     * Builds a snapshot from a resolved block holder.
     */
    static ContainerDisplayData getContainerDisplayDataFromState(Holder<ChunkStore> holder) {
        // Returns null for no holder or no container, so a non-container is distinguishable from
        // an empty container, which gives a snapshot of all-null slots.
        if (holder == null) {
            return null;
        }

        ItemContainerBlock container = holder.getComponent(ItemContainerBlock.getComponentType());
        if (container == null || container.getItemContainer() == null) {
            return null;
        }

        short capacity = container.getItemContainer().getCapacity();
        // Sized to capacity because exactly one entry is added per slot.
        List<ContainerDisplayData.SlotData> slots = new ArrayList<>(capacity);

        for (short i = 0; i < capacity; i++) {
            ItemStack stack = container.getItemContainer().getItemStack(i);
            if (stack != null && !stack.isEmpty()) {
                slots.add(new ContainerDisplayData.SlotData(stack.getItemId(), stack.getQuantity()));
            } else {
                // The null placeholder keeps each list index equal to its slot number, so the list
                // has capacity entries.
                slots.add(null);
            }
        }

        // The capacity is stored alongside the slot list.
        return new ContainerDisplayData(slots, capacity);
    }

}
