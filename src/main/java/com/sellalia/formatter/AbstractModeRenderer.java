package com.sellalia.formatter;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemTranslationProperties;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.RaycastResult;
import com.sellalia.util.BlockFinder;

/**
 * Base renderer containing shared title and info-bar logic used by all display modes.
 */
abstract class AbstractModeRenderer implements InfoTextRenderer {

    /**
     * Returns a Message, so known blocks can carry a translation key. buildTitleText has to fall
     * back to a prettified id instead.
     */
    @Override
    public Message buildTitle(DisplayContext ctx, Store<EntityStore> store) {
        RaycastResult hit = ctx.getHit();
        // Placeholder shown when nothing is under the crosshair.
        if (hit == null) return Message.raw("Look at something");

        // For blocks, prefer native translation key for cleaner display
        if (!hit.isEntity()) {
            Message displayName = resolveBlockDisplayName(hit);
            if (displayName != null) {
                return displayName;
            }
        }

        // Fallback: use builtin prettify
        return Message.raw(FormatUtils.wrapLongText(FormatUtils.prettifyName(hit.getName()), 32));
    }

    /**
     * Plain-text variant: with no translation available, a known block uses its BlockType id so
     * the text matches the title's fallback. Unknown names are prettified as they are.
     */
    @Override
    public String buildTitleText(DisplayContext ctx) {
        RaycastResult hit = ctx.getHit();
        if (hit == null) return "Look at something";

        // Use resolved BlockType ID for prettify
        String name = hit.getName();
        if (!hit.isEntity() && name != null) {
            BlockType blockType = BlockType.fromString(name);
            if (blockType != null) {
                name = blockType.getId();
            }
        }

        // Wrapped at 32 characters, the same width buildTitle uses.
        return FormatUtils.wrapLongText(FormatUtils.prettifyName(name), 32);
    }

    @Override
    public String buildInfoBar(DisplayContext ctx, SimpleDisplaySettings settings) {
        return InfoBarBuilder.build(ctx, settings);
    }

    /**
     * Resolves a block hit to its native display name using BlockType → Item translation.
     * Returns null if the raycast name cannot be resolved to a known block type.
     */
    static Message resolveBlockDisplayName(RaycastResult hit) {
        // Null only when there is no name or no matching block type. Once a block type is found, a
        // Message is always returned.
        if (hit == null || hit.getName() == null) return null;

        BlockType blockType = BlockType.fromString(hit.getName());
        if (blockType == null) return null;

        // Try translation key from associated Item
        Item item = BlockFinder.itemOf(blockType);
        if (item != null) {
            ItemTranslationProperties translations = item.getTranslationProperties();
            if (translations != null && translations.getName() != null) {
                // The Message holds the translation key itself, not resolved text.
                return Message.translation(translations.getName());
            }
        }

        // Fallback: use builtin prettify on BlockType ID
        return Message.raw(FormatUtils.wrapLongText(FormatUtils.prettifyName(blockType.getId()), 32));
    }
}
