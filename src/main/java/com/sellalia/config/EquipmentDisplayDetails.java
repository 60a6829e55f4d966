/*
 * Holds a player's equipment HUD display choices: named on/off flags kept in a FeatureSettings,
 * plus placement values for position, badge size and offsets. Each flag accessor passes its key
 * constant to FeatureSettings, which answers from an explicitly stored value first and otherwise
 * from its defaults. Badge size and position are normalized when read rather than when set.
 * offsetX and offsetY are clamped both on write and on read.
 */
package com.sellalia.config;

public class EquipmentDisplayDetails {
    // equipmentHud, arrows, stats, helmet, chest, legs, boots, icons,
    // durability, percentage, progressBar  all default ON.
    // stackVertically is opt-in (default off).
    private static final String SHOW_EQUIPMENT_HUD = "equipmentHud";
    private static final String SHOW_ARROWS = "arrows";
    private static final String SHOW_STATS = "stats";
    private static final String SHOW_HELMET = "helmet";
    private static final String SHOW_CHEST = "chest";
    private static final String SHOW_LEGS = "legs";
    private static final String SHOW_BOOTS = "boots";
    private static final String SHOW_ICONS = "icons";
    private static final String SHOW_DURABILITY = "durability";
    private static final String SHOW_PERCENTAGE = "percentage";
    private static final String SHOW_PROGRESS_BAR = "progressBar";
    private static final String STACK_VERTICALLY = "stackVertically";

    /**
     * Keys checked by hasAnyEnabled. equipmentHud, stats, icons, durability, percentage,
     * progressBar and stackVertically are not in this list, so changing those never alters its
     * result.
     */
    private static final String[] DISPLAY_FEATURES = {
            SHOW_ARROWS, SHOW_HELMET, SHOW_CHEST, SHOW_LEGS, SHOW_BOOTS
    };

    // stackVertically defaults to off.
    private FeatureSettings features = new FeatureSettings(STACK_VERTICALLY);

    /**
     * setPosition stores any value unchanged, and getPosition substitutes "TopLeft" only when this
     * is null, so any other string passes through as is.
     */
    private String position = "BottomRight";
    private String badgeSize = "Medium";

    /**
     * A plain int with no clamping, unlike offsetX and offsetY.
     */
    private int bottomRightOffsetY = 120;
    /**
     * Boxed so that an offset that was never set is null, which the getters report as 0.
     */
    private Integer offsetX;
    private Integer offsetY;

    public boolean isShowEquipmentHud() {
        return features.isEnabled(SHOW_EQUIPMENT_HUD);
    }

    public void setShowEquipmentHud(boolean showEquipmentHud) {
        features.setEnabled(SHOW_EQUIPMENT_HUD, showEquipmentHud);
    }

    public boolean isShowArrows() {
        return features.isEnabled(SHOW_ARROWS);
    }

    public void setShowArrows(boolean showArrows) {
        features.setEnabled(SHOW_ARROWS, showArrows);
    }

    public boolean isStackVertically() {
        return features.isEnabled(STACK_VERTICALLY);
    }

    public void setStackVertically(boolean stackVertically) {
        features.setEnabled(STACK_VERTICALLY, stackVertically);
    }

    public boolean isShowStats() {
        return features.isEnabled(SHOW_STATS);
    }

    public void setShowStats(boolean showStats) {
        features.setEnabled(SHOW_STATS, showStats);
    }

    public boolean isShowHelmet() {
        return features.isEnabled(SHOW_HELMET);
    }

    public boolean isShowChest() {
        return features.isEnabled(SHOW_CHEST);
    }

    public boolean isShowLegs() {
        return features.isEnabled(SHOW_LEGS);
    }

    public boolean isShowBoots() {
        return features.isEnabled(SHOW_BOOTS);
    }

    public boolean isShowDurability() {
        return features.isEnabled(SHOW_DURABILITY);
    }

    public boolean isShowPercentage() {
        return features.isEnabled(SHOW_PERCENTAGE);
    }

    public boolean isShowProgressBar() {
        return features.isEnabled(SHOW_PROGRESS_BAR);
    }

    public void setShowHelmet(boolean showHelmet) {
        features.setEnabled(SHOW_HELMET, showHelmet);
    }

    public void setShowChest(boolean showChest) {
        features.setEnabled(SHOW_CHEST, showChest);
    }

    public void setShowLegs(boolean showLegs) {
        features.setEnabled(SHOW_LEGS, showLegs);
    }

    public void setShowBoots(boolean showBoots) {
        features.setEnabled(SHOW_BOOTS, showBoots);
    }

    public void setShowDurability(boolean showDurability) {
        features.setEnabled(SHOW_DURABILITY, showDurability);
    }

    public void setShowPercentage(boolean showPercentage) {
        features.setEnabled(SHOW_PERCENTAGE, showPercentage);
    }

    public void setShowProgressBar(boolean showProgressBar) {
        features.setEnabled(SHOW_PROGRESS_BAR, showProgressBar);
    }

    public boolean isShowIcons() {
        return features.isEnabled(SHOW_ICONS);
    }

    public void setShowIcons(boolean showIcons) {
        features.setEnabled(SHOW_ICONS, showIcons);
    }

    /**
     * Only the exact strings "Small" and "Large" are kept. Anything else, including null or
     * "large", reads back as "Medium".
     */
    public String getBadgeSize() {
        return "Small".equals(badgeSize) || "Large".equals(badgeSize) ? badgeSize : "Medium";
    }

    /**
     * Accepts any string, including null; the check happens in getBadgeSize.
     */
    public void setBadgeSize(String size) {
        this.badgeSize = size;
    }

    /**
     * Works from the normalized size, so an unrecognized stored size gives 1.0F. For example,
     * "Large" gives 1.3F.
     */
    public float getBadgeScale() {
        return switch (getBadgeSize()) {
            case "Small" -> 0.8F;
            case "Large" -> 1.3F;
            default -> 1.0F;
        };
    }

    public String getPosition() {
        return position != null ? position : "TopLeft";
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getBottomRightOffsetY() {
        return bottomRightOffsetY;
    }

    public void setBottomRightOffsetY(int bottomRightOffsetY) {
        this.bottomRightOffsetY = bottomRightOffsetY;
    }

    /**
     * Clamps on read as well, so the result stays within -200..200 whatever the field holds. An
     * unset offset gives 0.
     */
    public int getOffsetX() {
        return offsetX != null ? clampOffset(offsetX) : 0;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = clampOffset(offsetX);
    }

    public int getOffsetY() {
        return offsetY != null ? clampOffset(offsetY) : 0;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = clampOffset(offsetY);
    }

    /**
     * Limits an offset to -200..200. For example, 350 becomes 200, -500 becomes -200, and 50 is
     * kept.
     */
    private static int clampOffset(int v) {
        return Math.max(-200, Math.min(200, v));
    }

    /**
     * True when at least one of the five DISPLAY_FEATURES keys is on. A fresh instance returns
     * true because none of them is a disabled default.
     */
    public boolean hasAnyEnabled() {
        return features.hasAnyEnabled(DISPLAY_FEATURES);
    }
}
