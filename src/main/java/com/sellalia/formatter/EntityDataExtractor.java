package com.sellalia.formatter;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.DisplayNameComponent;
import com.hypixel.hytale.server.core.modules.entity.component.FromPrefab;
import com.hypixel.hytale.server.core.modules.entity.component.Invulnerable;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.WorldGenId;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.prefab.PrefabCopyableComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.components.SpawnBeaconReference;
import com.hypixel.hytale.server.npc.components.SpawnMarkerReference;
import com.hypixel.hytale.server.npc.components.StepComponent;
import com.hypixel.hytale.server.npc.components.Timers;
import com.sellalia.cache.CraftingSource;
import com.sellalia.cache.EntityDataCache;
import com.sellalia.cache.RecipeCache;
import com.sellalia.cache.RecipeIngredient;
import com.sellalia.cache.RecipeIngredients;
import com.sellalia.core.ServiceLocator;
import com.sellalia.model.EntityStatDisplayData;
import com.sellalia.model.ItemDisplayData;
import com.sellalia.model.RaycastResult;
import com.sellalia.util.SafeOperations;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Extracts entity data from raycast results.
 *
 * <p>This class centralizes the logic for accessing entity components
 * from the ECS.
 *
 * <p>Extracted data includes:
 * <ul>
 *   <li>Display name component</li>
 *   <li>Item stack and item definition (for items)</li>
 *   <li>Model/bounding box components</li>
 *   <li>NPC and prefab markers</li>
 *   <li>Portrait path (for icon rendering)</li>
 * </ul>
 */
public final class EntityDataExtractor {

