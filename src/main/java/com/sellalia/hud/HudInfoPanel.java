/*
 * Keeps the state of a HUD info panel and turns it into UI commands for the SIMPLE or FULL layout;
 * in CLOCK mode it emits nothing. updateData copies a HudUpdatePayload into fields, replaces nulls
 * with empty values, applies the visual toggles, advances the delayed health trail and derives the
 * has* flags and visibility. build reads only those fields. It appends the UI document once per
 * path, or again after reset, and on every call rewrites visibility, anchors, header, tags, info
 * bar and details. In SIMPLE mode it hands section data to the static section builders; in FULL
 * mode it fills numbered section boxes. Sizes are worked out in unscaled units from
 * character-count estimates and scaled through HudUtils only when written; getWidth and getHeight
 * report sizes for positioning elsewhere.
 */
package com.sellalia.hud;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.config.ContainerDisplayDetails;
import com.sellalia.config.EntityDisplayDetails;
import com.sellalia.config.FarmingDisplayDetails;
import com.sellalia.config.FurnaceDisplayDetails;
import com.sellalia.config.RuneDisplayDetails;
import com.sellalia.config.VisualDisplayDetails;
import com.sellalia.enums.HudMode;
import com.sellalia.hud.sections.ContainerSectionBuilder;
import com.sellalia.hud.sections.DurabilitySectionBuilder;
import com.sellalia.hud.sections.EntityStatSectionBuilder;
import com.sellalia.hud.sections.FarmingSectionBuilder;
import com.sellalia.hud.sections.GatewaySectionBuilder;
import com.sellalia.hud.sections.LatticeSectionBuilder;
import com.sellalia.hud.sections.MemoriesSectionBuilder;
import com.sellalia.hud.sections.ProcessingSectionBuilder;
import com.sellalia.hud.sections.RecipeSectionBuilder;
import com.sellalia.hud.sections.TeleporterSectionBuilder;
import com.sellalia.model.AbilityLoadoutData;
import com.sellalia.model.ContainerDisplayData;
import com.sellalia.model.EntityStatDisplayData;
import com.sellalia.model.FarmingDisplayData;
import com.sellalia.model.FullModeDisplayData;
import com.sellalia.model.GatewayDisplayData;
import com.sellalia.model.HudUpdatePayload;
import com.sellalia.model.ItemDisplayData;
import com.sellalia.model.MemoriesDisplayData;
import com.sellalia.model.ProcessingDisplayData;
import com.sellalia.model.TeleporterDisplayData;
import com.sellalia.util.HudUtils;

import java.util.Objects;

/**
 * HUD Info Panel - displays item/block information
 * Handles both SIMPLE and FULL modes
 */
public class HudInfoPanel {

    /**
     * Unscaled panel width for SIMPLE mode. The title and strip font estimates start from it, and
     * so does the details viewport; it is scaled only when written into anchors.
     */
    private static final int BASE_INFO_WIDTH = 437;
    private static final int ICON_BOX_SIZE = 80;       // Parent icon box (includes padding)
    private static final int ICON_SIZE = 64;           // Icon itself (80 - 2*8 padding)
    private static final int ICON_BOX_GAP = 12;
    private static final int TITLE_BOX_PADDING = 30;
    private static final int MAX_TITLE_FONT_SIZE = 28;
    private static final int MIN_TITLE_FONT_SIZE = 14;
    private static final int DETAILS_FONT_SIZE = 12;
    /**
     * Shared by the title and strip sizing: n characters at font size f are assumed to take n * f
     * * 0.55 units, so the size that fits a width w is w / (n * 0.55).
     */
    private static final float CHAR_WIDTH_RATIO = 0.55f;  // Approximate char width / font size
    /**
     * Subtracted from the panel width to get the width handed to the section builders.
     */
    private static final int DETAILS_PADDING = 24;     // Left + Right padding within details box

    // Roll-up strip (SIMPLE mode): the stats share ONE line; shrink the font to
    // fit the available width instead of wrapping onto a second line.
    private static final int STRIP_FONT_SIZE = 15;
    /**
     * Floor for stripFontSize: the strip never shrinks below this, even when the estimate says the
     * text will not fit.
     */
    private static final int MIN_STRIP_FONT_SIZE = 10;
    /**
     * Subtracted on both sides of the available strip width.
     */
    private static final int STRIP_PADDING = 19;        // 3 + 8 icon + 8 padding

    // Portrait shown in the strip next to entity stats.
    private static final int STAT_PORTRAIT_BOX = 48;
    /**
     * Inner portrait size inside the STAT_PORTRAIT_BOX frame; both values are scaled before use.
     */
    private static final int STAT_PORTRAIT = 40;
    private static final int STAT_PORTRAIT_GAP = 10;

    /**
     * SIMPLE layout document; Value.ref also resolves the named backgrounds against this path.
     */
    private static final String SIMPLE_UI = "Hud/Patchtale/SELLALIA_Info_Simple.ui";

