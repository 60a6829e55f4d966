/*
 * Builds the one-line subtitle text for the current target: position, distance and type, each
 * shown only when its subtitle setting is on and joined with " | ". Without a hit the same fields
 * show "-", and with every field turned off the result is an empty string.
 */
package com.sellalia.formatter;

import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.config.SubtitleDisplayDetails;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.RaycastResult;

import org.joml.Vector3i;

final class InfoBarBuilder
{
    private InfoBarBuilder()
    {
    }

    static String build(DisplayContext ctx, SimpleDisplaySettings settings)
    {
        // Null settings fall back to a fresh SubtitleDisplayDetails, so the flags below take its
        // default values.
        SubtitleDisplayDetails subtitleSettings = settings != null ? settings.getSubtitle() : new SubtitleDisplayDetails();
        boolean showPosition = subtitleSettings.isShowPosition();
        boolean showDistance = subtitleSettings.isShowDistance();
        boolean showType = subtitleSettings.isShowType();

        if (!showPosition && !showDistance && !showType)
        {
            return "";
        }

        RaycastResult hit = ctx != null ? ctx.getHit() : null;
        if (hit == null)
        {
            return buildPlaceholder(showPosition, showDistance, showType);
        }

        Vector3i hitPos = hit.getPosition();
        // A hit with no block position prints the word "Entity" in place of coordinates.
        String posText = hitPos != null
            ? String.format("X: %d, Y: %d, Z: %d", hitPos.x, hitPos.y, hitPos.z)
            : "Entity";
        // Two decimals using the default locale, so 3.456 gives "3.46 blocks", though the decimal
        // separator can vary by locale.
        String distText = String.format("%.2f blocks", hit.getDistance());
        String typeText = resolveTypeText(ctx);

        StringBuilder infoBar = new StringBuilder();
        if (showPosition)
        {
            infoBar.append("Position: ").append(posText);
        }
        if (showDistance)
        {
            // The separator is written only when something precedes it. With position off, the
            // result reads "Distance: 3.46 blocks | Type: Block".
            if (infoBar.length() > 0)
            {
                infoBar.append(" | ");
            }
            infoBar.append("Distance: ").append(distText);
        }
        if (showType)
        {
            if (infoBar.length() > 0)
            {
                infoBar.append(" | ");
            }
            infoBar.append("Type: ").append(typeText);
        }
        return infoBar.toString();
    }

    private static String buildPlaceholder(boolean showPosition, boolean showDistance, boolean showType)
    {
        StringBuilder sb = new StringBuilder();
        if (showPosition)
        {
            sb.append("Position: -");
        }
        if (showDistance)
        {
            if (sb.length() > 0)
            {
                sb.append(" | ");
            }
            sb.append("Distance: -");
        }
        if (showType)
        {
            if (sb.length() > 0)
            {
                sb.append(" | ");
            }
            sb.append("Type: -");
        }
        return sb.toString();
    }

    /**
     * Decides block versus entity from the context rather than the hit. An entity is reported as
     * "Item" only when its data marks it as an item; missing entity data falls back to "Entity".
     */
    private static String resolveTypeText(DisplayContext ctx)
    {
        if (ctx == null || ctx.getHit() == null)
        {
            return "-";
        }
        if (!ctx.isEntity())
        {
            return "Block";
        }
        EntityDataExtractor.EntityData entityData = ctx.getEntityData();
        if (entityData != null && entityData.isItem())
        {
            return "Item";
        }
        return "Entity";
    }
}