    /**
     * Throwing here also blocks instantiation through reflection, not just from outside the class.
     */
    private EntityDataExtractor() {
        // Utility class
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Container for entity component data extracted from a raycast result.
     *
     * <p>All fields are pre-extracted and ready for use. Components not present
     * on the entity will be null.
     *
     * <p><b>Pre-computed Fields:</b>
     * <ul>
     *   <li>{@code iconId} - For items: the item ID. For non-items: null.</li>
     *   <li>{@code npcPortraitPath} - The icon path from the entity's ModelAsset, if any.</li>
     *   <li>{@code sourceText} - The formatted asset source (e.g., "hytale" -> "Hytale").</li>
     * </ul>
     *
     * <p>All fields are package-private, accessed through getter methods which provide
     * null-safety annotations (@Nullable).
     */
    public static final class EntityData {
        // Item components (present for dropped items)
        final ItemStack itemStack;
        final Item item;

        // Standard components
        final DisplayNameComponent nameComponent;
        final ModelComponent modelComponent;
        final BoundingBox boundingBox;
        final PlayerRef playerRef;
        final EntityStatMap statMap;
        final EffectControllerComponent effectController;

        // Dynamic state components
        final boolean invulnerable;

        // WorldGen identification
        final WorldGenId worldGenId;

        // Marker components (entity type indicators)
        final boolean fromPrefab;
        final boolean prefabCopyable;
        final boolean npcMarker;
        final boolean npcStep;
        final boolean npcTimers;

        // Display paths (extracted at data-gather time)
        final String iconId;           // For items: the item ID
        final String npcPortraitPath;  // Icon path from the model asset

        // Pre-computed item display data (computed at data-gather time)
        final String sourceText;              // Formatted asset source like "Hytale"
        /**
         * At most two names plus a "+N" remainder. This is null when the item has no crafting
         * source or when there is no item.
         */
        final String craftableText;           // Formatted: "Workbench, Furnace +1" or null
        /**
         * This is null for non-items built by extractFromRef only when derivation is skipped. In
         * practice it is always built, with empty fields when there is no item.
         */
        final ItemDisplayData itemDisplayData; // Recipe ingredients, durability (for items)

        // Pre-computed entity stat data (computed at data-gather time)
        final EntityStatDisplayData entityStatData;  // Health/Stamina/Mana for NPCs/players

        /**
         * The constructor is package-private and copies the references as given, without any
         * validation. Every flag and derived string must already be computed by the caller, as
         * extractFromRef and sample do.
         */
        EntityData(
                ItemStack itemStack,
                Item item,
                DisplayNameComponent nameComponent,
                ModelComponent modelComponent,
                BoundingBox boundingBox,
                PlayerRef playerRef,
                EntityStatMap statMap,
                EffectControllerComponent effectController,
                boolean invulnerable,
                boolean fromPrefab,
                boolean prefabCopyable,
                WorldGenId worldGenId,
                boolean npcMarker,
                boolean npcStep,
                boolean npcTimers,
                String iconId,
                String npcPortraitPath,
                String sourceText,
                String craftableText,
                ItemDisplayData itemDisplayData,
                EntityStatDisplayData entityStatData
        ) {
            this.itemStack = itemStack;
            this.item = item;
            this.nameComponent = nameComponent;
            this.modelComponent = modelComponent;
            this.boundingBox = boundingBox;
            this.playerRef = playerRef;
            this.statMap = statMap;
            this.effectController = effectController;
            this.invulnerable = invulnerable;
            this.fromPrefab = fromPrefab;
            this.prefabCopyable = prefabCopyable;
            this.worldGenId = worldGenId;
            this.npcMarker = npcMarker;
            this.npcStep = npcStep;
            this.npcTimers = npcTimers;
            this.iconId = iconId;
            this.npcPortraitPath = npcPortraitPath;
            this.sourceText = sourceText;
            this.craftableText = craftableText;
            this.itemDisplayData = itemDisplayData;
            this.entityStatData = entityStatData;
        }

        // ══════════════════════════════════════════════════════════════════════════
        // CONVENIENCE METHODS
        // ══════════════════════════════════════════════════════════════════════════

        /**
         * Check if this entity is probably Hytale NPC.
         */
        public boolean isNpc() {
            // Any one of the three NPC-related components is enough. There is no single definitive
            // NPC component being checked.
            return npcMarker || npcStep || npcTimers;
        }

        /**
         * Check if this entity is from a prefab.
         */
        public boolean isPrefab() {
            return fromPrefab || prefabCopyable;
        }

        /**
         * Check if this entity is an item (dropped item).
         */
        public boolean isItem() {
            // The emptiness check is repeated because sample() can pass an empty stack through
            // unchanged. extractFromRef already replaces empty stacks with null.
            return itemStack != null && !itemStack.isEmpty();
        }

        /**
         * Get whether the NPC Step component is present.
         */
        public boolean isNpcStep() {
            return npcStep;
        }

        /**
         * Get whether the NPC Timers component is present.
         */
        public boolean isNpcTimers() {
            return npcTimers;
        }

        // ══════════════════════════════════════════════════════════════════════════
        // GETTERS FOR ALL COMPONENT FIELDS
        // ══════════════════════════════════════════════════════════════════════════

        @Nullable
        public ItemStack getItemStack() {
            return itemStack;
        }

        @Nullable
        public Item getItem() {
            return item;
        }

        @Nullable
        public DisplayNameComponent getNameComponent() {
            return nameComponent;
        }

        @Nullable
        public ModelComponent getModelComponent() {
            return modelComponent;
        }

        @Nullable
        public BoundingBox getBoundingBox() {
            return boundingBox;
        }

        @Nullable
        public PlayerRef getPlayerRef() {
            return playerRef;
        }

        @Nullable
        public EntityStatMap getStatMap() {
            return statMap;
        }

        @Nullable
        public EffectControllerComponent getEffectController() {
            return effectController;
        }

        public boolean isInvulnerable() {
            return invulnerable;
        }

        @Nullable
        public WorldGenId getWorldGenId() {
            return worldGenId;
        }

        @Nullable
        public String getIconId() {
            return iconId;
        }

        @Nullable
        public String getNpcPortraitPath() {
            return npcPortraitPath;
        }

        @Nullable
        public String getSourceText() {
            return sourceText;
        }

        @Nullable
        public String getCraftableText() {
            return craftableText;
        }

        @Nullable
        public ItemDisplayData getItemDisplayData() {
            return itemDisplayData;
        }

        @Nullable
        public EntityStatDisplayData getEntityStatData() {
            return entityStatData;
        }
    }

    /**
     * Extract entity data from a raycast result without caching.
     *
     * @param hit the raycast result
     * @param store the entity store to access components from
     * @return the extracted entity data, or null if the hit is not an entity or component access fails
     */
    @Nullable
    public static EntityData extract(
            @Nullable RaycastResult hit,
            Store<EntityStore> store
    ) {
        // With no cache, the tick argument is never consulted, so 0 is only a placeholder.
        return extract(hit, store, null, 0L);
    }

    /**
     * Extract entity data from a raycast result with optional caching.
     *
     * @param hit the raycast result
     * @param store the entity store to access components from
     * @param cache optional entity data cache for reducing ECS lookups
     * @param currentTick current world tick for cache validation
     * @return the extracted entity data, or null if the hit is not an entity or component access fails
     */
    @Nullable
    public static EntityData extract(
            @Nullable RaycastResult hit,
            Store<EntityStore> store,
            @Nullable EntityDataCache cache,
            long currentTick
    ) {
        // Block hits and misses produce null, the same as a failed lookup.
        if (hit == null || !hit.isEntity()) {
            return null;
        }

        Ref<EntityStore> entityRef = hit.getEntityRef();
        if (entityRef == null) {
            return null;
        }

        // The raycast hit name is passed along only as the last fallback for the source text.
        return extractFromRef(entityRef, store, hit.getName(), cache, currentTick);
    }

    /**
     * Extract entity component data from an entity reference.
     *
     * <p>Component access throwing IllegalStateException results in null.
     *
     * @param entityRef the entity reference
     * @param store the entity store to access components from
     * @param hitName the raycast hit name (may be null)
     * @param cache optional entity data cache
     * @param currentTick current world tick for cache validation
     * @return the extracted entity data, or null if extraction fails or references are invalid
     */
    @Nullable
    private static EntityData extractFromRef(
            @Nullable Ref<EntityStore> entityRef,
            Store<EntityStore> store,
            @Nullable String hitName,
            @Nullable EntityDataCache cache,
            long currentTick
    ) {
        // A null store gives null instead of throwing, even though the public callers don't
        // annotate it as nullable.
        if (entityRef == null || store == null) {
            return null;
        }

        // An IllegalStateException from any component lookup turns the whole result into null,
        // with no partial data. Other exceptions are not caught here.
        try {
            // Extract item components (not cached)
            ItemComponent itemComponent = store.getComponent(entityRef, ItemComponent.getComponentType());
            ItemStack itemStack = itemComponent != null ? itemComponent.getItemStack() : null;
            // An empty stack is treated as no stack at all. The item, icon id and recipe data then
            // stay null, and the entity is handled as a non-item, so it gets entity stats.
            if (itemStack != null && itemStack.isEmpty()) {
                itemStack = null;
            }
            Item item = itemStack != null ? itemStack.getItem() : null;

            // Name component (not cached)
            DisplayNameComponent nameComponent = store.getComponent(
                    entityRef, DisplayNameComponent.getComponentType());

            // WorldGenId, the name and the item components are read from the store on every call.
            // Only the components below go through the cache.
            WorldGenId worldGenId = store.getComponent(entityRef, WorldGenId.getComponentType());

            // ══════════════════════════════════════════════════════════════════════
            // CACHE: Check cache first, fetch components on miss
            // ══════════════════════════════════════════════════════════════════════
            EntityDataCache.CachedComponents cached = cache != null
                    ? cache.get(entityRef, currentTick)
                    : new EntityDataCache.CachedComponents(null, null);

            // ══════════════════════════════════════════════════════════════════════
            // IMMUTABLE COMPONENTS: Use cache or fetch and cache
            // ══════════════════════════════════════════════════════════════════════
            ModelComponent modelComponent;
            BoundingBox bbox;
            PlayerRef playerRef;
            // Invulnerability can change at any time, so it is read from the store on every call.
            boolean invulnerable = store.getComponent(entityRef, Invulnerable.getComponentType()) != null;
            boolean fromPrefab;
            boolean prefabCopyable;
            boolean npcMarker;
            boolean npcStep;
            boolean npcTimers;
            String npcPortraitPath;

            // The immutable and mutable halves are checked independently. A hit on one half with a
            // miss on the other refetches and re-caches only the missing half.
            if (cached.immutable != null) {
                // Cache hit
                modelComponent = cached.immutable.modelComponent;
                bbox = cached.immutable.boundingBox;
                playerRef = cached.immutable.playerRef;
                fromPrefab = cached.immutable.fromPrefab;
                prefabCopyable = cached.immutable.prefabCopyable;
                npcMarker = cached.immutable.npcMarker;
                npcStep = cached.immutable.npcStep;
                npcTimers = cached.immutable.npcTimers;
                npcPortraitPath = cached.immutable.npcPortraitPath;
            } else {
                // Cache miss - fetch from ECS
                modelComponent = store.getComponent(entityRef, ModelComponent.getComponentType());
                bbox = store.getComponent(entityRef, BoundingBox.getComponentType());
                playerRef = store.getComponent(entityRef, PlayerRef.getComponentType());

                // The marker components are reduced to presence flags here. Their values are never
                // read.
                fromPrefab = store.getComponent(entityRef, FromPrefab.getComponentType()) != null;
                prefabCopyable = store.getComponent(entityRef, PrefabCopyableComponent.getComponentType()) != null;
                // Either a spawn marker or a spawn beacon reference counts as the NPC marker. Only
                // the presence of the component matters; its contents are not read.
                npcMarker = store.getComponent(entityRef, SpawnMarkerReference.getComponentType()) != null
                        || store.getComponent(entityRef, SpawnBeaconReference.getComponentType()) != null;
                npcStep = store.getComponent(entityRef, StepComponent.getComponentType()) != null;
                npcTimers = store.getComponent(entityRef, Timers.getComponentType()) != null;
                // The portrait path is stored in the immutable entry. On a cache hit it comes from
                // there and is not resolved again from the model asset.
                npcPortraitPath = resolveNpcPortraitPath(modelComponent);

                // Cache the immutable data
                if (cache != null) {
                    EntityDataCache.ImmutableEntry entry = new EntityDataCache.ImmutableEntry(
                            modelComponent, bbox, playerRef, invulnerable, fromPrefab, prefabCopyable,
                            npcMarker, npcStep, npcTimers, npcPortraitPath
                    );
                    // The entry is keyed by the entity ref and stamped with the current tick,
                    // which the cache uses when validating it on later reads.
                    cache.putImmutable(entityRef, entry, currentTick);
                }
            }

            // ══════════════════════════════════════════════════════════════════════
            // MUTABLE COMPONENTS: Use cache or fetch and cache
            // ══════════════════════════════════════════════════════════════════════
            EntityStatMap statMap;
            EffectControllerComponent effectController;

            if (cached.mutable != null) {
                // Cache hit
                statMap = cached.mutable.statMap;
                effectController = cached.mutable.effectController;
            } else {
                // Cache miss - fetch from ECS
                statMap = store.getComponent(entityRef, EntityStatMap.getComponentType());
                effectController = store.getComponent(entityRef, EffectControllerComponent.getComponentType());

                // Cache the mutable data
                if (cache != null) {
                    // The mutable entry carries the tick both inside the entry and in the put
                    // call.
                    EntityDataCache.MutableEntry entry = new EntityDataCache.MutableEntry(
                            statMap, effectController, currentTick
                    );
                    cache.putMutable(entityRef, entry, currentTick);
                }
            }

            // Extract display data
            String iconId = itemStack != null ? itemStack.getItemId() : null;
            // The source text is derived even for non-items. It falls back through the model asset
            // and then the raycast hit name.
            String sourceText = deriveSourceText(itemStack, item, modelComponent, hitName);

            // Pre-compute item display data
            String itemId = itemStack != null ? itemStack.getItemId() : null;
            String craftableText = deriveCraftableText(itemId);
            ItemDisplayData itemDisplayData = deriveItemDisplayData(itemStack, itemId);

            // Pre-compute entity stat data (for NPCs/players without items)
            EntityStatDisplayData entityStatData = deriveEntityStatData(itemStack, statMap, playerRef != null);

            return new EntityData(
                    itemStack,
                    item,
                    nameComponent,
                    modelComponent,
                    bbox,
                    playerRef,
                    statMap,
                    effectController,
                    invulnerable,
                    fromPrefab,
                    prefabCopyable,
                    worldGenId,
                    npcMarker,
                    npcStep,
                    npcTimers,
                    iconId,
                    npcPortraitPath,
                    sourceText,
                    craftableText,
                    itemDisplayData,
                    entityStatData
            );
        } catch (IllegalStateException e) {
            // Entity may have been removed concurrently
            return null;
        }
    }

    /**
     * Builds an EntityData without touching the ECS. Model, bounding box, player ref, stat map and
     * effect controller are always null, and stats come only from the entityStatData argument. The
     * npcMarker flag is set exactly when no item stack is given, so a sample with no item reports
     * isNpc() as true. An empty stack is kept as-is here, unlike extractFromRef.
     */
    public static EntityData sample(
            @Nullable ItemStack itemStack,
            String hitName,
            @Nullable Message displayName,
            @Nullable String npcPortraitPath,
            @Nullable EntityStatDisplayData entityStatData,
            boolean invulnerable
    ) {
        Item item = itemStack != null ? itemStack.getItem() : null;
        String itemId = itemStack != null ? itemStack.getItemId() : null;
        return new EntityData(
                itemStack,
                item,
                displayName != null ? new DisplayNameComponent(displayName) : null,
                null,
                null,
                null,
                null,
                null,
                invulnerable,
                false, false, null,
                itemStack == null, false, false,
                itemId,
                npcPortraitPath,
                deriveSourceText(itemStack, item, null, hitName),
                deriveCraftableText(itemId),
                deriveItemDisplayData(itemStack, itemId),
                entityStatData
        );
    }

    // ══════════════════════════════════════════════════════════════════════════
    // PRE-COMPUTATION HELPERS
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Derive source text for display (e.g., "Hytale").
     *
     * <p>Uses the item's asset pack for items, the model asset's pack for entities
     * with a model, and falls back to the hit name otherwise.
     *
     * @param itemStack the item stack for items
     * @param item the item definition for items
     * @param modelComponent the model component for entities
     * @param hitName the raycast hit name for entities
     * @return the formatted source text, or null if source cannot be determined
     */
    private static String deriveSourceText(
            ItemStack itemStack,
            Item item,
            ModelComponent modelComponent,
            @Nullable String hitName
    ) {
        // Items take priority over models. When the item's pack lookup yields null,
        // resolveSourceName falls back to the namespace of the item id.
        if (itemStack != null && item != null) {
            String assetPack = SafeOperations.safely(() -> {
                var assetMap = Item.getAssetMap();
                if (assetMap == null) {
                    return null;
                }
                return assetMap.getAssetPack(item.getId());
            }, null, "Failed to read item asset pack");
            return resolveSourceName(assetPack, item.getId());
        }
        // For model-backed entities, the model asset id stands in when the pack is unknown. The
        // hit name is used only when the model has no asset id.
        if (modelComponent != null && modelComponent.getModel() != null) {
            String modelAssetId = modelComponent.getModel().getModelAssetId();
            String assetPack = modelAssetId == null
                    ? null
                    : SafeOperations.safely(() -> {
                        var assetMap = ModelAsset.getAssetMap();
                        if (assetMap == null) {
                            return null;
                        }
                        return assetMap.getAssetPack(modelAssetId);
                    }, null, "Failed to read model asset pack");
            return resolveSourceName(assetPack, modelAssetId != null ? modelAssetId : hitName);
        }
        // With neither an item nor a model, only the hit name's namespace can provide a source. A
        // null hit name gives null.
        return resolveSourceName(null, hitName);
    }

    /**
     * Derive craftable text for display (e.g., "Workbench +1").
     *
     * @param itemId the item ID to look up
     * @return the formatted craftable text, or null if item is not craftable
     */
    @Nullable
    private static String deriveCraftableText(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return null;
        }

        RecipeCache recipeCache = ServiceLocator.recipes();
        if (recipeCache == null) {
            return null;
        }

        List<CraftingSource> sources = recipeCache.getUniqueCraftingSources(itemId);
        if (sources.isEmpty()) {
            return null;
        }

        // Format: "Workbench, Furnace +1"
        StringBuilder sb = new StringBuilder();
        // At most two bench names are listed, and the remainder is shown as a count. For example,
        // five sources give "Workbench, Furnace +3", while two give "Workbench, Furnace" with no
        // suffix.
        for (int i = 0; i < sources.size() && i < 2; i++) {
            CraftingSource source = sources.get(i);
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // A bench id is preferred and formatted for display. Without one, the bench type's
            // enum constant name is used verbatim.
            String shortName = source.getBenchId();
            if (shortName != null) {
                shortName = FormatUtils.formatBenchName(shortName);
            } else {
                shortName = source.getBenchType().name();
            }
            sb.append(shortName);
        }

        if (sources.size() > 2) {
            sb.append(" +").append(sources.size() - 2);
        }

        return sb.toString();
    }

