package com.sellalia.cache;

import com.hypixel.hytale.protocol.BenchRequirement;
import com.hypixel.hytale.protocol.BenchType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

/**
 * RecipeCache - Builds and maintains a cache of item -> crafting sources mapping
 *
 * The cache is built by indexing the given recipes,
 * eliminating the need to iterate all recipes on every lookup.
 *
 * Thread-safe: uses ConcurrentHashMap for concurrent read access during lookups.
 */
public final class RecipeCache {

    // Format: itemId -> list of crafting sources
    private final ConcurrentHashMap<String, List<CraftingSource>> cache = new ConcurrentHashMap<>();
    // Pre-deduplicated version of cache for fast lookups
    private final ConcurrentHashMap<String, List<CraftingSource>> uniqueCache = new ConcurrentHashMap<>();
    // Format: itemId -> list of recipe ingredient data
    private final ConcurrentHashMap<String, List<RecipeIngredients>> ingredientCache = new ConcurrentHashMap<>();
    // Tracks which itemIds came from each recipeId, for delta removal
    private final ConcurrentHashMap<String, Set<String>> reverseIndex = new ConcurrentHashMap<>();
    private final AtomicInteger recipeCount = new AtomicInteger(0);

    // Timestamp of last cache rebuild
    private volatile long lastRebuildTimestamp = 0;

    /**
     * Rebuilds the entire cache from the provided recipes.
     *
     * This method is idempotent and safe to call multiple times.
     *
     * @param recipes all registered crafting recipes to index
     */
    public void rebuildCache(@Nonnull Collection<CraftingRecipe> recipes) {
        // All four maps and the count are cleared together, because the reverse index must only
        // list items that the other maps still hold for that recipe.
        cache.clear();
        uniqueCache.clear();
        ingredientCache.clear();
        reverseIndex.clear();
        recipeCount.set(0);

        indexRecipes(recipes);

        // The timestamp is set only after indexing finishes, so it marks when the new data was
        // complete rather than when the rebuild began.
        lastRebuildTimestamp = System.currentTimeMillis();
    }

    /**
     * Adds or updates recipes in the cache without clearing existing data.
     * Use this for incremental updates when only a few recipes have changed.
     * For each recipe, old entries from the same recipe are removed first
     * to prevent duplicates when a recipe's outputs change.
     *
     * @param changedRecipes recipes to add or update
     */
    public void applyDelta(@Nonnull Collection<CraftingRecipe> changedRecipes) {
        // Remove old entries for recipes being updated
        for (CraftingRecipe recipe : changedRecipes) {
            // Null recipes are skipped here and again in indexRecipes.
            if (recipe == null) continue;
            // Old entries must go first: merge only appends, so a changed recipe would otherwise
            // keep its old outputs and sources next to the new ones.
            removeRecipeById(recipe.getId());
        }
        // Add updated recipe data
        indexRecipes(changedRecipes);
        lastRebuildTimestamp = System.currentTimeMillis();
    }

    /**
     * Removes specific recipes from the cache by their IDs.
     * Use this for incremental updates when recipes have been removed.
     *
     * @param recipeKeys collection of recipe IDs to remove
     */
    public void removeRecipes(@Nonnull Collection<String> recipeKeys) {
        for (String key : recipeKeys) {
            removeRecipeById(key);
        }
        lastRebuildTimestamp = System.currentTimeMillis();
    }

    /**
     * Removes all cached entries for a single recipe by its ID.
     * Uses the reverse index for efficient lookup of affected item IDs.
     *
     * @param recipeId the recipe ID to remove
     */
    private void removeRecipeById(String recipeId) {
        // Null IDs are ignored.
        if (recipeId == null) return;
        // Use reverse index for efficient removal
        Set<String> affectedItems = reverseIndex.remove(recipeId);
        // An ID that was never indexed, or was already removed, changes nothing and does not lower
        // the recipe count.
        if (affectedItems == null) return;
        recipeCount.decrementAndGet();
        for (String itemId : affectedItems) {
            // Returning null from computeIfPresent deletes the key, so an item with no sources
            // left drops out of the cache and out of getItemCount.
            cache.computeIfPresent(itemId, (k, list) -> {
                List<CraftingSource> filtered = new ArrayList<>();
                for (CraftingSource s : list) {
                    if (!recipeId.equals(s.getRecipeId())) filtered.add(s);
                }
                return filtered.isEmpty() ? null : Collections.unmodifiableList(filtered);
            });
            // Update deduplicated cache
            if (cache.containsKey(itemId)) {
                uniqueCache.put(itemId, deduplicateSources(cache.get(itemId)));
            } else {
                uniqueCache.remove(itemId);
            }
            // Clean up ingredient cache too
            ingredientCache.computeIfPresent(itemId, (k, list) -> {
                List<RecipeIngredients> filtered = new ArrayList<>();
                for (RecipeIngredients ri : list) {
                    if (!recipeId.equals(ri.getRecipeId())) filtered.add(ri);
                }
                return filtered.isEmpty() ? null : Collections.unmodifiableList(filtered);
            });
        }
    }

