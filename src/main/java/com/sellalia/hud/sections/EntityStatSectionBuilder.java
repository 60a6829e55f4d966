package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.config.EntityDisplayDetails;
import com.sellalia.model.EntityStatDisplayData;
import com.sellalia.util.HudUtils;

/**
 * Builds the targeted-entity stats (combat) section of the SellaLia HUD: any combination of health,
 * stamina, mana and signature bars, each sized and filled to its current/max.
 */
public final class EntityStatSectionBuilder {
    private EntityStatSectionBuilder() {}

    // Geometry constants shared by the stats section.
    private static final int BAR_INSET = 2;
    // HEALTH_HEIGHT is used when health sits beside other rows; a solo health row gets a
    // touch more height.
    private static final int SOLO_HEALTH_HEIGHT = 22;
    private static final int HEALTH_HEIGHT = 20;
    private static final int STAT_HEIGHT = 14;
    private static final int ROW_GAP = 4;
    private static final String TRAIL_COLOR = "#7a1e33d9";
    private static final String BAR_ALPHA = "cc";

    /**
     * Builds the enemy stats combat section. Computes the stacked-row height (for the
     * top spacer that vertically centers the stack) and fills the active rows: health (with ghost
     * trail), stamina, mana and signature, separated by 4px spacers. A single stat
     * shows alone, centered by the spacer. Visibility and filled widths are set here.
     */
    public static void build(UICommandBuilder builder, EntityStatDisplayData entityStatData,
                             EntityDisplayDetails entitySettings, int barMaxWidth, double healthTrail,
                             int centerHeight, float scale) {
        boolean showEntityStats = entityStatData != null && entityStatData.hasAnyStats();
        builder.set("#SELLALIAEntityStatsSpacer.Visible", showEntityStats);
        builder.set("#SELLALIAEntityStatsSection.Visible", showEntityStats);
        // All rows and spacers are hidden on every call and re-shown below only for active stats,
        // so a stat the new target lacks never lingers from the last one.
        builder.set("#SELLALIAHealthRow.Visible", false);
        builder.set("#SELLALIAStatsRowSpacer1.Visible", false);
        builder.set("#SELLALIAStaminaRow.Visible", false);
        builder.set("#SELLALIAStatsRowSpacer2.Visible", false);
        builder.set("#SELLALIAManaRow.Visible", false);
        builder.set("#SELLALIAStatsRowSpacer3.Visible", false);
        builder.set("#SELLALIASignatureRow.Visible", false);
        if (!showEntityStats) {
            return;
        }

        // Health counts as a row only when it is enabled and valid.
        boolean healthEnabled = (entitySettings == null || entitySettings.isShowHealth())
                && entityStatData.getHealth() != null && entityStatData.getHealth().isValid();

        // Stacked-row height drives the top spacer that vertically centers the stack. A solo health
        // row reports a touch more height.
        int otherStatRows = count(entitySettings == null || entitySettings.isShowStamina(), entityStatData.getStamina())
                + count(entitySettings == null || entitySettings.isShowMana(), entityStatData.getMana())
                + count(entitySettings == null || entitySettings.isShowSignatureEnergy(),
                        entityStatData.getSignatureEnergy());
        // Health height depends only on whether any other row is active; health alone gets 22,
        // otherwise 20.
        int healthRowHeight = otherStatRows == 0 ? SOLO_HEALTH_HEIGHT : HEALTH_HEIGHT;
        int statRows = (healthEnabled ? 1 : 0) + otherStatRows;
        // For example, health, stamina and mana give 20 + 2*14 + 2*4 = 56. Health alone gives 22
        // with no gap.
        int statTotalHeight = (healthEnabled ? healthRowHeight : 0) + otherStatRows * STAT_HEIGHT + Math.max(0, statRows - 1) * ROW_GAP;
        int scaledStatTotal = HudUtils.scaleInt(statTotalHeight, scale);
        // Center the stack within centerHeight; no pad when centerHeight isn't positive.
        int statsPad = centerHeight > 0 ? Math.max(0, (centerHeight - scaledStatTotal) / 2) : 0;
        builder.setObject("#SELLALIAStatRowsTopPad.Anchor", HudUtils.anchorLeftRightHeight(statsPad));

        // Rows are sized to their own (possibly different) heights, all scaled together.
        builder.setObject("#SELLALIAHealthRow.Anchor", HudUtils.anchorLeftRightHeight(HudUtils.scaleInt(healthRowHeight, scale)));
        builder.set("#SELLALIAHealthPercent.Style.FontSize", HudUtils.scaleFont(otherStatRows == 0 ? 13 : 12, scale));
        for (String statName : new String[]{"Stamina", "Mana", "Signature"}) {
            // All three rows are sized even when hidden; visibility is decided only by
            // buildStatBar.
            builder.setObject("#SELLALIA" + statName + "Row.Anchor", HudUtils.anchorLeftRightHeight(HudUtils.scaleInt(STAT_HEIGHT, scale)));
        }

        // Stats section: any combination of health/stamina/mana/signature that
        // is both enabled in the target's entity settings and present on it, stacked with the active
        // ones vertically centered.
        boolean showHealth = entitySettings == null || entitySettings.isShowHealth();
        boolean showStamina = entitySettings == null || entitySettings.isShowStamina();
        boolean showMana = entitySettings == null || entitySettings.isShowMana();
        boolean showSignature = entitySettings == null || entitySettings.isShowSignatureEnergy();
        // statAbove makes each spacer appear only between two shown rows, in the fixed order
        // health, stamina, mana, signature. For example, mana plus signature shows only spacer 3.
        boolean statAbove = false;
        // These conditions must stay identical to healthEnabled and count(). Otherwise the
        // centering height would not match the rows actually shown.
        if (showHealth && entityStatData.getHealth() != null && entityStatData.getHealth().isValid()) {
            buildStatBar(builder, "Health", entityStatData.getHealth(), barMaxWidth, "#E85A7E");
            // The trail uses the same inset width as the fill. For example, barMaxWidth 200 and
            // trail 0.5 give 98. A negative trail gives width 0, and unlike the fill there is no
            // 1px floor.
            int trailFill = (int) Math.round((barMaxWidth - BAR_INSET * 2) * Math.max(healthTrail, 0.0));
            Anchor trailAnchor = new Anchor();
            trailAnchor.setTop(Value.of(0));
            trailAnchor.setBottom(Value.of(0));
            trailAnchor.setLeft(Value.of(0));
            trailAnchor.setWidth(Value.of(trailFill));
            builder.setObject("#SELLALIAHealthBarTrail.Anchor", trailAnchor);
            builder.set("#SELLALIAHealthBarTrail.Background.Color", TRAIL_COLOR);
            statAbove = true;
        }
        if (showStamina && entityStatData.getStamina() != null && entityStatData.getStamina().isValid()) {
            if (statAbove) {
                builder.set("#SELLALIAStatsRowSpacer1.Visible", true);
            }
            buildStatBar(builder, "Stamina", entityStatData.getStamina(), barMaxWidth, "#E5A843");
            statAbove = true;
        }
        if (showMana && entityStatData.getMana() != null && entityStatData.getMana().isValid()) {
            if (statAbove) {
                builder.set("#SELLALIAStatsRowSpacer2.Visible", true);
            }
            buildStatBar(builder, "Mana", entityStatData.getMana(), barMaxWidth, "#3B82F6");
            statAbove = true;
        }
        if (showSignature && entityStatData.getSignatureEnergy() != null && entityStatData.getSignatureEnergy().isValid()) {
            if (statAbove) {
                builder.set("#SELLALIAStatsRowSpacer3.Visible", true);
            }
            buildStatBar(builder, "Signature", entityStatData.getSignatureEnergy(), barMaxWidth, "#f39c12");
        }
    }

