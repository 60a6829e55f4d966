/*
 * Stores on/off switches for twenty block and item details in one FeatureSettings, keyed by short
 * string names. Each getter and setter is a thin wrapper that reads or writes a single key.
 * hasAnyEnabled asks FeatureSettings whether any of the twenty keys is on. All state sits in the
 * single features field, so there is nothing else to keep consistent.
 */
package com.sellalia.config;

/**
 * Configuration for block and item information display.
 * Controls which details are shown when looking at a block or inventory item.
 */
public class BlockDisplayDetails {
    
    // Keys for feature registry
    private static final String SHOW_BLOCK_ID = "blockId";
    /**
     * The string values, not the constant names, are the keys FeatureSettings is queried with;
     * changing one makes its getter and setter reach a different entry.
     */
    private static final String SHOW_DROPS = "drops";
    private static final String SHOW_MAX_STACK = "maxStack";
    private static final String SHOW_QUALITY_LEVEL = "qualityLevel";
    private static final String SHOW_FUEL_QUALITY = "fuelQuality";
    private static final String SHOW_TOOL_INFO = "toolInfo";
    private static final String SHOW_CRAFTING_SOURCES = "craftingSources";
    private static final String SHOW_MOD_SOURCE = "modSource";
    private static final String SHOW_RECIPE_INGREDIENTS = "recipeIngredients";
    private static final String SHOW_AUGMENT_INFO = "augmentInfo";
    private static final String SHOW_AREA_PROTECTION = "areaProtection";
    private static final String SHOW_ITEM_ID = "itemId";
    private static final String SHOW_ITEM_QUANTITY = "itemQuantity";
    private static final String SHOW_ITEM_RARITY = "itemRarity";
    private static final String SHOW_ITEM_TYPE = "itemType";
    private static final String SHOW_ITEM_DURABILITY = "itemDurability";
    private static final String SHOW_ITEM_ABILITY = "itemAbility";
    private static final String SHOW_MEMORIES = "memories";
    private static final String SHOW_TELEPORTER = "teleporter";
    private static final String SHOW_GATEWAY = "gateway";
    
    /**
     * Must list every key above, because hasAnyEnabled only checks keys in this array; a feature
     * left out would be ignored there even when switched on. It holds all twenty keys now.
     */
    private static final String[] FEATURES = {
        SHOW_BLOCK_ID, SHOW_DROPS, SHOW_MAX_STACK,
        SHOW_QUALITY_LEVEL, SHOW_FUEL_QUALITY, SHOW_TOOL_INFO,
        SHOW_CRAFTING_SOURCES, SHOW_MOD_SOURCE, SHOW_RECIPE_INGREDIENTS,
        SHOW_AUGMENT_INFO, SHOW_AREA_PROTECTION,
        SHOW_ITEM_ID, SHOW_ITEM_QUANTITY, SHOW_ITEM_RARITY, SHOW_ITEM_TYPE,
        SHOW_ITEM_DURABILITY, SHOW_ITEM_ABILITY, SHOW_MEMORIES,
        SHOW_TELEPORTER, SHOW_GATEWAY
    };

    /**
     * Built from eight of the twenty keys: blockId, drops, maxStack, qualityLevel, fuelQuality,
     * toolInfo, craftingSources and recipeIngredients. The other twelve, including modSource and
     * every item key, are not passed, and this call alone decides the list a new instance starts
     * from.
     */
    private FeatureSettings features = new FeatureSettings(
        SHOW_BLOCK_ID, SHOW_DROPS, SHOW_MAX_STACK, 
        SHOW_QUALITY_LEVEL, SHOW_FUEL_QUALITY, SHOW_TOOL_INFO,
        SHOW_CRAFTING_SOURCES, SHOW_RECIPE_INGREDIENTS
    );