    /**
     * Derive item display data (first recipe's ingredients, number of additional recipes, durability).
     *
     * @param itemStack the item stack (for durability)
     * @param itemId the item ID to look up recipe ingredients
     * @return the item display data (always non-null, fields may be null/zero)
     */
    private static ItemDisplayData deriveItemDisplayData(ItemStack itemStack, String itemId) {
        // When there is no stack, both durability values stay 0.0. The returned object is always
        // non-null.
        double durability = 0.0;
        double maxDurability = 0.0;

        if (itemStack != null) {
            durability = itemStack.getDurability();
            maxDurability = itemStack.getMaxDurability();
        }

        List<RecipeIngredient> ingredients = null;
        int extraRecipeCount = 0;

        // Recipe data is looked up only by item id. Without a RecipeCache from the ServiceLocator,
        // ingredients stay null and the count stays 0.
        if (itemId != null) {
            RecipeCache recipeCache = ServiceLocator.recipes();
            if (recipeCache != null) {
                List<RecipeIngredients> recipes = recipeCache.getRecipeIngredients(itemId);
                if (!recipes.isEmpty()) {
                    RecipeIngredients firstRecipe = recipes.get(0);
                    ingredients = firstRecipe.getIngredients();
                    // This is the number of recipes beyond the first, whose ingredients are shown.
                    // For example, three recipes give a count of 2, and a single recipe gives 0.
                    extraRecipeCount = recipes.size() - 1;
                }
            }
        }

        return new ItemDisplayData(ingredients, extraRecipeCount, durability, maxDurability);
    }

