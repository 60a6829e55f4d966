package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.config.ContainerDisplayDetails;
import com.sellalia.model.ContainerDisplayData;
import com.sellalia.util.HudUtils;

import java.util.List;

/**
 * Builds the container inventory section of the SellaLia HUD (capacity-dependent slot grid).
 */
public final class ContainerSectionBuilder {
    private ContainerSectionBuilder() {}

    /**
     * All loops below assume 36 slots laid out as 6 columns by 6 rows. The row loop hardcodes 6
     * rows and the row-spacer loops hardcode 5, so changing this count means changing those bounds
     * as well.
     */
    private static final int CONTAINER_MAX_SLOTS = 36; // must match the .ui template
    private static final int MAX_SLOT = 65;
    private static final int SLOT_SPACER_WIDTH = 5;
    private static final int COLUMNS = 6;
    private static final int SECTION_PADDING = 5;

    /**
     * Resets and (re)builds the container slot grid: 6 columns by rows, with an
     * exact-width 5px horizontal spacer between slots. Within-row spacers make every
     * row's total width equal, so empty slots stay visible and the grid keeps a rigid rectangular
     * shape (never ragged).
     */
    public static void build(UICommandBuilder builder, ContainerDisplayData containerData,
                             ContainerDisplayDetails containerSettings, float scale, int contentWidth) {
        // Reset every slot's state.
        for (int i = 1; i <= CONTAINER_MAX_SLOTS; i++) {
            // Every slot is cleared before the early return. Otherwise a hidden section could
            // briefly re-show the previous container's items when it next appears.
            builder.set("#SELLALIAContainerSlot" + i + ".ItemId", "");
            builder.set("#SELLALIAContainerSlot" + i + "Box.Visible", false);
            builder.set("#SELLALIAContainerSlot" + i + "QtyWrapper.Visible", false);
        }
        // Reset the between-row spacers (at most 5 for 6 rows) to hidden.
        for (int i = 1; i <= 5; i++) {
            builder.set("#SELLALIAContainerRowSpacer" + i + ".Visible", false);
        }

        // Without settings the slot grid is shown by default. The section appears only when there's
        // container data to display and the slot grid is enabled.
        boolean showSlotGrid = containerSettings == null || containerSettings.isShowSlotGrid();
        boolean showContainerSection = containerData != null && containerData.hasContainerData() && showSlotGrid;
        builder.set("#SELLALIAContainerSpacer.Visible", showContainerSection);
        builder.set("#SELLALIAContainerSection.Visible", showContainerSection);
        if (!showContainerSection) {
            return;
        }

        // Size the 6-column grid to fill the panel, capped at MAX_SLOT per slot. Columns
        // within a row are separated by exact-width spacers, so every row has identical total width,
        // empty slots included.
        int allSlotsWidth = contentWidth - SECTION_PADDING * 2 - SLOT_SPACER_WIDTH * (COLUMNS - 1);
        // The term before this line is the room left for all six slots after padding and the five
        // gaps. For example, contentWidth 400 gives 400-10-25=365 and 365/6=60. A width of 450
        // gives 69, which is capped to 65.
        int slotSize = Math.min(MAX_SLOT, allSlotsWidth / COLUMNS);
        // The icon size is rounded from the unscaled slot size and then scaled, so icon and slot
        // scale together.
        int scaledSlot = HudUtils.scaleInt(slotSize, scale);
        // Item icons render at ~80% of their slot so there's a little breathing room around them.
        int scaledIcon = HudUtils.scaleInt(Math.round(slotSize * 0.8f), scale);
        int scaledSpacer = HudUtils.scaleInt(SLOT_SPACER_WIDTH, scale);
        int scaledQtyFont = HudUtils.scaleFont(12, scale);

        int capacity = containerData.getCapacity();
        List<ContainerDisplayData.SlotData> slots = containerData.getSlots();

        // Fill and size every slot. The template has CONTAINER_MAX_SLOTS in the layout, but only
        // 'capacity' are shown (including empty ones); trailing slots stay hidden.
        for (int i = 0; i < capacity && i < CONTAINER_MAX_SLOTS; i++) {
            int slotNum = i + 1;
            builder.set("#SELLALIAContainerSlot" + slotNum + "Box.Visible", true);
            builder.setObject("#SELLALIAContainerSlot" + slotNum + "Box.Anchor",
                    HudUtils.anchorWh(scaledSlot, scaledSlot));
            builder.setObject("#SELLALIAContainerSlot" + slotNum + ".Anchor",
                    HudUtils.anchorWh(scaledIcon, scaledIcon));
            builder.set("#SELLALIAContainerSlot" + slotNum + "Qty.Style.FontSize", scaledQtyFont);

            // A null entry, or a slot past the end of getSlots(), is an empty slot and keeps the
            // reset ItemId and hidden quantity.
            ContainerDisplayData.SlotData slot = i < slots.size() ? slots.get(i) : null;
            if (slot != null) {
                builder.set("#SELLALIAContainerSlot" + slotNum + ".ItemId", slot.getItemId());
                // A stack of one shows no number; the quantity wrapper stays hidden from the
                // reset.
                if (slot.getQuantity() > 1) {
                    builder.set("#SELLALIAContainerSlot" + slotNum + "Qty.Text", String.valueOf(slot.getQuantity()));
                    builder.set("#SELLALIAContainerSlot" + slotNum + "QtyWrapper.Visible", true);
                }
            }

            // Between-column spacer inside a row (none after the last slot of a row).
            if ((i + 1) % COLUMNS != 0) {
                // Slots 6, 12, 18 and so on end a row, so they get no trailing spacer.
                builder.setObject("#SELLALIAContainerSlot" + slotNum + "Spacer.Anchor",
                        HudUtils.anchorWh(scaledSpacer, scaledSlot));
            }
        }

        // Show only the rows used, sized to the slot size.
        int rowsNeeded = (int) Math.ceil(capacity / (double) COLUMNS);
        // For example, capacity 27 needs ceil(4.5)=5 rows. A capacity above 36 still shows at most
        // 6 rows.
        for (int row = 1; row <= 6; row++) {
            builder.set("#SELLALIAContainerRow" + row + ".Visible", row <= rowsNeeded);
            if (row <= rowsNeeded) {
                builder.setObject("#SELLALIAContainerRow" + row + ".Anchor",
                        HudUtils.anchorLeftRightHeight(scaledSlot));
            }
        }
        // Vertical gap between consecutive grid rows (none after the last). Within-row spacers provide
        // the horizontal column gaps, so every row in a section is the same width.
        for (int i = 1; i < rowsNeeded && i <= 5; i++) {
            // There are n-1 gaps for n rows; for example, 5 rows show spacers 1 through 4.
            builder.set("#SELLALIAContainerRowSpacer" + i + ".Visible", true);
        }
    }
}
