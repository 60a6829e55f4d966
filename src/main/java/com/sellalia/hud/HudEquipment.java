/*
 * Builds and updates a HUD panel that shows up to four armor cells, each with a durability ring,
 * and a column of badges for armor health, mana, physical and projectile resistance, and the arrow
 * count. Callers set the configuration with updateSettings, setPosition, setScale and setOffsets,
 * and feed inventory through updateFromComponents, which caches per-slot durability, summed armor
 * bonuses and arrow totals. Then build turns those cached fields into UI commands. Layout sizes
 * are worked out from base pixel constants before the HUD scale is applied. Badge sizes also go
 * through the badge scale, and getWidth and getHeight report this pre-HUD-scale size.
 */
package com.sellalia.hud;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemArmor;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.ResistanceModifier;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;
import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.config.EquipmentDisplayDetails;
import com.sellalia.enums.HudPosition;
import com.sellalia.services.PositionService;
import com.sellalia.util.HudUtils;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Map;

/**
 * build reads only cached fields, so the cells and badges reflect gear as of the last
 * updateFromComponents call.
 */
public class HudEquipment {
    private static final int SLOT_COUNT = 4;

    /**
     * Pixel sizes here are applied before HUD scaling; every use passes them through sc, which
     * scales by the current HUD scale.
     */
    private static final int BASE_CELL = 52;
    private static final int BASE_GAP = 8;
    private static final int BASE_GAP_VERTICAL = 6;
    private static final int BASE_ICON_INSET = 11;
    private static final int BASE_PERCENT_HEIGHT = 16;
    private static final int BASE_NUMBERS_HEIGHT = 13;
    private static final int BASE_LABELS_GAP = 8;
    private static final int BASE_LABELS_WIDTH = 64;
    private static final int BASE_PERCENT_FONT_SIZE = 12;
    private static final int BASE_NUMBERS_FONT_SIZE = 10;

    /**
     * The order must match the five entries returned by tagValues: four armor stats, then arrows.
     * Each name also forms element ids such as "#SELLALIAStatHealth".
     */
    private static final String[] TAG_NAMES = {"Health", "Mana", "Defense", "Ranged", "Arrows"};
    private static final int BASE_TAG_HEIGHT = 24;
    private static final int BASE_TAG_ICON = 14;
    private static final int BASE_TAG_PAD_LEFT = 5;
    private static final int BASE_TAG_PAD_RIGHT = 7;
    private static final int BASE_TAG_ICON_GAP = 4;
    private static final int BASE_TAG_GAP = 4;
    private static final int BASE_TAG_FONT_SIZE = 12;
    /**
     * Badge width is estimated from the character count times this per-character width, because
     * the text is never measured.
     */
    private static final float TAG_CHAR_WIDTH = 7.5F;
    private static final int BASE_STATS_SIDE_GAP = 8;

    private static final String NO_DURABILITY_COLOR = "#7f8c8d";

    private static final String[] SLOT_NAMES = {"Helmet", "Chest", "Legs", "Boots"};
    /**
     * Display slot i reads armor container index SLOT_INDICES[i], so Legs reads container slot 3
     * and Boots reads slot 2. isSlotEnabled and the cell names use the display index.
     */
    private static final int[] SLOT_INDICES = {0, 1, 3, 2};

    /**
     * When this is null the panel is hidden, and most helpers below guard against it.
     */
    private EquipmentDisplayDetails settings;
    private boolean visible = false;
    private String positionName;
    private float scale = 1.0F;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Records whether the .ui document has already been appended. reset clears it so the next
     * build appends again.
     */
    private boolean appended = false;
    private final ArmorSlotData[] slots = new ArmorSlotData[SLOT_COUNT];
    private final ArrowData arrow = new ArrowData();
    /**
     * The fields from here to projectileResistPercent are snapshots written by
     * updateFromComponents and read during build.
     */
    private boolean showStatsRow = false;
    private int bonusHealth = 0;
    private int bonusMana = 0;
    private int physicalResistPercent = 0;
    private int projectileResistPercent = 0;

    /**
     * When this is set, the UI document is appended under this selector; when it is null, it is
     * appended without one.
     */
    private String appendSelector;

