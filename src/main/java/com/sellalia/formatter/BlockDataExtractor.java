/*
 * Gathers what the display modes need about a looked-at block into one immutable BlockData.
 * extract resolves the block type and its item, then derives the source pack, the craft benches
 * and the first recipe's ingredients through the shared recipe cache. It then tries farming,
 * processing and container data in that priority, and adds augment and area-protection info when
 * the block settings allow it. sample runs the same item-based steps for a block type id given
 * directly, taking the stateful parts from the caller instead of the world. Null settings count as
 * every toggle being on.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.cache.ContainerCache;
import com.sellalia.cache.CraftingSource;
import com.sellalia.cache.RecipeCache;
import com.sellalia.cache.RecipeIngredient;
import com.sellalia.cache.RecipeIngredients;
import com.sellalia.config.BlockDisplayDetails;
import com.sellalia.config.FarmingDisplayDetails;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.core.ServiceLocator;
import com.sellalia.model.AugmentDisplayData;
import com.sellalia.model.ContainerDisplayData;
import com.sellalia.model.FarmingDisplayData;
import com.sellalia.model.ItemDisplayData;
import com.sellalia.model.ProcessingDisplayData;
import com.sellalia.model.RaycastResult;
import com.sellalia.util.AreaRules;
import com.sellalia.util.BlockFinder;
import com.sellalia.util.SafeOperations;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Extracts raw display data for a block being looked at.
 * Produces {@link BlockData} for consumption by the mode-specific
 * {@link InfoTextRenderer} implementations.
 */
public final class BlockDataExtractor {

    private BlockDataExtractor() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Pre-extracted display data for a block.
     */
    public static final class BlockData {
        /**
         * All fields are final and set only by the constructor. blockType is null for an
         * unrecognized block name, item and iconId are null when no item maps to the block, and
         * the two text fields are null when no pack name or crafting source applies.
         */
        @Nullable final BlockType blockType;
        @Nullable final Item item;
        @Nullable final String iconId;
        @Nullable final String sourceText;
        @Nullable final String craftableText;
        final ItemDisplayData itemDisplayData;
        /**
         * extract sets at most one of farming, processing and container data, because processing
         * and container lookups run only without farming data, and container data only without
         * processing data.
         */
        final FarmingDisplayData farmingData;
        final ProcessingDisplayData processingData;
        final ContainerDisplayData containerData;
        final AugmentDisplayData augmentData;
        /**
         * extract leaves this as an empty list when the block has farming data, when no live state
         * holder is found, when a cached container summary is used, or when the bench augment
         * toggle is off.
         */
        final List<String> benchAugments;
        /**
         * extract sets this to an empty string when the area-protection toggle is off.
         */
        final String protection;

        BlockData(@Nullable BlockType blockType,
                  @Nullable Item item,
                  @Nullable String iconId,
                  @Nullable String sourceText,
                  @Nullable String craftableText,
                  ItemDisplayData itemDisplayData,
                  FarmingDisplayData farmingData,
                  ProcessingDisplayData processingData,
                  ContainerDisplayData containerData,
                  AugmentDisplayData augmentData,
                  List<String> benchAugments,
                  String protection) {
            this.blockType = blockType;
            this.item = item;
            this.iconId = iconId;
            this.sourceText = sourceText;
            this.craftableText = craftableText;
            this.itemDisplayData = itemDisplayData;
            this.farmingData = farmingData;
            this.processingData = processingData;
            this.containerData = containerData;
            this.augmentData = augmentData;
            this.benchAugments = benchAugments;
            this.protection = protection;
        }

        @Nullable public BlockType getBlockType() { return blockType; }
        @Nullable public Item getItem() { return item; }
        @Nullable public String getIconId() { return iconId; }
        @Nullable public String getSourceText() { return sourceText; }
        @Nullable public String getCraftableText() { return craftableText; }
        @Nullable public ItemDisplayData getItemDisplayData() { return itemDisplayData; }
        @Nullable public FarmingDisplayData getFarmingData() { return farmingData; }
        @Nullable public ProcessingDisplayData getProcessingData() { return processingData; }
        @Nullable public ContainerDisplayData getContainerData() { return containerData; }
        @Nullable public AugmentDisplayData getAugmentData() { return augmentData; }
        public List<String> getBenchAugments() { return benchAugments; }
        public String getProtection() { return protection; }
    }

    /**
     * Builds a BlockData from explicitly provided values (no ECS access).
     */
    @Nullable
    public static BlockData sample(String blockTypeId,
                                   @Nullable FarmingDisplayData farmingData,
                                   @Nullable ProcessingDisplayData processingData,
                                   @Nullable ContainerDisplayData containerData,
                                   @Nullable AugmentDisplayData augmentData,
                                   List<String> benchAugments,
                                   String protection) {
        // Unlike extract, an unknown block type id returns null here instead of a BlockData with a
        // null type.
        BlockType blockType = BlockType.fromString(blockTypeId);
        if (blockType == null) return null;

        Item item = BlockFinder.itemOf(blockType);
        String iconId = item != null ? item.getId() : null;
        String sourceText = deriveSourceText(blockType, item);
        String craftableText = deriveCraftableText(iconId);
        // The item id serves as both the icon and the recipe lookup key, matching extract.
        ItemDisplayData itemDisplayData = deriveItemDisplayData(iconId);

        return new BlockData(blockType, item, iconId, sourceText, craftableText, itemDisplayData, farmingData, processingData, containerData, augmentData, benchAugments, protection);
    }