    // Data
    private Message title;
    /**
     * Plain-text form of the title, used for the font-size and strip-width estimates. updateData
     * keeps it non-null.
     */
    private String titleText;
    private Message details;
    /**
     * An empty string means no info bar, and hasInfoBar is derived from that.
     */
    private String infoBarText;
    private String sourceText;
    private String craftableText;
    /**
     * Set only in the constructor; chooses which UI document build appends and which branches
     * build runs.
     */
    private HudMode mode;
    private String iconItemId;
    /**
     * Asset path of an NPC portrait. When it is non-empty and icons are enabled, it wins over
     * iconItemId.
     */
    private String npcPortraitPath;

    // Layout
    private String positionName;
    /**
     * Derived from content in updateData; setVisible can override it, but only until the next
     * updateData.
     */
    private boolean visible = true;
    private float scale = 1.0f;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Width used by SIMPLE layout and getWidth; in this class it is only ever set to
     * BASE_INFO_WIDTH.
     */
    private int calculatedWidth = BASE_INFO_WIDTH;

    // Visual toggles
    private boolean showIcon = true;
    private boolean showIconBackground = true;
    private boolean showTitleBackground = true;
    private boolean showDetailsBackground = true;
    private boolean showInfoBarBackground = true;

    // Cached state (for append tracking)
    private boolean appended = false;
    /**
     * Computed in updateData and read by build, so build shows the last payload only after
     * updateData has run.
     */
    private boolean hasInfoBar;
    private boolean hasDetails;
    private boolean hasNpcPortrait;
    /**
     * True when a portrait or an item icon exists and showIcon is on.
     */
    private boolean hasIcon;

    // Combat timer in seconds (negative = not in combat).
    private int combatSeconds = -1;

    // Memories display data (SIMPLE mode; null = nothing to show).
    private MemoriesDisplayData memoriesData;
    /**
     * As with memoriesData, any one of these being non-null enables the landmark details section
     * and adds a segment to the bench strip.
     */
    private TeleporterDisplayData teleporterData;
    private GatewayDisplayData gatewayData;
    private AbilityLoadoutData latticeData;
    private RuneDisplayDetails runeSettings;

    // Delayed health trail: red segment shows health before damage, decaying slowly.
    private double healthTrail = -1;
    /**
     * Time in System.currentTimeMillis terms before which the trail does not decay.
     */
    private long healthTrailHoldUntil;
    /**
     * Title text of the entity the trail belongs to; a different title resets the trail.
     */
    private String healthTrailTarget;
    /**
     * Health ratio from the previous update, or -1 until a valid health value arrives; used to
     * detect new damage.
     */
    private double lastHealthRatio = -1;
    /**
     * After damage, the trail stays put for this long before it starts to decay.
     */
    private static final long TRAIL_HOLD_MS = 600L;
    /**
     * Amount the trail shrinks per update once the hold has expired, so the decay speed depends on
     * how often updateData is called.
     */
    private static final double TRAIL_STEP = 0.06;

    // Cached tag presence
    private boolean hasSource;
    private boolean hasCraftable;

    // Last appended path (for dynamic UI switching)
    private String lastAppendedPath = null;

    // Item display (used for child components)
    private ItemDisplayData itemDisplayData;

    // Entity Stats display data (SIMPLE mode; null = no entity stats to show)
    private EntityStatDisplayData entityStatData;

    // Farming display data (SIMPLE mode; null = no crops to show)
    private FarmingDisplayData farmingData;
    private ProcessingDisplayData processingData;

    // Container display data (SIMPLE mode; null = no container items to show)
    private ContainerDisplayData containerData;

    // FULL mode data
    private FullModeDisplayData fullModeData;

    // Feature display settings for child components
    private FarmingDisplayDetails farmingSettings;
    /**
     * The furnace and container checks in build treat null settings as enabled, but
     * showStatPortrait needs entitySettings to be non-null.
     */
    private EntityDisplayDetails entitySettings;
    private ContainerDisplayDetails containerSettings;
    private FurnaceDisplayDetails furnaceSettings;

    // Optional container selector for non-root append target
    private String appendSelector;

    /**
     * Makes the panel append under the given element instead of the document root. It takes effect
     * only at the next append, so changing it after the first build does nothing until reset or a
     * path change.
     */
    public void setAppendSelector(String selector) {
        this.appendSelector = selector;
    }

    /**
     * Starts with an empty title and details and no tags. CLOCK mode starts hidden, and build
     * emits nothing for it.
     */
    public HudInfoPanel(HudMode mode) {
        this.mode = mode;
        this.title = Message.raw("");
        this.details = Message.raw("");
        this.infoBarText = "";
        this.sourceText = null;
        this.craftableText = null;

        if (this.mode == HudMode.CLOCK) {
            this.visible = false;
        }
    }