    /**
     * Derive entity stat data for NPCs/players (health/stamina/mana).
     *
     * <p>Returns null for items, as items should not display entity stats.
     *
     * @param itemStack the item stack (entity stats are only derived when null)
     * @param statMap the entity stat map
     * @param isPlayer true if this is a player entity
     * @return the entity stat data, or null if stats are not available
     */
    @Nullable
    private static EntityStatDisplayData deriveEntityStatData(
            ItemStack itemStack,
            EntityStatMap statMap,
            boolean isPlayer
    ) {
        // Items never carry entity stats, even when a stat map is present.
        if (itemStack != null) {
            return null;
        }

        if (statMap == null) {
            return null;
        }

        // Extract health
        EntityStatDisplayData.StatValue health = extractStatValue(
                statMap.get(DefaultEntityStatTypes.getHealth()));

        // Extract players-only stats
        EntityStatDisplayData.StatValue stamina = isPlayer
                ? extractStatValue(statMap.get(DefaultEntityStatTypes.getStamina()))
                : null;
        EntityStatDisplayData.StatValue mana = isPlayer
                ? extractStatValue(statMap.get(DefaultEntityStatTypes.getMana()))
                : null;
        EntityStatDisplayData.StatValue signature = isPlayer
                ? extractStatValue(statMap.get(DefaultEntityStatTypes.getSignatureEnergy()))
                : null;

        // Stamina, mana and signature energy are read only for entities with a PlayerRef. For
        // everyone else these three are always null, and only health can be set.
        return new EntityStatDisplayData(health, stamina, mana, signature);
    }