    /**
     * Extracts all display data for a block hit.
     *
     * @param hit            raycast result (must be a block)
     * @param store          entity store for ECS access
     * @param simpleSettings mode-specific settings (nullable, uses defaults)
     * @return extracted block data, or null if the hit is not a block
     */
    @Nullable
    public static BlockData extract(RaycastResult hit,
                                    Store<EntityStore> store,
                                    @Nullable SimpleDisplaySettings simpleSettings) {
        return extract(hit, store, simpleSettings, null);
    }

    /**
     * Extracts all display data for a block hit, optionally using a {@link ContainerCache}
     * to avoid repeated live item-container queries.
     *
     * @param hit            raycast result (must be a block)
     * @param store          entity store for ECS access
     * @param simpleSettings mode-specific settings (nullable, uses defaults)
     * @param containerCache container summary cache (nullable)
     * @return extracted block data, or null if the hit is not a block
     */
    @Nullable
    public static BlockData extract(RaycastResult hit,
                                    Store<EntityStore> store,
                                    @Nullable SimpleDisplaySettings simpleSettings,
                                    @Nullable ContainerCache containerCache) {
        // Entity hits and hits without a name return null; DisplayContextExtractor sends only
        // block hits here.
        if (hit == null || hit.isEntity() || hit.getName() == null) return null;

        // This may be null for an unrecognized name. The farming and protection steps check for
        // null, so a BlockData is still built.
        BlockType blockType = BlockType.fromString(hit.getName());

        // Resolve item + icon once — shared by source, craftable, and item display data
        Item item = BlockFinder.itemOf(blockType);

        // The icon and the recipe key both come from the item id, so a block with no matching item
        // gets no icon, no craftable text and no ingredients.
        String iconId = item != null ? item.getId() : null;
        String sourceText = deriveSourceText(blockType, item);
        String craftItemId = (item != null) ? item.getId() : null;
        String craftableText = deriveCraftableText(craftItemId);
        ItemDisplayData itemDisplayData = deriveItemDisplayData(craftItemId);

        FarmingDisplayData farmingData = null;
        // Farming data is only looked up for block types that declare farming. When no settings
        // are given, freshly constructed default farming details are used.
        if (blockType != null && blockType.getFarming() != null) {
            FarmingDisplayDetails farmingSettings = (simpleSettings != null)
                    ? simpleSettings.getFarming() : new FarmingDisplayDetails();
            farmingData = SellaliaFarmingInfoFormatter.getFarmingDisplayData(hit, store, farmingSettings);
        }

        ProcessingDisplayData processingData = null;
        ContainerDisplayData containerData = null;
        List<String> benchAugments = List.of();

        // Processing and container lookups run only when farming produced nothing. This includes a
        // farming block whose formatter returned null.
        if (farmingData == null) {
            // Try cache first, then fall back to live query
            if (containerCache != null && hit.getPosition() != null) {
                // A cached summary for this position skips the live holder entirely, so on a cache
                // hit processingData stays null and benchAugments stays empty.
                containerData = containerCache.get(hit.getPosition());
            }
            if (containerData == null) {
                // Reached on a cache miss, or when there is no cache or no hit position.
                Holder<ChunkStore> blockHolder = BlockStateResolver.resolve(hit, store);
                if (blockHolder != null) {
                    // Bench augments are read whenever settings are absent; otherwise they are
                    // read only if the workbench toggle is on.
                    if (simpleSettings == null || simpleSettings.getWorkbench().isShowBenchAugments()) {
                        benchAugments = SellaliaAugmentInfoFormatter.getBenchAugments(blockHolder);
                    }
                    processingData = SellaliaProcessingInfoFormatter.getProcessingDisplayDataFromState(blockHolder);
                    // Container data is read only when the block is not a processing station. Only
                    // container summaries are written to the cache, so processing data is read
                    // again from the live holder on each call.
                    if (processingData == null) {
                        containerData = SellaliaContainerInfoFormatter.getContainerDisplayDataFromState(blockHolder);
                        if (containerData != null && containerCache != null && hit.getPosition() != null) {
                            containerCache.put(hit.getPosition(), containerData);
                        }
                    }
                }
            }
        }

        // Block feature toggles
        BlockDisplayDetails blockSettings = (simpleSettings != null) ? simpleSettings.getBlock() : null;
        AugmentDisplayData augmentData = null;
        // Augment and protection info are each included when no block settings exist or when their
        // own toggle is set. Both run for every block, farming blocks included.
        if (blockSettings == null || blockSettings.isShowAugmentInfo()) {
            World world = BlockStateResolver.getWorld(store);
            augmentData = SellaliaAugmentInfoFormatter.getAugmentDisplayData(world, hit.getPosition());
        }
        // Stays empty when the protection toggle is off. For an unknown block, the block type id
        // is passed as null.
        String protection = "";
        if (blockSettings == null || blockSettings.isShowAreaProtection()) {
            protection = AreaRules.describeBlockProtection(store, hit.getPosition(), blockType != null ? blockType.getId() : null);
        }

        return new BlockData(blockType, item, iconId, sourceText, craftableText, itemDisplayData, farmingData, processingData, containerData, augmentData, benchAugments, protection);
    }

