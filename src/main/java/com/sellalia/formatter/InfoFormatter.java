/*
 * Static entry point that hands out the two shared HUD renderers and forwards dropped-item details
 * and full-mode section requests to them.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.enums.HudMode;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.FullModeDisplayData;

public final class InfoFormatter
{
    /**
     * One instance of each renderer is shared by every caller.
     */
    private static final FullModeRenderer FULL = new FullModeRenderer();
    private static final SimpleModeRenderer SIMPLE = new SimpleModeRenderer();

    private InfoFormatter()
    {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("Utility class");
    }

    public static InfoTextRenderer getRenderer(HudMode mode)
    {
        // Any mode other than SIMPLE, including null, gets the full renderer.
        return mode == HudMode.SIMPLE ? SIMPLE : FULL;
    }

    public static Message droppedItemDetails(ItemStack stack, SimpleDisplaySettings settings)
    {
        return SimpleModeRenderer.droppedItemDetails(stack, settings);
    }

    /**
     * Builds the full-mode details as separate titled sections.
     * Returns null when nothing is targeted.
     */
    public static FullModeDisplayData buildFullModeSections(DisplayContext ctx, Store<EntityStore> store)
    {
        // Also returns null when the full renderer hits an IllegalStateException while building.
        return FULL.buildSectionData(ctx, store);
    }
}