    /**
     * Copies every field from the payload, replacing a null title, title text, info bar text or
     * details with an empty value so build can use them directly. It must run before build for the
     * payload to appear.
     */
    public void updateData(HudUpdatePayload payload) {
        this.itemDisplayData = payload.getItemDisplayData();
        this.entityStatData = payload.getEntityStatData();
        this.combatSeconds = payload.getCombatSeconds();
        this.memoriesData = payload.getMemoriesData();
        this.teleporterData = payload.getTeleporterData();
        this.gatewayData = payload.getGatewayData();
        this.latticeData = payload.getLatticeData();
        this.runeSettings = payload.getRuneSettings();
        // Runs after entityStatData is assigned, because the trail reads the new health. It gets
        // the raw title text, which may be null, as the identity of the tracked target.
        updateHealthTrail(payload.getTitleText());
        this.farmingData = payload.getFarmingData();
        this.processingData = payload.getProcessingData();
        this.containerData = payload.getContainerData();
        this.fullModeData = payload.getFullModeData();
        this.farmingSettings = payload.getFarmingSettings();
        this.entitySettings = payload.getEntitySettings();
        this.containerSettings = payload.getContainerSettings();
        this.furnaceSettings = payload.getFurnaceSettings();

        this.title = payload.getTitle() != null ? payload.getTitle() : Message.raw("");
        this.titleText = payload.getTitleText() != null ? payload.getTitleText() : "";
        this.infoBarText = payload.getInfoBarText() != null ? payload.getInfoBarText() : "";
        this.details = payload.getDetails() != null ? payload.getDetails() : Message.raw("");
        this.iconItemId = payload.getIconItemId();
        this.npcPortraitPath = payload.getNpcPortraitPath();
        this.sourceText = payload.getSourceText();
        this.craftableText = payload.getCraftableText();

        // Without visual settings, every toggle goes back to on, so toggles from an earlier
        // payload do not carry over.
        VisualDisplayDetails vs = payload.getVisualSettings();
        if (vs != null) {
            this.showIcon = vs.isShowIcon();
            this.showIconBackground = vs.isShowIconBackground();
            this.showTitleBackground = vs.isShowTitleBackground();
            this.showDetailsBackground = vs.isShowDetailsBackground();
            this.showInfoBarBackground = vs.isShowInfoBarBackground();
        } else {
            this.showIcon = true;
            this.showIconBackground = true;
            this.showTitleBackground = true;
            this.showDetailsBackground = true;
            this.showInfoBarBackground = true;
        }

        this.hasInfoBar = infoBarText != null && !infoBarText.isEmpty();
        this.hasDetails = HudUtils.hasMessageContent(details);
        // The portrait flag already requires showIcon, so turning icons off hides portraits and
        // item icons alike.
        this.hasNpcPortrait = npcPortraitPath != null && !npcPortraitPath.isEmpty() && showIcon;
        this.hasIcon = (hasNpcPortrait || (iconItemId != null && !iconItemId.isEmpty())) && showIcon;
        this.hasSource = sourceText != null && !sourceText.isEmpty();
        this.hasCraftable = craftableText != null && !craftableText.isEmpty();
        // Only the title, info bar, details, icon and tag texts count here; section data such as
        // entity stats or containers does not on its own make the panel visible.
        this.visible = HudUtils.hasMessageContent(title) || hasInfoBar || hasDetails || hasIcon || hasSource || hasCraftable;

        if (mode == HudMode.SIMPLE) {
            this.calculatedWidth = BASE_INFO_WIDTH;
        }
    }

    public void setPosition(String positionName) {
        this.positionName = positionName;
    }

