package com.sellalia.formatter;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.model.DisplayContext;

/**
 * Renders a {@link DisplayContext} to console and chat text: a title, a
 * raw info bar, and the chat details panel.
 */
public interface InfoTextRenderer {

    /**
     * Builds the chat title for the target.
     */
    Message buildTitle(DisplayContext ctx, Store<EntityStore> store);

    /**
     * Builds the plain-text title line.
     */
    String buildTitleText(DisplayContext context);

    /**
     * Builds the INFO BAR text for the target.
     */
    String buildInfoBar(DisplayContext ctx, SimpleDisplaySettings settings);

    /**
     * Builds the multi-line chat details panel.
     */
    Message buildDetails(DisplayContext ctx, Store<EntityStore> store,
                         SimpleDisplaySettings settings);
}