    /** Counts an enabled, present stat as an active row. */
    private static int count(boolean enabled, EntityStatDisplayData.StatValue stat) {
        return enabled && stat != null && stat.isValid() ? 1 : 0;
    }

    /**
     * Shows one combat stat row, with its fill sized to the current/max ratio.
     * The bar uses the stat's color at the bar alpha.
     */
    private static void buildStatBar(UICommandBuilder builder, String statName,
                                     EntityStatDisplayData.StatValue stat, int barMaxWidth, String color) {
        String prefix = "#SELLALIA" + statName;
        builder.set(prefix + "Row.Visible", true);
        // The inner width excludes a 2px inset on each side. For example, 200 wide at ratio 0.25
        // gives 49.
        int filledWidth = Math.max(1, (int) Math.round((barMaxWidth - BAR_INSET * 2) * stat.getRatio()));
        Anchor fillAnchor = new Anchor();
        fillAnchor.setTop(Value.of(0));
        fillAnchor.setBottom(Value.of(0));
        fillAnchor.setLeft(Value.of(0));
        fillAnchor.setWidth(Value.of(filledWidth));
        builder.setObject(prefix + "BarFill.Anchor", fillAnchor);
        // Displayed as raw numbers (e.g. "30/30").
        builder.set(prefix + "Percent.Text", (int) stat.getCurrent() + "/" + (int) stat.getMax());
        // BAR_ALPHA is appended to the given color, so callers must pass a 6-digit #RRGGBB.
        // TRAIL_COLOR already carries its own alpha and is used as is.
        builder.set(prefix + "BarFill.Background.Color", color + BAR_ALPHA);
    }

}
