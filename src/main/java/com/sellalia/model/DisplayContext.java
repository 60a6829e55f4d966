package com.sellalia.model;

import com.sellalia.formatter.BlockDataExtractor;
import com.sellalia.formatter.EntityDataExtractor;

import javax.annotation.Nullable;

/**
 * Shared context containing all data needed for HUD rendering.
 * Passed to components so they can render without re-querying.
 */
public final class DisplayContext {

    @Nullable private final RaycastResult hit;
    @Nullable private final BlockDataExtractor.BlockData blockData;
    @Nullable private final EntityDataExtractor.EntityData entityData;
    /**
     * Not final: set after construction through setViewerAbilities and may stay null.
     */
    @Nullable private AbilityLoadoutData viewerAbilities;

    public DisplayContext(@Nullable RaycastResult hit,
                          @Nullable BlockDataExtractor.BlockData blockData,
                          @Nullable EntityDataExtractor.EntityData entityData) {
        this.hit = hit;
        this.blockData = blockData;
        this.entityData = entityData;
    }

    @Nullable
    public RaycastResult getHit() { return this.hit; }

    @Nullable
    public BlockDataExtractor.BlockData getBlockData() { return this.blockData; }

    @Nullable
    public EntityDataExtractor.EntityData getEntityData() { return this.entityData; }

    /** Viewer's equipped abilities; attached after construction. */
    @Nullable
    public AbilityLoadoutData getViewerAbilities() { return this.viewerAbilities; }

    public void setViewerAbilities(@Nullable AbilityLoadoutData abilities) {
        this.viewerAbilities = abilities;
    }

    /**
     * Both checks are false when there is no hit.
     */
    public boolean isEntity() { return this.hit != null && this.hit.isEntity(); }
    /**
     * Anything hit that is not an entity counts as a block.
     */
    public boolean isBlock() { return this.hit != null && !this.hit.isEntity(); }

    /** Gets item ID for model rendering, regardless of source. */
    @Nullable
    public String getIconId() {
        // Block data wins over entity data when both are present; the same order holds for source,
        // craftable and item data.
        if (this.blockData != null) return this.blockData.getIconId();
        if (this.entityData != null) return this.entityData.getIconId();
        return null;
    }

    /** Gets the portrait texture path for an NPC target, or null. */
    @Nullable
    public String getNpcPortraitPath() {
        // Only entity data supplies a portrait; block data is never consulted.
        return this.entityData != null ? this.entityData.getNpcPortraitPath() : null;
    }

    /** Returns pre-formatted source text, or null if not available. */
    @Nullable
    public String getSourceText() {
        if (this.blockData != null) return this.blockData.getSourceText();
        if (this.entityData != null) return this.entityData.getSourceText();
        return null;
    }

    /** Returns pre-formatted craftable materials, or null if not craftable. */
    @Nullable
    public String getCraftableText() {
        if (this.blockData != null) return this.blockData.getCraftableText();
        if (this.entityData != null) return this.entityData.getCraftableText();
        return null;
    }

    /** Returns the item display data from block or entity data. */
    @Nullable
    public ItemDisplayData getItemData() {
        // Returns whatever the chosen source holds, even null, without falling back to the entity.
        if (this.blockData != null) return this.blockData.getItemDisplayData();
        if (this.entityData != null) return this.entityData.getItemDisplayData();
        return null;
    }

    /** Returns the entity stat display data from entity data. */
    @Nullable
    public EntityStatDisplayData getEntityStatData() {
        // Entity-only: null whenever there is no entity data.
        return this.entityData != null ? this.entityData.getEntityStatData() : null;
    }

    /** Returns the farming display data from block data. */
    @Nullable
    public FarmingDisplayData getFarmingData() {
        // Block-only: null whenever there is no block data; the same holds for processing and
        // container data.
        return this.blockData != null ? this.blockData.getFarmingData() : null;
    }

    /** Returns the processing display data when present on the block. */
    @Nullable
    public ProcessingDisplayData getProcessingData() {
        return this.blockData != null ? this.blockData.getProcessingData() : null;
    }

    /** Returns the container/storage inventory data when present on the block. */
    @Nullable
    public ContainerDisplayData getContainerData() {
        return this.blockData != null ? this.blockData.getContainerData() : null;
    }
}
