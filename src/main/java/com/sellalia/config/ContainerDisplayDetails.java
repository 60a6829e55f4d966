/*
 * Holds three on/off switches for container details in a FeatureSettings instance, plus a cap on
 * how many items to list. Getters and setters pair up on one key each, and hasAnyEnabled checks
 * all three keys in FEATURES.
 */
package com.sellalia.config;

/**
 * Which container info types to show when looking at chests/barrels. Backed by a feature map.
 */
public class ContainerDisplayDetails {

    private static final String SHOW_ITEM_COUNT = "itemCount";
    private static final String SHOW_ITEM_LIST = "itemList";
    private static final String SHOW_SLOT_GRID = "slotGrid";

    private static final String[] FEATURES = {SHOW_ITEM_COUNT, SHOW_ITEM_LIST, SHOW_SLOT_GRID};

    private FeatureSettings features = new FeatureSettings(SHOW_ITEM_COUNT, SHOW_ITEM_LIST);
    private int maxItemsToShow = 5;

    public boolean isShowItemCount() { return features.isEnabled(SHOW_ITEM_COUNT); }

    public boolean isShowItemList() { return features.isEnabled(SHOW_ITEM_LIST); }

    public boolean isShowSlotGrid() { return features.isEnabled(SHOW_SLOT_GRID); }

    /**
     * The setter stores the raw value and the clamp to 1..20 happens only here, so 0 reads back as
     * 1, 50 as 20 and 7 as 7.
     */
    public int getMaxItemsToShow() { return Math.max(1, Math.min(maxItemsToShow, 20)); }

    public void setShowItemCount(boolean show) { features.setEnabled(SHOW_ITEM_COUNT, show); }
    public void setShowItemList(boolean show) { features.setEnabled(SHOW_ITEM_LIST, show); }
    public void setShowSlotGrid(boolean show) { features.setEnabled(SHOW_SLOT_GRID, show); }
    public void setMaxItemsToShow(int max) { this.maxItemsToShow = max; }

    public boolean hasAnyEnabled() {
        return features.hasAnyEnabled(FEATURES);
    }

    /**
     * Depends only on features, so two instances that differ only in maxItemsToShow give the same
     * hash.
     */
    @Override
    public int hashCode() {
        return features.hashCode();
    }
}