    /**
     * Indexes the given recipes into the cache.
     * Handles both CraftingSources (bench info) and RecipeIngredients (materials).
     *
     * @param recipes recipes to index
     */
    private void indexRecipes(Collection<CraftingRecipe> recipes) {
        for (CraftingRecipe recipe : recipes) {
            if (recipe == null) continue;

            MaterialQuantity[] outputs = recipe.getOutputs();
            if (outputs == null || outputs.length == 0) continue;

            // Interned so the same ID shared by many sources is held as one string instance.
            String recipeId = recipe.getId().intern();
            BenchRequirement[] benchReqs = recipe.getBenchRequirement();
            MaterialQuantity[] inputs = recipe.getInput();

            // Extract ingredient data (what's needed to craft)
            RecipeIngredients recipeIngredients = createRecipeIngredients(recipeId, inputs);

            // Track which itemIds this recipe contributes to
            Set<String> itemIds = ConcurrentHashMap.newKeySet();
            // The recipe is counted even if every output is skipped below. Its reverse-index entry
            // is then an empty set, so a later removal still lowers the count.
            recipeCount.incrementAndGet();

            for (MaterialQuantity output : outputs) {
                if (output == null) continue;

                String itemId = output.getItemId();
                if (itemId == null || itemId.isEmpty()) continue;

                itemId = itemId.intern();
                itemIds.add(itemId);

                // Create crafting sources and index them
                List<CraftingSource> sources = createCraftingSources(recipeId, benchReqs);
                // Lists are replaced, never changed in place. A reader holding an earlier list
                // keeps a consistent snapshot. The raw list may contain repeats across recipes.
                cache.merge(itemId, Collections.unmodifiableList(sources), (old, incoming) -> {
                    List<CraftingSource> merged = new ArrayList<>(old);
                    merged.addAll(incoming);
                    return Collections.unmodifiableList(merged);
                });
                // Update deduplicated cache
                uniqueCache.put(itemId, deduplicateSources(cache.get(itemId)));

                // Index ingredient data
                if (recipeIngredients != null) {
                    // The same RecipeIngredients instance is shared by every output of this
                    // recipe.
                    ingredientCache.merge(itemId, Collections.singletonList(recipeIngredients), (old, incoming) -> {
                        List<RecipeIngredients> merged = new ArrayList<>(old);
                        merged.addAll(incoming);
                        return Collections.unmodifiableList(merged);
                    });
                }
            }
            // Records every item this recipe added to, so removeRecipeById can find them without
            // scanning the maps.
            reverseIndex.put(recipeId, itemIds);
        }
    }

    /**
     * Deduplicates a list of CraftingSource entries based on their deduplication key.
     *
     * @param sources list of crafting sources for one item
     * @return immutable list with duplicate sources removed
     */
    private List<CraftingSource> deduplicateSources(List<CraftingSource> sources) {
        if (sources == null || sources.isEmpty()) return Collections.emptyList();
        Set<String> seen = new HashSet<>();
        List<CraftingSource> unique = new ArrayList<>();
        for (CraftingSource source : sources) {
            // The first source with a given key wins, and the original order is kept.
            if (seen.add(source.getDeduplicationKey())) {
                unique.add(source);
            }
        }
        return Collections.unmodifiableList(unique);
    }

    /**
     * Creates crafting sources from bench requirements.
     * Empty or null benchRequirements indicates hand-craftable (fieldcraft) items.
     *
     * @param recipeId the recipe ID
     * @param benchRequirements array of bench requirements (may be null/empty for fieldcraft)
     * @return list of crafting sources
     */
    private List<CraftingSource> createCraftingSources(String recipeId, BenchRequirement[] benchRequirements) {
        List<CraftingSource> sources = new ArrayList<>();

        // A missing or empty requirement array becomes one hand-craft source with tier 0 and no
        // categories.
        if (benchRequirements == null || benchRequirements.length == 0) {
            // No bench requirement = hand-craftable (fieldcraft recipe)
            sources.add(new CraftingSource(recipeId, "Fieldcraft", BenchType.Crafting, 0, null));
        } else {
            // Output detailed info for each bench requirement
            for (BenchRequirement req : benchRequirements) {
                // Null requirements are skipped. If all of them are null the list is empty, and
                // the output item is still indexed with no sources.
                if (req != null) {
                    // Intern bench ID string for memory reduction
                    sources.add(new CraftingSource(
                            recipeId,
                            req.id != null ? req.id.intern() : null,
                            req.type != null ? req.type : BenchType.Crafting,
                            req.requiredTierLevel,
                            req.categories
                    ));
                }
            }
        }
        return sources;
    }

