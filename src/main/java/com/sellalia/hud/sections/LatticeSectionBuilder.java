/*
 * Writes UI commands that show or hide the HUD's ability lattice section, made of up to two lines,
 * each with a core rune and up to two support runes, plus an optional footer. build decides which
 * lines are visible and passes each visible line to buildLine. buildLine fills slot icons through
 * slot, sizes the row, and fills name, tag, summary and effect text from the ability formatter.
 * When icons are off, supportNames lists the support runes as text instead. Element ids are built
 * from a prefix such as "#SELLALIALatticeLine1" plus suffixes, so the UI must define every such
 * id.
 */
package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.config.RuneDisplayDetails;
import com.sellalia.formatter.FormatUtils;
import com.sellalia.formatter.SellaliaAbilityInfoFormatter;
import com.sellalia.model.AbilityLoadoutData;
import com.sellalia.util.HudUtils;
import com.sellalia.util.ItemQualities;

import java.util.List;

/** Builds the ability lattice section of the HUD. */
public final class LatticeSectionBuilder {
    /**
     * Number of line slots the UI provides; data lines past this are ignored, and slots with no
     * data line are hidden.
     */
    static final int MAX_LINES = 2;
    /**
     * Support icon slots per line; supports past this get no icon, though supportNames lists every
     * support when icons are off.
     */
    static final int SUPPORTS = 2;

    /**
     * Minimum row height used when icons are shown; the text stack with icons is at most
     * 20+14+16=50, so icon rows always get this height.
     */
    private static final int ICON_ROW = 52;
    private static final int NAME_HEIGHT = 20;
    private static final int KEY_HEIGHT = 14;
    private static final int SMALL_HEIGHT = 16;
    /**
     * Fallback slot frame used when there is no item, no asset or no quality texture.
     */
    private static final String EMPTY_SLOT = "UI/ItemQualities/Slots/SlotDefault.png";

    private LatticeSectionBuilder() {
    }

    /**
     * Null data hides the spacer and the section and writes nothing else.
     */
    public static void build(UICommandBuilder cmd, AbilityLoadoutData data, RuneDisplayDetails config) {
        var visible = data != null;
        cmd.set("#SELLALIALatticeSpacer.Visible", visible);
        cmd.set("#SELLALIALatticeSection.Visible", visible);
        if (!visible) {
            return;
        }
        var details = config != null ? config : new RuneDisplayDetails();
        int shownLines = 0;
        for (int i = 0; i < MAX_LINES; i++) {
            var id = "#SELLALIALatticeLine" + (i + 1);
            // A missing line (data shorter than MAX_LINES) is null and hidden.
            var line = i < data.lines().size() ? data.lines().get(i) : null;
            // An empty line is shown only when the empty-lines option is on.
            var lineVisible = line != null && (!line.isEmpty() || details.isShowRuneEmptyLines());
            cmd.set(id + ".Visible", lineVisible);
            if (lineVisible) {
                buildLine(cmd, id, line, details);
                shownLines++;
            }
        }
        // Storage text wins when enabled and capacity is positive; otherwise "No abilities bound"
        // appears only if no line was shown. For example, storage on with capacity 0 and one shown
        // line gives no footer.
        var footer = details.isShowRuneStorage() && data.runeCapacity() > 0
                ? "Runestone Storage: " + data.storedRunes() + " / " + data.runeCapacity()
                : shownLines == 0 ? "No abilities bound" : null;
        cmd.set("#SELLALIALatticeStorage.Visible", footer != null);
        if (footer != null) {
            cmd.set("#SELLALIALatticeStorage.Text", footer);
        }
    }