    public String getPosition() {
        return positionName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffsets(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public boolean isAppended() {
        return appended;
    }

    /**
     * Reset append flag (for mode switches)
     */
    public void reset() {
        // Makes the next build append the UI document again; the data fields are left unchanged.
        this.appended = false;
        this.lastAppendedPath = null;
    }

    /**
     * Build UI commands (with no additional offset)
     */
    public void build(UICommandBuilder builder) {
        build(builder, 0);
    }

    /**
     * Build UI commands with additional top offset (for aligned mode)
     * Appends only once; subsequently updates values only.
     */
    public void build(UICommandBuilder builder, int extraTopOffset) {
        // Returns before anything is written, including the visibility flags.
        if (mode == HudMode.CLOCK) {
            return;
        }

        String uiPath = mode == HudMode.SIMPLE ? SIMPLE_UI : "Hud/Patchtale/SELLALIA_Info_Full.ui";

        // Appending on every build would add the elements again, so appending happens only on the
        // first build, after reset, or when the path differs from the last one appended. Later
        // builds only set values on the existing elements.
        if (!appended || !uiPath.equals(lastAppendedPath)) {
            if (appendSelector != null) {
                builder.append(appendSelector, uiPath);
            } else {
                builder.append(uiPath);
            }
            appended = true;
            lastAppendedPath = uiPath;
        }

        // Visibility
        builder.set("#SELLALIAInfoRoot.Visible", visible);
        builder.set("#SELLALIAInfoContainer.Visible", visible);

        // When hidden, only the two Visible flags are written; every other value keeps what the
        // last visible build set.
        if (!visible) {
            return;
        }

        // FULL mode narrows to one column when it has <=4 sections. SIMPLE is
        // sized by its stat strip.
        boolean fullSingleColumn = mode != HudMode.SIMPLE
                && (fullModeData == null || fullModeData.getCount() <= 4);
        // infoWidthBase stays unscaled for the font estimates; for example, 437 at scale 1.2 gives
        // an infoWidth of about 524, depending on how scaleInt rounds.
        int infoWidthBase = mode == HudMode.SIMPLE ? calculatedWidth
                : (fullSingleColumn ? HudUtils.FULL_HUD_SINGLE_COL_WIDTH : HudUtils.FULL_HUD_WIDTH);
        int infoWidth = HudUtils.scaleInt(infoWidthBase, scale);

        // Position anchor (extraTopOffset for aligned mode)
        builder.setObject("#SELLALIAInfoRoot.Anchor",
                HudUtils.buildPositionAnchor(
                        positionName, scale, infoWidth, 0,
                        extraTopOffset, offsetX, offsetY));

        // Container anchor (mode-specific width)
        builder.setObject("#SELLALIAInfoContainer.Anchor", HudUtils.anchorWidth(infoWidth));

        // Whether this is a bench-style UI (furnace, container, farming, entity
        // stats or landmarks). The info-box frames are hidden there and the
        // content gets the bench backplate instead.
        boolean benchSlot = mode == HudMode.SIMPLE && ((processingData != null
                && processingData.hasProcessingData()
                && (furnaceSettings == null || furnaceSettings.hasAnyVisualEnabled())) || (containerData != null && containerData.hasItems()
                && (containerSettings == null || containerSettings.isShowSlotGrid()))
                || (farmingData != null && farmingData.hasFarmingData())
                || (entityStatData != null && entityStatData.hasAnyStats())
                || memoriesData != null
                || teleporterData != null
                || gatewayData != null
                || latticeData != null);

        // === Header Box / Roll-up Strip ===
        if (mode == HudMode.SIMPLE) {
            // Bench style swaps the header and backgrounds. The panel colour toggle is skipped
            // there because the panel uses NoBackground. benchSlot's furnace check
            // (hasAnyVisualEnabled) and container check (items plus slot grid) differ from the
            // checks for showDetailsBox below, so a section can fill the details box without the
            // panel becoming bench style.
            builder.set("#SELLALIABenchHeader.Visible", benchSlot);
            builder.set("#SELLALIAHeaderBox.Visible", !benchSlot);
            builder.set("#SELLALIASpacer.Visible", hasInfoBar);
            builder.set("#SELLALIAPanel.Background",
                    Value.ref(SIMPLE_UI, benchSlot ? "NoBackground" : "PanelBackground"));
            builder.set("#SELLALIADetailsBox.Background",
                    Value.ref(SIMPLE_UI, benchSlot ? "BenchBodyBackground" : "NoBackground"));
            if (!benchSlot) {
                builder.set("#SELLALIAPanel.Background.Color", showTitleBackground ? "#ffffffff" : "#ffffff00");
            }
            // The strip portrait appears only in bench style. It reuses setIcon at the smaller
            // strip sizes, so it shows the same NPC portrait or item icon the header icon would.
            boolean statPortrait = benchSlot && showStatPortrait();
            builder.set("#SELLALIAStatPortraitBox.Visible", statPortrait);
            builder.set("#SELLALIAStatPortraitSpacer.Visible", statPortrait);
            if (statPortrait) {
                setIcon(builder, "#SELLALIAStatPortraitBox", "#SELLALIAStatIcon", "#SELLALIAStatPortrait",
                        HudUtils.scaleInt(STAT_PORTRAIT_BOX, scale),
                        HudUtils.scaleInt(STAT_PORTRAIT, scale));
            }
            if (benchSlot) {
                builder.set("#SELLALIABenchTitle.TextSpans", benchTitle());
                // Sized from the unscaled width and then scaled once, so the character estimate
                // works in base units.
                int stripSize = HudUtils.scaleFont(stripFontSize(infoWidthBase), scale);
                builder.set("#SELLALIABenchTitle.Style.FontSize", stripSize);
            }
        }

        // Header background (non-SIMPLE modes)
        if (mode != HudMode.SIMPLE) {
            // In FULL mode the header box always shows, so only its colour toggle is applied.
            builder.set("#SELLALIAHeaderBox.Background.Color", showTitleBackground ? "#ffffffff" : "#ffffff00");
        }

        // Title text
        builder.set("#SELLALIATitle.TextSpans", title);

        // Icon
        if (hasIcon) {
            // The spacer reserves a gap-wide, icon-high slot beside the icon box.
            int scaledBoxSize = HudUtils.scaleInt(ICON_BOX_SIZE, scale);
            int scaledGap = HudUtils.scaleInt(ICON_BOX_GAP, scale);
            builder.setObject("#SELLALIAIconSpacer.Anchor",
                    HudUtils.anchorWh(scaledGap, scaledBoxSize));
            builder.set("#SELLALIAIconSpacer.Visible", true);

            // Shows the item icon or the NPC portrait, whichever hasNpcPortrait selects; the box
            // colour follows showIconBackground.
            setIcon(builder, "#SELLALIAIconBox", "#SELLALIAIcon", "#SELLALIANpcPortrait",
                    HudUtils.scaleInt(ICON_BOX_SIZE, scale),
                    HudUtils.scaleInt(ICON_SIZE, scale));
            builder.set("#SELLALIAIconBox.Background.Color", showIconBackground ? "#ffffffff" : "#ffffff00");
        } else {
            builder.set("#SELLALIAIconBox.Visible", false);
            builder.set("#SELLALIAIconSpacer.Visible", false);
        }

        // Tags row (below title) — source/craftable pills
        boolean showTags = hasSource || hasCraftable;
        builder.set("#SELLALIATagsRow.Visible", showTags);
        // With tags, the title box uses Bottom layout so the pill row fits; without them, it uses
        // Middle.
        builder.set("#SELLALIATitleBox.LayoutMode", showTags ? "Bottom" : "Middle");
        if (showTags) {
            builder.set("#SELLALIASourcePill.Visible", hasSource);
            if (hasSource) {
                builder.set("#SELLALIASourceValue.Text", sourceText);
                // A source of "Hytale", in any letter case, gets one colour and every other source
                // gets another. benchTitle uses the same rule, so change both together.
                String srcColor = "Hytale".equalsIgnoreCase(sourceText) ? "#00BFFF" : "#e74c3c";
                builder.set("#SELLALIASourceValue.Style.TextColor", srcColor);
            }
            // The spacer between the pills appears only when both pills are present.
            builder.set("#SELLALIAPillSpacer.Visible", hasSource && hasCraftable);
            builder.set("#SELLALIACraftablePill.Visible", hasCraftable);
            if (hasCraftable) {
                builder.set("#SELLALIACraftableValue.Text", craftableText);
                builder.set("#SELLALIACraftableValue.Style.TextColor", "#FFB700");
            }
        }

        // Info bar (below panel)
        builder.set("#SELLALIAInfoBar.Visible", hasInfoBar);
        builder.set("#SELLALIAInfoBarSpacer.Visible", hasInfoBar);
        if (hasInfoBar) {
            builder.set("#SELLALIAInfoBarText.Text", infoBarText);
            builder.set("#SELLALIAInfoBar.Background.Color", showInfoBarBackground ? "#ffffffff" : "#ffffff00");
        }

        // Details box (SIMPLE mode and FULL mode): shown whenever any section
        // has content to display.
        boolean fullSectionsHaveData = (mode == HudMode.FULL && fullModeData != null && fullModeData.hasData());
        // Each flag is false outside SIMPLE mode; any one of them is enough to show the details
        // box.
        boolean simpleEntityStats = (mode == HudMode.SIMPLE && entityStatData != null && entityStatData.hasAnyStats());
        boolean simpleFarming = (mode == HudMode.SIMPLE && farmingData != null && farmingData.hasFarmingData());
        boolean simpleProcessing = (mode == HudMode.SIMPLE && processingData != null && processingData.hasProcessingData()
                && (furnaceSettings == null || furnaceSettings.hasAnyEnabled()));
        boolean simpleContainer = (mode == HudMode.SIMPLE && containerData != null && containerData.hasContainerData());
        boolean containerLike = simpleEntityStats || simpleFarming || simpleProcessing || simpleContainer;
        boolean hasRecipeSection = (mode == HudMode.SIMPLE && itemDisplayData != null && itemDisplayData.hasRecipe());
        boolean hasLandmarkSection =
                (mode == HudMode.SIMPLE)
                        && ((memoriesData != null)
                        || (teleporterData != null)
                        || (gatewayData != null)
                        || (latticeData != null));
        boolean showDetailsBox = fullSectionsHaveData || hasDetails || containerLike || hasRecipeSection || hasLandmarkSection;
        builder.set("#SELLALIADetailsBox.Visible", showDetailsBox);

        // In SIMPLE mode without bench style, the details box colour is not written here; only
        // FULL mode and bench style set it.
        if (showDetailsBox && (mode != HudMode.SIMPLE || benchSlot)) {
            // Background is always hidden in FULL mode; otherwise follows the setting.
            boolean isBackgroundVisible = mode != HudMode.FULL && showDetailsBackground;
            builder.set("#SELLALIADetailsBox.Background.Color", isBackgroundVisible ? "#ffffffff" : "#ffffff00");
        }

        // Build FULL mode sections if active
        if (mode == HudMode.FULL) {
            // FULL mode fills the numbered section boxes instead of calling the section builders.
            buildFullModeSections(builder);
        }

        // Details + child builder sections (SIMPLE mode only)
        if (mode == HudMode.SIMPLE) {
            // Details box
            if (hasDetails) {
                builder.set("#SELLALIADetails.TextSpans", details);
                builder.set("#SELLALIADetails.Visible", true);
            } else {
                builder.set("#SELLALIADetails.Visible", false);
            }

            // Scaled panel width minus the unscaled padding.
            int detailsViewportWidth = infoWidth - DETAILS_PADDING;
            // Every section builder is called on each SIMPLE build, whether or not its data is
            // null; each builder decides what null data means.
            RecipeSectionBuilder.build(builder, itemDisplayData, scale);
            DurabilitySectionBuilder.build(builder, itemDisplayData, detailsViewportWidth);
            // Entity stats get the viewport width reduced by a scaled fixed amount when the strip
            // portrait shows, along with the current health trail and the scaled portrait box
            // size, which is 0 without a portrait.
            EntityStatSectionBuilder.build(builder, entityStatData, entitySettings,
                    detailsViewportWidth - (showStatPortrait() ? HudUtils.scaleInt(58, scale) : 0),
                    healthTrail, showStatPortrait() ? HudUtils.scaleInt(STAT_PORTRAIT_BOX, scale) : 0, scale);
            FarmingSectionBuilder.build(builder, farmingData, farmingSettings, detailsViewportWidth);
            // The processing and container builders get the unscaled base width minus padding plus
            // the scale, whereas the other builders get the already scaled viewport width.
            ProcessingSectionBuilder.build(builder, processingData, scale, infoWidthBase - DETAILS_PADDING, furnaceSettings);
            ContainerSectionBuilder.build(builder, containerData, containerSettings, scale, infoWidthBase - DETAILS_PADDING);
            MemoriesSectionBuilder.build(builder, memoriesData, detailsViewportWidth, scale);
            TeleporterSectionBuilder.build(builder, teleporterData);
            GatewaySectionBuilder.build(builder, gatewayData, detailsViewportWidth);
            LatticeSectionBuilder.build(builder, latticeData, runeSettings);
        }

        // Dynamic font size for title
        int availableTextWidth = infoWidthBase - TITLE_BOX_PADDING;
        // Example: 437 - 30 = 407, and removing 80 + 12 for a shown icon leaves 315 units for the
        // title.
        if (hasIcon) availableTextWidth -= (ICON_BOX_SIZE + ICON_BOX_GAP);
        // Computed from unscaled widths and scaled once when written.
        int titleFontSize = calculateTitleFontSize(titleText, availableTextWidth);
        builder.set("#SELLALIATitle.Style.FontSize",
                HudUtils.scaleFont(titleFontSize, scale));
    }

    // ======== Full Mode Build ========

    /**
     * Build the FULL mode sections from data.
     *
     * Layout: up to 8 sections split across two columns of 4:
     *   Left column:  sections 1-4
     *   Right column: sections 5-8
     *
     * When total section count is ≤ 4, only the left column is used and the
     * right column and column spacer are hidden.
     */
    private void buildFullModeSections(UICommandBuilder builder) {
        // Null data counts as zero sections, which hides every section box and the right column.
        int totalSections = (fullModeData != null) ? fullModeData.getCount() : 0;
        boolean singleColumn = totalSections <= 4;

        // Show/hide the right column and column spacer
        builder.set("#SELLALIARightCol.Visible", !singleColumn);
        builder.set("#SELLALIAColSpacer.Visible", !singleColumn);

        // Update all 8 section boxes
        for (int i = 0; i < FullModeDisplayData.MAX_SECTIONS; i++) {
            // UI element ids run from 1 while the data index runs from 0.
            int uiIndex = i + 1;
            boolean hasSection = i < totalSections;

            // Boxes past the count are only hidden; text left from an earlier payload is not
            // cleared.
            builder.set("#SELLALIASection" + uiIndex + ".Visible", hasSection);

            // Spacer logic: show between items, but skip after the last
            // section of each column (sections 4 and 8)
            boolean hasNext = hasSection && (i + 1 < totalSections);
            // Example with 6 sections: spacers show after sections 1, 2, 3 and 5. Section 4 ends
            // the left column, and section 6 is the last.
            boolean isColBreak = (i == 3) || (i == 7);
            builder.set("#SELLALIASection" + uiIndex + "Spacer.Visible",
                    hasNext && !isColBreak);

            if (hasSection) {
                // getSection is called only for indexes below the count.
                FullModeDisplayData.SectionData section = fullModeData.getSection(i);
                builder.set("#SELLALIASection" + uiIndex + "Header.Text", section.getHeader());
                builder.set("#SELLALIASection" + uiIndex + "Content.TextSpans", section.getContent());
                builder.set("#SELLALIASection" + uiIndex + "Content.Style.FontSize",
                        HudUtils.scaleFont(DETAILS_FONT_SIZE, scale));
            }
        }
    }

    // ======== Roll-up strip ========

    /** Largest strip size (≤ STRIP_FONT_SIZE) that fits the stats on one line. */
    private int stripFontSize(int availableWidth) {
        // Estimates the character count of the strip as benchTitle builds it: the title, plus a
        // fixed allowance and the value length for each segment benchTitle adds, under the same
        // conditions. A new segment in benchTitle needs a matching allowance here.
        int chars = titleText.length()
                + (hasSource ? 14 + sourceText.length() : 0)
                + (hasCraftable ? 17 + craftableText.length() : 0)
                + (processingData != null && processingData.getTier() > 0 ? 11 : 0)
                + (combatSeconds >= 0 ? 18 : 0)
                + (memoriesData != null && memoriesData.carrying() > 0 ? 18 : 0)
                + (teleporterData != null ? 14 : 0)
                + (gatewayData != null ? 14 : 0)
                + (latticeData != null ? 16 : 0);
        // Example: width 437, a 20-character title and source "Hytale" (14 + 6) give 40
        // characters; (437 - 38) / (40 * 0.55) = 18.1, truncated to 18, then capped at 15. With 60
        // characters it is 399 / 33 = 12. Math.max(1, chars) stops an empty count from dividing by
        // zero.
        int fit = (int) ((availableWidth - STRIP_PADDING * 2) / (Math.max(1, chars) * CHAR_WIDTH_RATIO));
        return Math.max(MIN_STRIP_FONT_SIZE, Math.min(STRIP_FONT_SIZE, fit));
    }

    // ======== Health trail ========

    /**
     * Delays health-bar decline: the red trail segment representing the lost
     * health holds and then decays slowly, so damage is read at a glance.
     * A new target or rising health snaps the trail to the current ratio.
     */
    private void updateHealthTrail(String target) {
        // Missing or invalid health clears the trail and its target, so the next valid reading
        // snaps the trail to itself.
        EntityStatDisplayData.StatValue health = entityStatData != null ? entityStatData.getHealth() : null;
        if (health == null || !health.isValid()) {
            healthTrail = -1;
            healthTrailTarget = null;
            return;
        }
        double ratio = health.getRatio();
        long now = System.currentTimeMillis();

        // A new target, or health at or above the trail, snaps the trail to the current ratio;
        // this also covers the first reading, since the trail starts at -1. A drop since the last
        // update restarts the hold. Once the hold has passed, the trail steps down by TRAIL_STEP
        // but never below the current ratio.
        if (!Objects.equals(target, healthTrailTarget) || ratio >= healthTrail) {
            healthTrail = ratio;
        } else if (ratio < lastHealthRatio) {
            healthTrailHoldUntil = now + TRAIL_HOLD_MS;            // damage → hold
        } else if (now >= healthTrailHoldUntil) {
            // Example: the trail is 0.8 and health drops to 0.5. The hold starts and the trail
            // stays at 0.8; after 600 ms, successive updates give 0.74, 0.68 and so on until it
            // reaches 0.5.
            healthTrail = Math.max(ratio, healthTrail - TRAIL_STEP);
        }

        // Stored after the branches so the next call compares against this reading.
        healthTrailTarget = target;
        lastHealthRatio = ratio;
    }

    /** Red trail currently visible (strip must show health despite 100%). */
    public boolean hasHealthTrail() {
        // The small tolerance keeps floating-point noise from counting as a visible trail. It
        // stays false until a valid health reading has been seen.
        return lastHealthRatio >= 0 && healthTrail > lastHealthRatio + 1.0e-6;
    }

    /** Portrait shown in the strip: icon present, entity stats shown and portrait enabled. */
    private boolean showStatPortrait() {
        // Unlike the furnace and container settings, null entity settings turn the portrait off.
        return hasIcon && entityStatData != null
                && entityStatData.hasAnyStats()
                && entitySettings != null && entitySettings.isShowPortrait();
    }

    /** Show one of the icon set — item icon ("ItemId") or NPC portrait. */
    private void setIcon(UICommandBuilder builder, String box, String itemSel, String npcSel, int boxSize, int portraitSize) {
        // Shared by the header icon and the strip portrait. Exactly one of the two child elements
        // is made visible, and only that one gets its anchor and asset updated.
        builder.setObject(box + ".Anchor", HudUtils.anchorWh(boxSize, boxSize));
        builder.set(box + ".Visible", true);
        builder.set(npcSel + ".Visible", hasNpcPortrait);
        builder.set(itemSel + ".Visible", !hasNpcPortrait);
        if (hasNpcPortrait) {
            builder.setObject(npcSel + ".Anchor", HudUtils.anchorWh(portraitSize, portraitSize));
            builder.set(npcSel + ".AssetPath", npcPortraitPath);
        } else {
            builder.setObject(itemSel + ".Anchor", HudUtils.anchorWh(portraitSize, portraitSize));
            builder.set(itemSel + ".ItemId", iconItemId);
        }
    }

    /** The whole strip as a single styled Message (for the centered Label). */
    private Message benchTitle() {
        // Builds the title, then separator-prefixed segments in a fixed order: source, craftable,
        // memories, teleporter, gateway, lattice, combat timer, processing tier. The order here is
        // what the player sees, while stripFontSize only counts characters.
        Message msg = Message.raw("").color("#e2e8f0").bold(true).insert(title);
        if (hasSource) {
            boolean hytale = "Hytale".equalsIgnoreCase(sourceText);
            msg = msg.insert(Message.raw("  |  Source: ").color("#95a5a6"))
                    .insert(Message.raw(sourceText).color(hytale ? "#00BFFF" : "#e74c3c").bold(true));
        }
        if (hasCraftable) {
            msg = msg.insert(Message.raw("  |  Craftable: ").color("#95a5a6"))
                    .insert(Message.raw(craftableText).color("#FFB700").bold(true));
        }
        if (memoriesData != null && memoriesData.carrying() > 0) {
            msg = msg.insert(Message.raw("  |  ").color("#95a5a6"))
                    .insert(Message.raw(memoriesData.carrying() + " to restore")
                            .color("#2ecc71").bold(true));
        }
        if (teleporterData != null) {
            // ACTIVE reads "Active", BROKEN reads "Link broken", and any other status reads "No
            // target", each with its own colour.
            TeleporterDisplayData.Status status = teleporterData.status();
            msg = msg.insert(Message.raw("  |  ").color("#95a5a6"))
                    .insert(Message.raw(status == TeleporterDisplayData.Status.ACTIVE ? "Active"
                            : status == TeleporterDisplayData.Status.BROKEN ? "Link broken" : "No target")
                            .color(status == TeleporterDisplayData.Status.ACTIVE ? "#2ecc71"
                                    : status == TeleporterDisplayData.Status.BROKEN ? "#e74c3c" : "#f39c12")
                            .bold(true));
        }
        if (gatewayData != null) {
            // Any gateway status not listed falls back to "Inactive".
            String[] statusTextAndColor = switch (gatewayData.status()) {
                case ACTIVE -> new String[]{"Open", "#2ecc71"};
                case FORMING -> new String[]{"Forming", "#f39c12"};
                case LOST -> new String[]{"Closed", "#e74c3c"};
                default -> new String[]{"Inactive", "#95a5a6"};
            };
            msg = msg.insert(Message.raw("  |  ").color("#95a5a6"))
                    .insert(Message.raw(statusTextAndColor[0]).color(statusTextAndColor[1]).bold(true));
        }
        if (latticeData != null) {
            // Shows bound lines over total lines, for example "2 / 5 bound", in a different colour
            // when none are bound.
            int bound = latticeData.boundCount();
            msg = msg.insert(Message.raw("  |  ").color("#95a5a6"))
                    .insert(Message.raw(bound + " / " + latticeData.lines().size() + " bound")
                            .color(bound > 0 ? "#2ecc71" : "#95a5a6").bold(true));
        }
        if (combatSeconds >= 0) {
            msg = msg.insert(Message.raw("  |  ").color("#95a5a6"))
                    .insert(Message.raw("In combat " + combatSeconds + "s").color("#f39c12").bold(true));
        }
        if (processingData != null && processingData.getTier() > 0) {
            msg = msg.insert(Message.raw("  |  ").color("#95a5a6"))
                    .insert(Message.raw("Tier " + processingData.getTier()).color("#FFB700").bold(true));
        }
        return msg;
    }

    /**
     * Optimal title font size based on text length and available width
     */
    private static int calculateTitleFontSize(String titleText, int availableWidth) {
        // A null or empty title gets the largest size.
        if (titleText == null || titleText.isEmpty()) {
            return MAX_TITLE_FONT_SIZE;
        }

        // Get the longest line (for multi-line support)
        String[] lines = titleText.split("\n");
        // The longest line decides. With 315 units, a 10-character title gives 315 / 5.5 = 57,
        // clamped to 28; a 40-character title gives 315 / 22 = 14.3, so 14, and longer titles also
        // end at the floor of 14. A title of only newlines splits into no lines, so the length is
        // 0; the float division gives infinity, which the int cast and the clamp turn into the
        // maximum.
        int maxLineLen = 0;
        for (String line : lines) {
            maxLineLen = Math.max(maxLineLen, line.length());
        }

        // Calculate optimal font size
        int optimalFontSize = (int) (availableWidth / (maxLineLen * CHAR_WIDTH_RATIO));

        // Clamp between min and max
        return Math.max(MIN_TITLE_FONT_SIZE, Math.min(MAX_TITLE_FONT_SIZE, optimalFontSize));
    }

    /**
     * Get the total panel height for positioning calculations
     */
    public int getHeight() {
        // A visible panel always reports the unscaled icon box size, whatever content it shows; a
        // hidden panel reports 0.
        if (!visible) return 0;
        return ICON_BOX_SIZE;
    }

    /**
     * Get the total panel width for positioning calculations
     */
    public int getWidth() {
        // Follows the same width choice as build but returns unscaled values.
        if (mode == HudMode.SIMPLE) {
            return calculatedWidth;
        }
        boolean fullSingleColumn = fullModeData == null || fullModeData.getCount() <= 4;
        return fullSingleColumn ? HudUtils.FULL_HUD_SINGLE_COL_WIDTH : HudUtils.FULL_HUD_WIDTH;
    }
}
