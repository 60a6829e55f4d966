/*
 * Shows the teleporter section only when data is present, and fills it from that data. The local
 * name is always set; the target name, target colour, distance text and world text are chosen by
 * the link status. Null or empty names show as a dash through orDash.
 */
package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.model.TeleporterDisplayData;

/**
 * Populates the teleporter section: this teleporter's name, the target, the distance to
 * it and its world, driven entirely by {@link TeleporterDisplayData}.
 */
public final class TeleporterSectionBuilder {
    private TeleporterSectionBuilder() {
    }

    public static void build(UICommandBuilder builder, TeleporterDisplayData data) {
        boolean visible = data != null;
        builder.set("#SELLALIATeleporterSpacer.Visible", visible);
        builder.set("#SELLALIATeleporterSection.Visible", visible);
        if (!visible) {
            return;
        }

        builder.set("#SELLALIATeleporterHereName.Text", orDash(data.name()));

        // Each of the three statuses writes all four target fields, so nothing from an earlier
        // status survives; the status must not be null, since switching on a null enum throws
        // NullPointerException.
        switch (data.status()) {
            case ACTIVE -> {
                builder.set("#SELLALIATeleporterTargetName.Text", orDash(data.target()));
                builder.set("#SELLALIATeleporterTargetName.Style.TextColor", "#00BFFF");
                // A negative distance leaves the text blank, while a distance of 120 becomes "120
                // m".
                builder.set("#SELLALIATeleporterDistance.Text",
                    data.distance() >= 0 ? data.distance() + " m" : "");
                builder.set("#SELLALIATeleporterWorld.Text",
                    data.targetWorld() != null ? data.targetWorld() : "");
            }
            case BROKEN -> {
                builder.set("#SELLALIATeleporterTargetName.Text", orDash(data.target()));
                builder.set("#SELLALIATeleporterTargetName.Style.TextColor", "#e74c3c");
                // Here the distance field carries the status message, and the world text is
                // cleared.
                builder.set("#SELLALIATeleporterDistance.Text", "Link broken");
                builder.set("#SELLALIATeleporterWorld.Text", "");
            }
            case NO_TARGET -> {
                builder.set("#SELLALIATeleporterTargetName.Text", "None");
                builder.set("#SELLALIATeleporterTargetName.Style.TextColor", "#f39c12");
                builder.set("#SELLALIATeleporterDistance.Text", "No target");
                builder.set("#SELLALIATeleporterWorld.Text", "");
            }
        }
    }

    private static String orDash(String value) {
        return value == null || value.isEmpty() ? "-" : value;
    }
}
