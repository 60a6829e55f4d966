package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Map;

/**
 * Stand-in for the game server's API: an item asset. Every property is plain state, set by whoever
 * loads the asset; the sub-configs (tool, weapon, armor, glider, utility, portal key, ability) are
 * null for an item that is not of that kind.
 */
public class Item {

    private static final IndexedLookupTableAssetMap<String, Item> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;
    private int qualityIndex;
    private int itemLevel;
    private int maxStack = 1;
    private double maxDurability;
    private double fuelQuality;
    private boolean consumable;
    private boolean variant;
    private boolean dropsOnDeath;
    private String[] categories;
    private String blockId;
    private String translationKey;
    private String descriptionTranslationKey;
    private ItemTranslationProperties translationProperties;
    private String icon;
    private String model;
    private String texture;
    private float scale = 1.0F;
    private String reticleId;
    private boolean clipsGeometry;
    private boolean renderDeployablePreview;
    private String[] resourceTypes;
    private String soundEventId;
    private int itemSoundSetIndex;
    private String droppedItemAnimation;
    private Map<InteractionType, String> interactions;
    private boolean usePlayerAnimations;
    private String playerAnimationsId;
    private Map<String, String> interactionVars;
    private Object interactionConfig;
    private Object itemStackContainerConfig;
    private Object pullbackConfig;
    private Tool tool;
    private Weapon weapon;
    private ItemArmor armor;
    private Glider glider;
    private Utility utility;
    private String portalKey;
    private ItemAbility ability;

    public Item(String id) {
        this.id = id;
    }

    /** The loaded items by id. */
    public static IndexedLookupTableAssetMap<String, Item> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
    public int getQualityIndex() { return qualityIndex; }
    public void setQualityIndex(int qualityIndex) { this.qualityIndex = qualityIndex; }
    public int getItemLevel() { return itemLevel; }
    public int getMaxStack() { return maxStack; }
    public void setMaxStack(int maxStack) { this.maxStack = maxStack; }
    public double getMaxDurability() { return maxDurability; }
    public void setMaxDurability(double maxDurability) { this.maxDurability = maxDurability; }
    public double getFuelQuality() { return fuelQuality; }
    public void setFuelQuality(double fuelQuality) { this.fuelQuality = fuelQuality; }
    public boolean isConsumable() { return consumable; }
    public void setConsumable(boolean consumable) { this.consumable = consumable; }
    public boolean isVariant() { return variant; }
    public boolean dropsOnDeath() { return dropsOnDeath; }
    public String[] getCategories() { return categories; }
    /** True when the item places a block. */
    public boolean hasBlockType() { return blockId != null; }
    public String getBlockId() { return blockId; }
    public void setBlockId(String blockId) { this.blockId = blockId; }
    public String getTranslationKey() { return translationKey; }
    public void setTranslationKey(String translationKey) { this.translationKey = translationKey; }
    public String getDescriptionTranslationKey() { return descriptionTranslationKey; }
    public ItemTranslationProperties getTranslationProperties() { return translationProperties; }
    public void setTranslationProperties(ItemTranslationProperties properties) { this.translationProperties = properties; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getModel() { return model; }
    public String getTexture() { return texture; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public String getReticleId() { return reticleId; }
    public boolean getClipsGeometry() { return clipsGeometry; }
    public boolean getRenderDeployablePreview() { return renderDeployablePreview; }
    public String[] getResourceTypes() { return resourceTypes; }
    public String getSoundEventId() { return soundEventId; }
    public int getItemSoundSetIndex() { return itemSoundSetIndex; }
    public String getDroppedItemAnimation() { return droppedItemAnimation; }
    /** The root interaction id for each way of using the item. */
    public Map<InteractionType, String> getInteractions() { return interactions; }
    public void setInteractions(Map<InteractionType, String> interactions) { this.interactions = interactions; }
    public boolean getUsePlayerAnimations() { return usePlayerAnimations; }
    public String getPlayerAnimationsId() { return playerAnimationsId; }
    public Map<String, String> getInteractionVars() { return interactionVars; }
    public Object getInteractionConfig() { return interactionConfig; }
    public Object getItemStackContainerConfig() { return itemStackContainerConfig; }
    public Object getPullbackConfig() { return pullbackConfig; }
    public Tool getTool() { return tool; }
    public Weapon getWeapon() { return weapon; }
    public ItemArmor getArmor() { return armor; }
    public void setArmor(ItemArmor armor) { this.armor = armor; }
    public Glider getGlider() { return glider; }
    public Utility getUtility() { return utility; }
    /** The portal type this key opens, or null for an item that is no portal key. */
    public String getPortalKey() { return portalKey; }
    public ItemAbility getAbility() { return ability; }
    public void setAbility(ItemAbility ability) { this.ability = ability; }

    @Override
    public String toString() {
        return "Item{" + id + "}";
    }

    /** The tool config: mining speed and the block specs it works on. */
    public static class Tool {
        private final float speed;
        private final String[] specs;

        public Tool(float speed, String[] specs) {
            this.speed = speed;
            this.specs = specs;
        }

        public float getSpeed() { return speed; }
        public String[] getSpecs() { return specs; }
    }

    /** The weapon config: stat modifiers while held, by stat index, and the stats cleared on use. */
    public static class Weapon {
        private final Int2ObjectMap<StaticModifier[]> statModifiers;
        private final String[] entityStatsToClear;

        public Weapon(Int2ObjectMap<StaticModifier[]> statModifiers, String[] entityStatsToClear) {
            this.statModifiers = statModifiers;
            this.entityStatsToClear = entityStatsToClear;
        }

        public Int2ObjectMap<StaticModifier[]> getStatModifiers() { return statModifiers; }
        public String[] getEntityStatsToClear() { return entityStatsToClear; }
    }

    /** The glider config. */
    public static class Glider {
        private final float speed;
        private final float terminalVelocity;

        public Glider(float speed, float terminalVelocity) {
            this.speed = speed;
            this.terminalVelocity = terminalVelocity;
        }

        public float getSpeed() { return speed; }
        public float getTerminalVelocity() { return terminalVelocity; }
    }

    /** The utility-slot config. */
    public static class Utility {
        private final boolean usable;
        private final boolean compatible;

        public Utility(boolean usable, boolean compatible) {
            this.usable = usable;
            this.compatible = compatible;
        }

        public boolean isUsable() { return usable; }
        public boolean isCompatible() { return compatible; }
    }
}
