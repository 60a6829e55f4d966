package com.sellalia.cache;

import com.hypixel.hytale.protocol.BenchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a single crafting source for a recipe.
 * Contains all information needed to display "Craftable at" information.
 *
 * <p>This is the core data structure stored in the recipe cache.
 * Each CraftingSource represents one way to craft an item/recipe.</p>
 *
 * <p>Immutable class with interned category lists to reduce memory:
 * The CATEGORY_POOL ensures identical category lists share one instance.</p>
 */
public final class CraftingSource {

    /**
     * Equality and the hash use recipe, bench id, bench type and tier. Categories are never
     * compared.
     */
    private final String recipeId;       // Recipe ID
    private final String benchId;        // Bench ID - may be null
    private final BenchType benchType;   // Type of bench
    private final int requiredTierLevel; // Tier level required (1, 2, 3, etc.)
    private final List<String> categories; // Optional categories the recipe belongs to (null allowed)

    // List pool: identical category lists are interned so only one List instance
    // is kept in memory for a given combination.
    private static final Map<List<String>, List<String>> CATEGORY_POOL = new ConcurrentHashMap<>();

    // Immutable class - created once and never modified
    public CraftingSource(@Nonnull String recipeId, @Nullable String benchId,
                          @Nonnull BenchType benchType, int requiredTierLevel,
                          @Nullable String[] categories) {
        this.recipeId = recipeId;
        this.benchId = benchId;
        this.benchType = benchType;
        this.requiredTierLevel = requiredTierLevel;
        // Null categories stay null, which is distinct from an empty array. An empty array becomes
        // a pooled empty list.
        this.categories = categories != null ? internCategories(Arrays.asList(categories)) : null;
    }

    /** Intern a category list - reuses canonical instance if equal to one already pooled. */
    private static List<String> internCategories(List<String> cats) {
        // Lists with the same elements in the same order share one unmodifiable copy. The same
        // elements in a different order are pooled separately. The pool is static and is never
        // cleared, so it grows with each distinct combination.
        return CATEGORY_POOL.computeIfAbsent(cats, k -> Collections.unmodifiableList(new ArrayList<>(k)));
    }

    @Nonnull
    public String getRecipeId() {
        return recipeId;
    }

    @Nullable
    public String getBenchId() {
        return benchId;
    }

    @Nonnull
    public BenchType getBenchType() {
        return benchType;
    }

    public int getRequiredTierLevel() {
        return requiredTierLevel;
    }

    /** Returns the categories this recipe belongs to, or null if unknown. Do not modify. */
    @Nullable
    public List<String> getCategories() {
        return categories;
    }

    /**
     * Returns a deduplication key for this source.
     * Used to avoid showing duplicate crafting sources in the UI.
     *
     * @return key string for deduplication (excludes recipeId so identical crafting
     *         sources from multiple recipes are deduplicated).
     */
    public String getDeduplicationKey() {
        // Key excludes recipeId to deduplicate identical crafting sources from different recipes
        return (benchId != null ? benchId : benchType.name()) + ":" + requiredTierLevel;
    }

    /**
     * Unlike the deduplication key, equality includes recipeId. Two sources with bench id "forge"
     * and tier 2 from different recipes are unequal but share the key "forge:2". With a null bench
     * id, the bench type name takes its place in the key.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CraftingSource)) return false;
        CraftingSource other = (CraftingSource) obj;
        return requiredTierLevel == other.requiredTierLevel &&
               Objects.equals(recipeId, other.recipeId) &&
               Objects.equals(benchId, other.benchId) &&
               benchType == other.benchType;
    }

    @Override
    public int hashCode() {
        // The hash covers exactly the fields compared in equals(), so equal sources always hash
        // alike.
        return Objects.hash(recipeId, benchId, benchType, requiredTierLevel);
    }

    @Override
    public String toString() {
        return "CraftingSource{" +
               "recipeId='" + recipeId + '\'' +
               ", benchId='" + benchId + '\'' +
               ", benchType=" + benchType +
               ", tier=" + requiredTierLevel +
               '}';
    }
}