    /**
     * Extract a stat value from an EntityStatValue.
     *
     * @param stat the entity stat value to extract from
     * @return the stat value, or null if stat doesn't exist or has invalid max
     */
    private static EntityStatDisplayData.StatValue extractStatValue(EntityStatValue stat) {
        // A stat whose max is zero or negative is reported as absent rather than as 0 out of 0.
        if (stat == null || stat.getMax() <= 0) {
            return null;
        }
        return new EntityStatDisplayData.StatValue(stat.get(), stat.getMax());
    }

    /**
     * The asset pack wins, and the asset id's namespace is used only when the pack yields nothing.
     * Only "hytale" (any case) is rewritten, to "Hytale"; every other name is returned exactly as
     * extracted.
     */
    private static String resolveSourceName(String assetPack, String assetId) {
        String pack = extractSourceName(assetPack);
        if (pack == null) {
            pack = extractSourceName(assetId);
        }
        if (pack == null || pack.isBlank()) {
            return null;
        }
        if ("hytale".equalsIgnoreCase(pack)) {
            return "Hytale";
        }
        return pack;
    }

    @Nullable
    private static String resolveNpcPortraitPath(@Nullable ModelComponent modelComponent) {
        if (modelComponent == null || modelComponent.getModel() == null) {
            return null;
        }
        String modelId = modelComponent.getModel().getModelAssetId();
        if (modelId == null || modelId.isBlank()) {
            return null;
        }
        // The ModelAsset asset map is used here without a null check, unlike in deriveSourceText.
        ModelAsset asset = ModelAsset.getAssetMap().getAsset(modelId);
        String icon = asset != null ? asset.getIcon() : null;
        // A blank icon is reported as null, so callers only ever see a non-blank path or null.
        return icon == null || icon.isBlank() ? null : icon;
    }

    /**
     * Normalizes a pack name or asset id to its leading namespace. It trims, drops one leading
     * "*", and keeps only the text before the first colon. For example "*Hytale:Sword" gives
     * "Hytale", "MyMod:Crossbow" gives "MyMod", "Crossbow" stays "Crossbow", and ":Crossbow" or "
     * " gives null.
     */
    private static String extractSourceName(String value) {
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