    /**
     * Creates ingredient data for a recipe (what materials are needed to craft).
     *
     * Recipes can have duplicate input entries for the same item;
     * quantities for the same item are aggregated into one entry.
     *
     * @param recipeId the recipe ID
     * @param inputs   the recipe's input materials
     * @return ingredient data, or null if no valid inputs
     */
    private RecipeIngredients createRecipeIngredients(String recipeId, MaterialQuantity[] inputs) {
        // Skip recipes with no inputs
        if (inputs == null || inputs.length == 0) {
            return null;
        }

        // Aggregate quantities by itemId to handle duplicate inputs
        Map<String, Integer> aggregated = new LinkedHashMap<>();
        for (MaterialQuantity input : inputs) {
            if (input == null) continue;

            String itemId = input.getItemId();
            if (itemId == null || itemId.isEmpty()) continue;

            int quantity = input.getQuantity();
            // Zero and negative quantities are dropped.
            if (quantity <= 0) continue;

            // Duplicate item IDs are summed. The LinkedHashMap keeps first-seen order, so inputs
            // A×2, B×1, A×3 become A×5, B×1.
            aggregated.merge(itemId.intern(), quantity, Integer::sum);
        }

        // Skip if no valid ingredients after filtering
        if (aggregated.isEmpty()) {
            // Returning null means this recipe adds no ingredient entry for its outputs.
            return null;
        }

        // Convert aggregated map to RecipeIngredient list
        List<RecipeIngredient> items = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : aggregated.entrySet()) {
            items.add(new RecipeIngredient(entry.getKey(), entry.getValue()));
        }
        return new RecipeIngredients(recipeId, items);
    }

    /**
     * Clears the cache.
     */
    public void clear() {
        cache.clear();
        uniqueCache.clear();
        ingredientCache.clear();
        reverseIndex.clear();
        recipeCount.set(0);
        // Clearing also stamps the time, so a cleared cache never reports 0.
        lastRebuildTimestamp = System.currentTimeMillis();
    }

    /**
     * Gets crafting sources for an item from the cache.
     * Returns raw sources WITH duplicates.
     *
     * Thread-safe: ConcurrentHashMap allows concurrent reads.
     *
     * @param itemId the item ID to look up
     * @return immutable list of crafting sources with duplicates, or empty list
     */
    @Nonnull
    public List<CraftingSource> getCraftingSources(@Nonnull String itemId) {
        // The stored list is returned as is. It is unmodifiable and replaced on every write.
        return cache.getOrDefault(itemId, Collections.emptyList());
    }

    /**
     * Gets pre-deduplicated crafting sources for an item.
     * Returns cached deduplicated list for better performance.
     *
     * @param itemId the item ID to look up
     * @return immutable list of unique crafting sources, or empty list
     */
    @Nonnull
    public List<CraftingSource> getUniqueCraftingSources(@Nonnull String itemId) {
        return uniqueCache.getOrDefault(itemId, Collections.emptyList());
    }

    /**
     * Gets ingredient data for an item's recipes.
     * Returns what materials are needed to craft this item.
     *
     * @param itemId the item ID to look up
     * @return immutable list of RecipeIngredients, or empty list
     */
    @Nonnull
    public List<RecipeIngredients> getRecipeIngredients(@Nonnull String itemId) {
        return ingredientCache.getOrDefault(itemId, Collections.emptyList());
    }

    /**
     * Gets the number of unique items in the cache.
     *
     * @return number of items with cached crafting sources
     */
    public int getItemCount() {
        return cache.size();
    }

    /**
     * Gets the number of recipes indexed in the cache.
     * Note: This counts recipe definitions, not crafting source instances.
     *
     * @return number of recipes indexed
     */
    public int getRecipeCount() {
        return recipeCount.get();
    }

    /**
     * Gets the timestamp of the last cache rebuild.
     *
     * @return timestamp in milliseconds since epoch, or 0 if never built
     */
    public long getLastRebuildTimestamp() {
        return lastRebuildTimestamp;
    }

    /**
     * Gets all cached item IDs.
     *
     * @return set of all cached item IDs
     */
    @Nonnull
    public Set<String> getCachedItemIds() {
        // This is a live view of the map's keys, so it reflects later changes to the cache.
        return cache.keySet();
    }
}