    /**
     * Prefers the item's asset pack over the block type's. Each pack lookup goes through
     * SafeOperations.safely with null as the fallback, and a missing asset map also gives null.
     * resolveSourceName then falls back to the asset id itself. Returns null when neither an item
     * nor a block type is known.
     */
    private static String deriveSourceText(@Nullable BlockType blockType, @Nullable Item item) {
        if (item != null) {
            String packKey = SafeOperations.safely(
                () -> Item.getAssetMap() == null ? null : Item.getAssetMap().getAssetPack(item.getId()),
                null,
                "Failed to read item asset pack"
            );
            return resolveSourceName(packKey, item.getId());
        }

        if (blockType != null) {
            String packKey = SafeOperations.safely(
                () -> BlockType.getAssetMap() == null ? null : BlockType.getAssetMap().getAssetPack(blockType.getId()),
                null,
                "Failed to read block asset pack"
            );
            return resolveSourceName(packKey, blockType.getId());
        }

        return null;
    }

    /**
     * Lists the crafting benches for the item: up to the first two unique sources by name, then a
     * count of the rest. Example: sources A, B, C give "A, B +1", and a single source gives just
     * its name. Returns null for a blank id, an uninitialized recipe cache, or no sources.
     */
    @Nullable
    private static String deriveCraftableText(@Nullable String itemId) {
        if (itemId == null || itemId.isBlank()) return null;

        RecipeCache recipeCache = ServiceLocator.recipes();
        if (recipeCache == null) return null;

        List<CraftingSource> sources = recipeCache.getUniqueCraftingSources(itemId);
        if (sources.isEmpty()) return null;

        StringBuilder benchNames = new StringBuilder();
        for (int i = 0; i < sources.size() && i < 2; i++) {
            CraftingSource source = sources.get(i);
            if (benchNames.length() > 0) benchNames.append(", ");
            String benchName = source.getBenchId();
            if (benchName != null) {
                benchName = FormatUtils.formatBenchName(benchName);
            } else {
                benchName = source.getBenchType().name();
            }
            benchNames.append(benchName);
        }
        // Example: five sources show two names followed by " +3".
        if (sources.size() > 2) {
            benchNames.append(" +").append(sources.size() - 2);
        }

        return benchNames.toString();
    }

    /**
     * Uses only the first recipe's ingredients and counts the rest. Example: three recipes give
     * the first recipe's ingredients with extraRecipes set to 2. With no id, no cache or no
     * recipes, ingredients stay null and the count is 0. The last two constructor values are
     * always 0.0 here.
     */
    private static ItemDisplayData deriveItemDisplayData(@Nullable String itemId) {
        List<RecipeIngredient> ingredients = null;
        int extraRecipes = 0;

        if (itemId != null) {
            RecipeCache recipeCache = ServiceLocator.recipes();
            if (recipeCache != null) {
                List<RecipeIngredients> recipes = recipeCache.getRecipeIngredients(itemId);
                if (!recipes.isEmpty()) {
                    RecipeIngredients first = recipes.get(0);
                    ingredients = first.getIngredients();
                    extraRecipes = recipes.size() - 1;
                }
            }
        }

        return new ItemDisplayData(ingredients, extraRecipes, 0.0, 0.0);
    }

    /**
     * Tries the pack key first and falls back to the asset id only when the key yields no name.
     * "hytale" in any letter case is returned as "Hytale".
     */
    @Nullable
    private static String resolveSourceName(@Nullable String packKey, String assetId) {
        String source = extractSourceName(packKey);
        if (source == null) {
            source = extractSourceName(assetId);
        }
        if (source == null || source.isBlank()) {
            return null;
        }
        return "hytale".equalsIgnoreCase(source) ? "Hytale" : source;
    }

    /**
     * Trims the value, removes one leading asterisk, and cuts everything from the first colon on.
     * Example: " *MyPack:Extras " becomes "MyPack". A value of just "*", or one that starts with
     * ":", gives null.
     */
    @Nullable
    private static String extractSourceName(@Nullable String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        if (trimmed.startsWith("*")) {
            trimmed = trimmed.substring(1);
        }
        int colonIndex = trimmed.indexOf(':');
        if (colonIndex >= 0) {
            trimmed = trimmed.substring(0, colonIndex);
        }
        if (trimmed.isBlank()) {
            return null;
        }
        return trimmed;
    }
}