    // Getters
    public boolean isShowBlockId() { return features.isEnabled(SHOW_BLOCK_ID); }
    /**
     * Each getter calls isEnabled with its own constant, so a getter and setter pair agree only
     * while both name the same constant. A line copied without changing its key would link two
     * features.
     */
    public boolean isShowDrops() { return features.isEnabled(SHOW_DROPS); }
    public boolean isShowMaxStack() { return features.isEnabled(SHOW_MAX_STACK); }
    public boolean isShowQualityLevel() { return features.isEnabled(SHOW_QUALITY_LEVEL); }
    public boolean isShowFuelQuality() { return features.isEnabled(SHOW_FUEL_QUALITY); }
    public boolean isShowToolInfo() { return features.isEnabled(SHOW_TOOL_INFO); }
    public boolean isShowCraftingSources() { return features.isEnabled(SHOW_CRAFTING_SOURCES); }
    public boolean isShowModSource() { return features.isEnabled(SHOW_MOD_SOURCE); }
    public boolean isShowRecipeIngredients() { return features.isEnabled(SHOW_RECIPE_INGREDIENTS); }
    public boolean isShowAugmentInfo() { return features.isEnabled(SHOW_AUGMENT_INFO); }
    public boolean isShowAreaProtection() { return features.isEnabled(SHOW_AREA_PROTECTION); }
    public boolean isShowItemId() { return features.isEnabled(SHOW_ITEM_ID); }
    public boolean isShowItemQuantity() { return features.isEnabled(SHOW_ITEM_QUANTITY); }
    public boolean isShowItemRarity() { return features.isEnabled(SHOW_ITEM_RARITY); }
    public boolean isShowItemType() { return features.isEnabled(SHOW_ITEM_TYPE); }
    public boolean isShowItemDurability() { return features.isEnabled(SHOW_ITEM_DURABILITY); }
    public boolean isShowItemAbility() { return features.isEnabled(SHOW_ITEM_ABILITY); }
    public boolean isShowMemories() { return features.isEnabled(SHOW_MEMORIES); }
    public boolean isShowTeleporter() { return features.isEnabled(SHOW_TELEPORTER); }
    public boolean isShowGateway() { return features.isEnabled(SHOW_GATEWAY); }

    // Setters
    public void setShowBlockId(boolean showBlockId) { features.setEnabled(SHOW_BLOCK_ID, showBlockId); }
    /**
     * Setters write straight through to FeatureSettings with no checks; any boolean is accepted,
     * and the last write wins.
     */
    public void setShowDrops(boolean showDrops) { features.setEnabled(SHOW_DROPS, showDrops); }
    public void setShowMaxStack(boolean showMaxStack) { features.setEnabled(SHOW_MAX_STACK, showMaxStack); }
    public void setShowQualityLevel(boolean showQualityLevel) { features.setEnabled(SHOW_QUALITY_LEVEL, showQualityLevel); }
    public void setShowFuelQuality(boolean showFuelQuality) { features.setEnabled(SHOW_FUEL_QUALITY, showFuelQuality); }
    public void setShowToolInfo(boolean showToolInfo) { features.setEnabled(SHOW_TOOL_INFO, showToolInfo); }
    public void setShowCraftingSources(boolean showCraftingSources) { features.setEnabled(SHOW_CRAFTING_SOURCES, showCraftingSources); }
    public void setShowModSource(boolean showModSource) { features.setEnabled(SHOW_MOD_SOURCE, showModSource); }
    public void setShowRecipeIngredients(boolean showRecipeIngredients) { features.setEnabled(SHOW_RECIPE_INGREDIENTS, showRecipeIngredients); }
    public void setShowAugmentInfo(boolean showAugmentInfo) { features.setEnabled(SHOW_AUGMENT_INFO, showAugmentInfo); }
    public void setShowAreaProtection(boolean showAreaProtection) { features.setEnabled(SHOW_AREA_PROTECTION, showAreaProtection); }
    public void setShowItemId(boolean showItemId) { features.setEnabled(SHOW_ITEM_ID, showItemId); }
    public void setShowItemQuantity(boolean showItemQuantity) { features.setEnabled(SHOW_ITEM_QUANTITY, showItemQuantity); }
    public void setShowItemRarity(boolean showItemRarity) { features.setEnabled(SHOW_ITEM_RARITY, showItemRarity); }
    public void setShowItemType(boolean showItemType) { features.setEnabled(SHOW_ITEM_TYPE, showItemType); }
    public void setShowItemDurability(boolean showItemDurability) { features.setEnabled(SHOW_ITEM_DURABILITY, showItemDurability); }
    public void setShowItemAbility(boolean showItemAbility) { features.setEnabled(SHOW_ITEM_ABILITY, showItemAbility); }
    public void setShowMemories(boolean showMemories) { features.setEnabled(SHOW_MEMORIES, showMemories); }
    public void setShowTeleporter(boolean showTeleporter) { features.setEnabled(SHOW_TELEPORTER, showTeleporter); }
    public void setShowGateway(boolean showGateway) { features.setEnabled(SHOW_GATEWAY, showGateway); }

    /**
     * Checks the full FEATURES list, so the eight keys given to the constructor carry no extra
     * weight here.
     */
    public boolean hasAnyEnabled() {
        return features.hasAnyEnabled(FEATURES);
    }
}