    /**
     * Expects a non-null line; id is the line prefix that every element suffix is appended to.
     */
    private static void buildLine(UICommandBuilder cmd, String id, AbilityLoadoutData.Line line,
            RuneDisplayDetails config) {
        var icons = config.isShowRuneIcons();
        var supports = line.supports();
        cmd.set(id + "Core.Visible", icons);
        for (int s = 0; s < SUPPORTS; s++) {
            cmd.set(id + "Sup" + (s + 1) + ".Visible", icons);
        }
        if (icons) {
            // The core slot is never drawn as inactive; only supports can be.
            slot(cmd, id + "Core", line.coreItemId(), false);
            for (int s = 0; s < SUPPORTS; s++) {
                // A missing support passes a null item id, so slot shows the empty frame with the
                // icon hidden.
                var sup = s < supports.size() ? supports.get(s) : null;
                slot(cmd, id + "Sup" + (s + 1), sup != null ? sup.itemId() : null,
                        sup != null && !sup.active());
            }
        }

        // Non-empty lines follow the tags option; empty lines show their hint tag only when icons
        // are on.
        var tags = !line.isEmpty() ? config.isShowRuneTags() : icons;
        var supportNames = icons ? null : supportNames(supports);
        // Example without icons, with tags and two supports: 20+14+16+16=66.
        int height = NAME_HEIGHT + KEY_HEIGHT + (tags ? SMALL_HEIGHT : 0) + (supportNames != null ? SMALL_HEIGHT : 0);
        cmd.setObject(id + "Row.Anchor", HudUtils.anchorLeftRightHeight(icons ? Math.max(ICON_ROW, height) : height));
        cmd.set(id + "Tags.Visible", tags);
        cmd.set(id + "Supports.Visible", supportNames != null);
        if (supportNames != null) {
            cmd.set(id + "Supports.TextSpans", supportNames);
        }

        // Empty lines get a grey placeholder name and hide summary and effects, then return before
        // any formatter call.
        if (line.isEmpty()) {
            cmd.set(id + "Name.TextSpans", Message.raw("Empty").color("#95a5a6"));
            if (tags) {
                cmd.set(id + "Tags.TextSpans", Message.raw("Place an Ability Runestone here").color("#95a5a6"));
            }
            cmd.set(id + "Summary.Visible", false);
            cmd.set(id + "Effects.Visible", false);
            return;
        }

        cmd.set(id + "Name.TextSpans", SellaliaAbilityInfoFormatter.itemName(line.coreItemId()));
        if (tags) {
            // A null keyword result still writes empty text so no stale tags remain.
            var kw = SellaliaAbilityInfoFormatter.keywords(line.keywords(), true);
            cmd.set(id + "Tags.TextSpans",
                    kw != null ? kw.color("#bdc3c7") : Message.raw(""));
        }
        var summary = config.isShowRuneCost() ? SellaliaAbilityInfoFormatter.lineSummary(line) : null;
        cmd.set(id + "Summary.Visible", summary != null);
        if (summary != null) {
            cmd.set(id + "Summary.TextSpans", summary);
        }
        var effects = SellaliaAbilityInfoFormatter.effectLines(line, config.isShowRuneEffects(),
                config.isShowRuneWarnings());
        // The hint appears only when the formatter returned nothing, the line has no supports and
        // effects display is enabled.
        if (effects.isEmpty() && (supports.isEmpty() && config.isShowRuneEffects())) {
            effects = List.of(Message.raw("No support runes: add up to two beside it").color("#95a5a6"));
        }
        cmd.set(id + "Effects.Visible", !effects.isEmpty());
        if (!effects.isEmpty()) {
            cmd.set(id + "Effects.TextSpans", FormatUtils.joinLines(effects));
        }
    }

    /**
     * Builds "+ A, B" with grey separators, marking inactive supports in red with " (no effect)";
     * returns null for an empty list so the caller hides the row.
     */
    private static Message supportNames(List<AbilityLoadoutData.Support> supports) {
        if (supports.isEmpty()) {
            return null;
        }
        var message = Message.raw("+ ").color("#95a5a6");
        for (int i = 0; i < supports.size(); i++) {
            var sup = supports.get(i);
            if (i > 0) {
                message.insert(Message.raw(", ").color("#95a5a6"));
            }
            var name = SellaliaAbilityInfoFormatter.itemName(sup.itemId());
            message.insert(sup.active() ? name
                    : Message.raw("").insert(name).insert(" (no effect)").color("#e74c3c"));
        }
        return message;
    }

    /**
     * The frame comes from the item's quality index, falling back to EMPTY_SLOT; the icon shows
     * whenever an id is given, even if the asset lookup fails.
     */
    private static void slot(UICommandBuilder cmd, String id, String itemId, boolean inactive) {
        var item = itemId != null ? Item.getAssetMap().getAsset(itemId) : null;
        var texture = item != null ? ItemQualities.slotTexture(item.getQualityIndex()) : null;
        cmd.set(id + "Slot.AssetPath", texture != null ? texture : EMPTY_SLOT);
        cmd.set(id + "Icon.Visible", itemId != null);
        if (itemId != null) {
            cmd.set(id + "Icon.ItemId", itemId);
        }
        cmd.set(id + "Off.Visible", inactive);
    }
}