    public void setAppendSelector(String selector) {
        this.appendSelector = selector;
    }

    public HudEquipment() {
        for (int i = 0; i < SLOT_COUNT; i++) this.slots[i] = new ArmorSlotData();
    }

    /**
     * Null settings hide the panel and leave the previous positionName unchanged. Any position
     * that PositionService rejects falls back to "top_left".
     */
    public void updateSettings(EquipmentDisplayDetails hudSettings, float scale) {
        this.settings = hudSettings;
        this.scale = scale;
        if (hudSettings == null) {
            this.visible = false;
            return;
        }
        this.visible = hudSettings.isShowEquipmentHud();
        String position = HudPosition.normalize(hudSettings.getPosition());
        this.positionName = isSupportedPosition(position) ? position : "top_left";
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffsets(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Uses the same "top_left" fallback as updateSettings for positions that are not supported.
     */
    public void setPosition(String rawPosition) {
        String normalized = HudPosition.normalize(rawPosition);
        this.positionName = isSupportedPosition(normalized) ? normalized : "top_left";
    }

    public String getPosition() {
        return this.positionName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isAppended() {
        return this.appended;
    }

    /**
     * Clears only the append flag; settings, cached slots and arrow data are kept.
     */
    public void reset() {
        this.appended = false;
    }

    /**
     * A null armor container is treated as capacity 0, which clears all four cells. Each of the
     * other containers may be null and is then skipped during the arrow count.
     */
    public void updateFromComponents(ItemContainer armor, ItemContainer hotbar, ItemContainer utilities, ItemContainer storageInventory, ItemContainer backpackInventory) {
        short armorCapacity = armor != null ? armor.getCapacity() : 0;
        boolean anyArmorItem = false;
        double healthAdditive = 0.0D;
        double manaAdditive = 0.0D;
        double physicalMultiplicativePercent = 0.0D;
        double projectileMultiplicativePercent = 0.0D;
        // If either asset id is missing, the cause is null and sumMultiplicativeResist adds 0 for
        // it.
        DamageCause physicalCause = DamageCause.getAssetMap().getAsset("Physical");
        DamageCause projectileCause = DamageCause.getAssetMap().getAsset("Projectile");

        for (int slotIndex = 0; slotIndex < SLOT_COUNT; slotIndex++) {
            int containerIndex = SLOT_INDICES[slotIndex];
            ItemStack stack = null;
            // The capacity check keeps reads inside smaller containers. For example, with capacity
            // 3 the Legs slot (container index 3) is never read and shows as empty.
            if (armor != null && containerIndex < armorCapacity) {
                stack = armor.getItemStack((short) containerIndex);
            }

            // Empty slots are cleared, so a piece that was removed disappears on the next build.
            if (ItemStack.isEmpty(stack)) {
                this.slots[slotIndex].clear();
                continue;
            }

            this.slots[slotIndex].hasItem = true;
            this.slots[slotIndex].itemId = stack.getItemId();
            this.slots[slotIndex].durability = stack.getDurability();
            this.slots[slotIndex].maxDurability = stack.getMaxDurability();
            anyArmorItem = true;

            // Items without an armor config still get a cell and a durability ring, but they add
            // nothing to the stat totals.
            ItemArmor armorStats = stack.getItem().getArmor();
            if (armorStats != null) {
                // Stat modifiers are additive flat health/mana values.
                var statsByIndex = armorStats.getStatModifiers();
                healthAdditive += sumAdditiveStatModifiers(statsByIndex, DefaultEntityStatTypes.getHealth());
                manaAdditive += sumAdditiveStatModifiers(statsByIndex, DefaultEntityStatTypes.getMana());

                // Resistances are expressed as percentage multipliers (0.1 = 10%).
                var resistances = armorStats.getDamageResistanceValues();
                physicalMultiplicativePercent += sumMultiplicativeResist(resistances, physicalCause);
                projectileMultiplicativePercent += sumMultiplicativeResist(resistances, projectileCause);
            }
        }

        // This is true whenever any piece is worn, even if every bonus is zero. shouldShowStatsRow
        // also requires at least one nonzero stat.
        this.showStatsRow = anyArmorItem;
        this.bonusHealth = (int) Math.round(healthAdditive);
        this.bonusMana = (int) Math.round(manaAdditive);
        // Example: pieces giving 0.1 and 0.025 physical resistance sum to 0.125, which becomes
        // 12.5 and rounds to 13 percent.
        this.physicalResistPercent = (int) Math.round(physicalMultiplicativePercent * 100.0);
        this.projectileResistPercent = (int) Math.round(projectileMultiplicativePercent * 100.0);

        updateArrowDataFromContainers(hotbar, utilities, storageInventory, backpackInventory);
    }

    private void updateArrowDataFromContainers(ItemContainer hotbar, ItemContainer utilities, ItemContainer storageInventory, ItemContainer backpackInventory) {
        // Clearing first ensures the badge disappears once no arrows remain in any container.
        this.arrow.clear();

        // Containers are scanned in the order hotbar, utilities, storage, backpack, and the first
        // arrow stack found supplies the displayed item id.
        ArrowTotals totals = new ArrowTotals();
        accumulateArrows(hotbar, totals);
        accumulateArrows(utilities, totals);
        accumulateArrows(storageInventory, totals);
        accumulateArrows(backpackInventory, totals);

        if (totals.count <= 0) return;

        this.arrow.hasArrows = true;
        this.arrow.itemId = totals.itemId;
        this.arrow.count = totals.count;
        // If no stack reported a max stack size, the count itself is used as the maximum.
        this.arrow.maxCount = totals.maxStack > 0 ? totals.maxStack : totals.count;
    }

    public void build(UICommandBuilder ui) {
        // The document is appended once per appended flag; later builds only rewrite properties of
        // the elements already present.
        if (!this.appended) {
            if (this.appendSelector != null) {
                ui.append(this.appendSelector, "Hud/Patchtale/SELLALIA_Equipment.ui");
            } else {
                ui.append("Hud/Patchtale/SELLALIA_Equipment.ui");
            }
            this.appended = true;
        }

        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        // A height of 0 means there are no visible cells and no badges. Hiding returns early, so
        // other properties keep whatever the previous build wrote.
        if (!this.visible || this.settings == null || layoutHeight == 0) {
            ui.set("#SELLALIAEquipmentRoot.Visible", false);
            return;
        }

        ui.set("#SELLALIAEquipmentRoot.Visible", true);

        String position = HudPosition.normalize(this.positionName);
        // The extra vertical offset from the settings is applied only at bottom_right.
        int bottomRightOffsetY = "bottom_right".equals(position) ? this.settings.getBottomRightOffsetY() : 0;

        // Drop any previous anchor fields before writing the anchor for the current position.
        clearRootAnchor(ui);
        ui.setObject("#SELLALIAEquipmentRoot.Anchor", HudUtils.buildPositionAnchor(position, this.scale,
            sc(layoutWidth), sc(layoutHeight), bottomRightOffsetY, this.offsetX, this.offsetY));
        // Vertically centered positions lay the root out from the middle; all other positions lay
        // it out from the top.
        ui.set("#SELLALIAEquipmentRoot.LayoutMode", HudUtils.isVerticallyCentered(position)
            ? "Middle" : "Top");

        ui.setObject("#SELLALIAEquipmentBody.Anchor", HudUtils.anchorWh(sc(layoutWidth), sc(layoutHeight)));
        // statsOnLeft is true for every position that is not on the left edge, and the body layout
        // mode flips with it.
        boolean statsLeft = statsOnLeft();
        ui.set("#SELLALIAEquipmentBody.LayoutMode", statsLeft ? "Left" : "Right");

        ui.setObject("#SELLALIAEquipmentCells.Anchor", HudUtils.anchorWh(sc(cellsWidth()), sc(cellsHeight())));

        boolean vertical = this.settings.isStackVertically();
        applyStats(ui, statsLeft);
        int activeCells = countVisibleCells();
        // Vertical stacking uses the smaller 6 px gap between cells; horizontal stacking uses 8
        // px.
        int cellGap = vertical ? BASE_GAP_VERTICAL : BASE_GAP;
        ui.set("#SELLALIAEquipmentCellRow.LayoutMode", vertical ? "Top" : "Left");
        ui.setObject("#SELLALIAEquipmentCellRow.Anchor", HudUtils.anchorWh(sc(cellsWidth()), sc(cellsHeight())));

        // Counts the cells rendered so far, so only a cell with more rendered cells after it gets
        // a trailing gap. With 3 active cells, the first two get a gap and the third does not.
        int renderedCells = 0;
        for (int slotIndex = 0; slotIndex < SLOT_COUNT; slotIndex++) {
            ArmorSlotData slot = this.slots[slotIndex];
            boolean rendered = isSlotEnabled(slotIndex) && slot.hasItem;
            boolean hasDurability = slot.maxDurability > 0.0D;
            // The ratio is clamped to 0..1. Example: durability 30 of 120 gives 0.25, which falls
            // in the middle color band (not below 0.25), with "25%" and "30/120". An item without
            // durability gets ratio 1, the fixed gray color and empty texts.
            double ratio = hasDurability ? Math.max(0.0D, Math.min(1.0D, slot.durability / slot.maxDurability)) : 1.0D;
            String color = hasDurability ? durabilityColor(ratio) : NO_DURABILITY_COLOR;
            String percentText = hasDurability && this.settings.isShowPercentage() ? Math.round(ratio * 100.0D) + "%" : "";
            String numbersText = hasDurability && this.settings.isShowDurability() ? Math.round(slot.durability) + "/" + Math.round(slot.maxDurability) : "";

            if (rendered) renderedCells++;
            // The broken marker shows only for items that have durability and have reached 0 or
            // less.
            applyCell(ui, SLOT_NAMES[slotIndex], rendered, rendered && renderedCells < activeCells, vertical, slot.itemId, ratio, color, percentText, numbersText, hasDurability && slot.durability <= 0.0D);
        }
    }

    /**
     * Visibility is written before the early return, so badges from a previous build are hidden
     * when none remain. The spacer shows only when both badges and cells are present.
     */
    private void applyStats(UICommandBuilder ui, boolean statsLeft) {
        String[] values = tagValues();
        int tags = tagCount();
        ui.set("#SELLALIAEquipmentStats.Visible", tags > 0);
        ui.set("#SELLALIAEquipmentStatsSpacer.Visible", tags > 0 && countVisibleCells() > 0);
        if (tags == 0) return;

        ui.setObject("#SELLALIAEquipmentStats.Anchor", HudUtils.anchorWh(sc(statsWidth()), sc(statsHeight())));
        ui.setObject("#SELLALIAEquipmentStatsSpacer.Anchor", HudUtils.anchorWidth(sc(BASE_STATS_SIDE_GAP)));

        // tagBox is the widest badge width. When stats sit on the left, each narrower pill is
        // pushed right by the difference so the right edges line up. For example, with widths 70
        // and 55 the narrower pill gets left 15, before HUD scaling.
        int tagBox = statsWidth();
        int remaining = tags;
        for (int i = 0; i < TAG_NAMES.length; i++) {
            String name = TAG_NAMES[i];
            String root = "#SELLALIAStat" + name;
            boolean enabled = values[i] != null;
            ui.set(root + ".Visible", enabled);
            // Null values mark disabled badges; they are hidden and do not count toward remaining.
            if (!enabled) continue;

            // remaining counts the enabled badges still to place, so the last one gets no bottom
            // gap.
            remaining--;
            int width = tagWidth(values[i]);

            Anchor pill = HudUtils.anchorWh(sc(width), sc(bs(BASE_TAG_HEIGHT)));
            // The shared stats panel is left-aligned; right-align each pill for leftward positions.
            if (statsLeft) pill.setLeft(Value.of(sc(tagBox - width)));
            if (remaining > 0) pill.setBottom(Value.of(sc(bs(BASE_TAG_GAP))));
            ui.setObject(root + ".Anchor", pill);

            Anchor icon = HudUtils.anchorWh(sc(bs(BASE_TAG_ICON)), sc(bs(BASE_TAG_ICON)));
            icon.setLeft(Value.of(sc(bs(BASE_TAG_PAD_LEFT))));
            icon.setTop(Value.of(sc(bs(BASE_TAG_PAD_LEFT))));
            ui.setObject(root + "Icon.Anchor", icon);

            Anchor value = new Anchor();
            value.setLeft(Value.of(sc(bs(BASE_TAG_ICON_GAP))));
            ui.setObject(root + "Value.Anchor", value);

            // Only the arrow badge takes its icon from an inventory item id.
            if ("Arrows".equals(name)) ui.set(root + "Icon.ItemId", this.arrow.itemId);
            ui.set(root + "Value.Text", values[i]);
            ui.set(root + "Value.Style.FontSize", HudUtils.scaleFont(bs(BASE_TAG_FONT_SIZE), this.scale));
        }
    }

    /**
     * Returns false only for the three left-edge positions; center and right positions return
     * true.
     */
    private boolean statsOnLeft() {
        String position = HudPosition.normalize(this.positionName);
        return !"top_left".equals(position) && !"center_left".equals(position) && !"bottom_left".equals(position);
    }

    /**
     * Writes every property of one armor cell. Hidden cells return right after their visibility is
     * set, so their other properties keep earlier values.
     */
    private void applyCell(UICommandBuilder ui, String slot, boolean rendered, boolean showTrailingGap, boolean vertical, String itemId, double ratio, String color, String percentText, String numbersText, boolean broken) {
        String prefix = "#SELLALIA" + slot;
        ui.set(prefix + "Cell.Visible", rendered);
        if (!rendered) return;

        int ring = sc(BASE_CELL);
        boolean labelsLeft = vertical && statsOnLeft();
        // Horizontal cells stack the ring over the labels ("Top"). Vertical cells put the labels
        // beside the ring, on the side facing away from the screen edge.
        ui.set(prefix + "Cell.LayoutMode", vertical ? labelsLeft ? "Right" : "Left" : "Top");
        Anchor cell = HudUtils.anchorWh(sc(cellWidth()), sc(cellHeight()));
        if (showTrailingGap) {
            if (vertical) cell.setBottom(Value.of(sc(BASE_GAP_VERTICAL)));
            else cell.setRight(Value.of(sc(BASE_GAP)));
        }
        ui.setObject(prefix + "Cell.Anchor", cell);
        ui.setObject(prefix + "RingBox.Anchor", HudUtils.anchorWh(ring, ring));

        boolean showIcon = this.settings.isShowIcons() && itemId != null && !itemId.isEmpty();
        ui.set(prefix + "Icon.Visible", showIcon);
        ui.set(prefix + "Icon.ItemId", showIcon ? itemId : "Empty");
        int iconInset = sc(BASE_ICON_INSET);
        // At scale 1 the icon is inset 11 px on each side of the 52 px ring box, leaving 30 px.
        ui.setObject(prefix + "Icon.Anchor", box(iconInset, iconInset, ring - 2 * iconInset));

        ui.set(prefix + "Broken.Visible", broken);

        // The ring box is the diagonal of the cell box, centered with a negative offset. For
        // example, a 52 px ring gives 52 × 1.4142 = 73.5, rounded to 74, at position (52 − 74) / 2
        // = −11.
        int ringSize = Math.round(ring * 1.4142F);
        int ringPos = (ring - ringSize) / 2;
        ui.setObject(prefix + "Ring.Anchor", box(ringPos, ringPos, ringSize));
        ui.set(prefix + "Ring.Visible", this.settings.isShowProgressBar());
        ui.set(prefix + "Ring.Value", (float) ratio);
        ui.set(prefix + "Ring.Color", color);

        boolean percent = showPercentRow();
        boolean numbers = this.settings.isShowDurability();
        int labelsHeight = labelsHeight();
        ui.set(prefix + "Labels.Visible", labelsHeight > 0);
        // Vertical labels get a fixed 64 px column; horizontal labels take the ring width.
        Anchor labels = vertical ? HudUtils.anchorWh(sc(BASE_LABELS_WIDTH), sc(labelsHeight)) : HudUtils.anchorWh(ring, sc(labelsHeight));
        if (vertical) {
            // Vertical stacking: labels sit beside the ring, vertically centered on it.
            if (labelsLeft) labels.setRight(Value.of(sc(BASE_LABELS_GAP)));
            else labels.setLeft(Value.of(sc(BASE_LABELS_GAP)));
            // Example: with both label rows the height is 29, so the top is (52 − 29) / 2 = 11 by
            // integer division, then scaled.
            labels.setTop(Value.of(sc((BASE_CELL - labelsHeight) / 2)));
        }
        ui.setObject(prefix + "Labels.Anchor", labels);
        String align = vertical ? labelsLeft ? "Right" : "Left" : "Center";

        ui.set(prefix + "PercentWrapper.Visible", percent);
        ui.set(prefix + "PercentWrapper.LayoutMode", align);
        ui.setObject(prefix + "PercentWrapper.Anchor", HudUtils.anchorLeftRightHeight(sc(BASE_PERCENT_HEIGHT)));
        ui.set(prefix + "Percent.Text", percentText);
        ui.set(prefix + "Percent.Style.TextColor", "Arrows".equals(slot) ? "#ffffff" : color);
        ui.set(prefix + "Percent.Style.FontSize", HudUtils.scaleFont(BASE_PERCENT_FONT_SIZE, this.scale));

        ui.set(prefix + "NumbersWrapper.Visible", numbers);
        ui.set(prefix + "NumbersWrapper.LayoutMode", align);
        ui.setObject(prefix + "NumbersWrapper.Anchor", HudUtils.anchorLeftRightHeight(sc(BASE_NUMBERS_HEIGHT)));
        ui.set(prefix + "Numbers.Text", numbersText);
        ui.set(prefix + "Numbers.Style.FontSize", HudUtils.scaleFont(BASE_NUMBERS_FONT_SIZE, this.scale));
    }

    /**
     * Builds a square anchor at the given offset; the values are used exactly as passed, so
     * callers scale them first.
     */
    private static Anchor box(int x, int y, int size) {
        Anchor anchor = new Anchor();
        anchor.setLeft(Value.of(x));
        anchor.setTop(Value.of(y));
        anchor.setWidth(Value.of(size));
        anchor.setHeight(Value.of(size));
        return anchor;
    }

    private int sc(int value) {
        return HudUtils.scaleInt(value, this.scale);
    }

    /**
     * A value exactly on a boundary (0.25 or 0.5) falls into the higher band.
     */
    private static String durabilityColor(double progress) {
        return progress < 0.25D ? "#e74c3c" : (progress < 0.5D ? "#f1c40f" : "#2ecc71");
    }

    /**
     * Takes display indices, so 2 is legs and 3 is boots, even though their container indices are
     * swapped. Any index outside 0..3 is disabled.
     */
    private boolean isSlotEnabled(int slotIndex) {
        if (this.settings == null) return false;

        return switch (slotIndex) {
            case 0 -> this.settings.isShowHelmet();
            case 1 -> this.settings.isShowChest();
            case 2 -> this.settings.isShowLegs();
            case 3 -> this.settings.isShowBoots();
            default -> false;
        };
    }

    // Nulls every root anchor field so no value from an earlier position is left behind.
    private void clearRootAnchor(UICommandBuilder ui) {
        ui.setNull("#SELLALIAEquipmentRoot.Anchor.Top");
        ui.setNull("#SELLALIAEquipmentRoot.Anchor.Bottom");
        ui.setNull("#SELLALIAEquipmentRoot.Anchor.Left");
        ui.setNull("#SELLALIAEquipmentRoot.Anchor.Right");
        ui.setNull("#SELLALIAEquipmentRoot.Anchor.Horizontal");
        ui.setNull("#SELLALIAEquipmentRoot.Anchor.Vertical");
    }

    private static boolean isSupportedPosition(String position) {
        return PositionService.isValidEquipmentPosition(position);
    }

    /**
     * Counts the slots that are both enabled in settings and holding an item; only these produce
     * cells.
     */
    private int countVisibleArmorRows() {
        if (this.settings == null) return 0;
        int count = 0;

        for (int i = 0; i < SLOT_COUNT; i++) {
            if (isSlotEnabled(i) && this.slots[i].hasItem) count++;
        }

        return count;
    }

    private int countVisibleCells() {
        return countVisibleArmorRows();
    }

    private boolean showPercentRow() {
        return this.settings != null && this.settings.isShowPercentage();
    }

    /**
     * Height before HUD scaling: 29 with both rows, 16 with percent only, 13 with numbers only, 0
     * with neither.
     */
    private int labelsHeight() {
        return (showPercentRow() ? BASE_PERCENT_HEIGHT : 0) + (this.settings != null && this.settings.isShowDurability() ? BASE_NUMBERS_HEIGHT : 0);
    }

    private boolean vertical() {
        return this.settings != null && this.settings.isStackVertically();
    }

    /**
     * Example: a vertical cell with labels is 52 + 8 + 64 = 124 wide; every other case is 52.
     */
    private int cellWidth() {
        return vertical() && labelsHeight() > 0 ? BASE_CELL + BASE_LABELS_GAP + BASE_LABELS_WIDTH : BASE_CELL;
    }

    private int cellHeight() {
        return vertical() ? BASE_CELL : BASE_CELL + labelsHeight();
    }

    /**
     * Horizontal example: 3 cells without labels give 3 × 52 + 2 × 8 = 172. Vertical stacking is
     * one cell wide.
     */
    private int cellsWidth() {
        int count = countVisibleCells();
        return vertical() ? cellWidth() : count * cellWidth() + Math.max(0, count - 1) * BASE_GAP;
    }

    /**
     * Vertical example: 3 cells give 3 × 52 + 2 × 6 = 168. A horizontal row with both label rows
     * is 52 + 29 = 81 tall.
     */
    private int cellsHeight() {
        int count = countVisibleCells();
        return vertical() ? count * cellHeight() + Math.max(0, count - 1) * BASE_GAP_VERTICAL : cellHeight();
    }

    /**
     * Zero totals become null, which hides their badges. Entries are ordered health, mana,
     * physical, projectile to match TAG_NAMES.
     */
    private String[] statValues() {
        return new String[] {
            this.bonusHealth != 0 ? formatSignedValue(this.bonusHealth) : null,
            this.bonusMana != 0 ? formatSignedValue(this.bonusMana) : null,
            this.physicalResistPercent != 0 ? formatPercent(this.physicalResistPercent) : null,
            this.projectileResistPercent != 0 ? formatPercent(this.projectileResistPercent) : null
        };
    }

    private int statCount() {
        int count = 0;
        for (String value : statValues()) {
            if (value != null) count++;
        }
        return count;
    }

    private int tagWidth(String value) {
        // width = (left pad + icon + icon gap + valueChars * charWidth + right pad) * badge scale
        return Math.round((BASE_TAG_PAD_LEFT + BASE_TAG_ICON + BASE_TAG_ICON_GAP + value.length() * TAG_CHAR_WIDTH + BASE_TAG_PAD_RIGHT) * badgeScale());
    }

    // Applies the user's equipment badge scale to a base dimension.
    private int bs(int value) {
        return Math.round(value * badgeScale());
    }

    private float badgeScale() {
        // Without settings, badge sizes use scale 1.
        return this.settings != null ? this.settings.getBadgeScale() : 1.0F;
    }

    private String[] tagValues() {
        // When the stats row is hidden, an all-null array of four stands in for the stat values,
        // so only the arrow badge can appear. This is recomputed on every call from tagCount,
        // statsWidth and applyStats.
        String[] stats = shouldShowStatsRow(countVisibleArmorRows()) ? statValues() : new String[4];
        return new String[] {stats[0], stats[1], stats[2], stats[3], shouldShowArrowsRow() ? String.valueOf(this.arrow.count) : null};
    }

    private int tagCount() {
        int count = 0;
        for (String value : tagValues()) {
            if (value != null) count++;
        }
        return count;
    }

    /**
     * The result is badge-scaled but not yet HUD-scaled; 0 when no badge is shown.
     */
    private int statsWidth() {
        int width = 0;
        for (String value : tagValues()) {
            if (value != null) width = Math.max(width, tagWidth(value));
        }
        return width;
    }

    /**
     * Example at badge scale 1: 3 badges give 3 × 24 + 2 × 4 = 80.
     */
    private int statsHeight() {
        int count = tagCount();
        return count * bs(BASE_TAG_HEIGHT) + Math.max(0, count - 1) * bs(BASE_TAG_GAP);
    }

    /**
     * Cells and badges sit side by side, so the taller column sets the height; returns 0 when
     * hidden or when there are no settings.
     */
    public int getHeight() {
        if (!this.visible || this.settings == null) return 0;
        int stats = tagCount() > 0 ? statsHeight() : 0;
        int cells = countVisibleCells() > 0 ? cellsHeight() : 0;
        return Math.max(cells, stats);
    }

    /**
     * Visibility is not checked here. With no badges the width is at least one cell (52). Example:
     * 172 of cells + 8 + a 53 px badge column = 233.
     */
    public int getWidth() {
        int cells = countVisibleCells() > 0 ? cellsWidth() : 0;
        if (tagCount() == 0) return Math.max(BASE_CELL, cells);
        return cells + (cells > 0 ? BASE_GAP : 0) + statsWidth();
    }

    private boolean shouldShowStatsRow(int count) {
        // Needs worn armor, at least one enabled and filled slot, the stats setting on, and at
        // least one nonzero stat.
        return this.showStatsRow && count > 0 && this.settings != null && this.settings.isShowStats() && statCount() > 0;
    }

    private boolean shouldShowArrowsRow() {
        return this.arrow.hasArrows && this.settings != null && this.settings.isShowArrows();
    }

    private boolean isArrowItemId(String itemId) {
        if (itemId == null || itemId.isEmpty()) return false;
        // Matching is a case-insensitive substring test, so any item id containing "arrow" counts
        // toward the total.
        return itemId.toLowerCase().contains("arrow");
    }

    /**
     * Negative quantities count as 0, the first arrow id found is kept, and the largest max stack
     * seen is stored.
     */
    private void accumulateArrows(ItemContainer container, ArrowTotals totals) {
        if (container == null) return;
        short capacity = container.getCapacity();
        for (short i = 0; i < capacity; i++) {
            ItemStack stack = container.getItemStack(i);
            if (ItemStack.isEmpty(stack)) continue;
            if (!isArrowItemId(stack.getItemId())) continue;
            totals.count += Math.max(0, stack.getQuantity());
            if (totals.itemId == null || totals.itemId.isEmpty()) totals.itemId = stack.getItemId();
            Item item = stack.getItem();
            if (item != null && item.getMaxStack() > totals.maxStack) totals.maxStack = item.getMaxStack();
        }
    }

    /**
     * A scratch accumulator that is filled by accumulateArrows during a single update and then
     * copied into arrow.
     */
    private static final class ArrowTotals {
        private int count;
        private int maxStack;
        private String itemId;
    }

    /**
     * Sums only ADDITIVE modifiers for the given stat index; every other calculation type is
     * ignored. A missing map or entry gives 0.
     */
    private static double sumAdditiveStatModifiers(Int2ObjectMap<StaticModifier[]> statModifiers, int statIndex) {
        if (statModifiers == null) return 0.0D;
        StaticModifier[] modifiers = statModifiers.get(statIndex);
        if (modifiers == null) return 0.0D;

        double sum = 0.0D;
        for (StaticModifier modifier : modifiers) {
            if (modifier.getCalculationType() == StaticModifier.CalculationType.ADDITIVE) {
                sum += modifier.getAmount();
            }
        }
        return sum;
    }

    /**
     * Sums only PERCENT resistance modifiers for the cause. A null map, cause or entry gives 0.
     */
    private static double sumMultiplicativeResist(Map<DamageCause, ResistanceModifier[]> resistMap, DamageCause cause) {
        if (resistMap == null) return 0.0D;
        if (cause == null) return 0.0D;

        ResistanceModifier[] mods = resistMap.get(cause);
        if (mods == null) return 0.0D;

        double sum = 0.0D;
        for (ResistanceModifier mod : mods) {
            if (mod.getCalculationType() == ResistanceModifier.ResistanceCalculationType.PERCENT) {
                sum += mod.getAmount();
            }
        }
        return sum;
    }

    /**
     * Positive values get an explicit sign: 5 becomes "+5", while -3 stays "-3".
     */
    private static String formatSignedValue(int value) {
        if (value > 0) return "+" + value;
        if (value < 0) return String.valueOf(value);
        return "0";
    }

    private static String formatPercent(int value) {
        if (value == 0) return "0%";
        return value + "%";
    }
}
