/*
 * Bundles every prepared value one HUD refresh needs: title and detail messages, plain texts, the
 * icon or portrait to draw, per-feature display data with the matching config settings, combat
 * seconds, and memories, teleporter and gateway state. The constructor sets all of these once and
 * they stay fixed. Only the ability loadout and rune settings are left open; they are attached
 * afterwards through withLatticeData, which returns the same instance so it can chain onto
 * construction. Every reference may be null, so a reader checks each getter before drawing its
 * section.
 */
package com.sellalia.model;

import com.hypixel.hytale.server.core.Message;
import com.sellalia.config.ContainerDisplayDetails;
import com.sellalia.config.EntityDisplayDetails;
import com.sellalia.config.FarmingDisplayDetails;
import com.sellalia.config.FurnaceDisplayDetails;
import com.sellalia.config.RuneDisplayDetails;
import com.sellalia.config.VisualDisplayDetails;

import javax.annotation.Nullable;

/**
 * Holds all the prepared objects for a HUD update.
 */
public final class HudUpdatePayload {

    /**
     * The title is kept both as a Message and as a plain String; they come from separate
     * constructor arguments, so nothing here keeps the two in agreement.
     */
    @Nullable private final Message title;
    @Nullable private final String titleText;
    @Nullable private final String infoBarText;
    @Nullable private final Message details;
    @Nullable private final String iconItemId;
    @Nullable private final String npcPortraitPath;
    @Nullable private final String sourceText;
    @Nullable private final String craftableText;

    /**
     * Each display-data field holds what was gathered for the target, and each config Details
     * field holds its matching settings; both halves of a pair are passed separately and either
     * can be null on its own.
     */
    @Nullable private final VisualDisplayDetails visualSettings;
    @Nullable private final ItemDisplayData itemDisplayData;
    @Nullable private final EntityStatDisplayData entityStatData;
    @Nullable private final FarmingDisplayData farmingData;
    @Nullable private final ProcessingDisplayData processingData;
    @Nullable private final ContainerDisplayData containerData;
    @Nullable private final FarmingDisplayDetails farmingSettings;
    @Nullable private final EntityDisplayDetails entitySettings;
    @Nullable private final ContainerDisplayDetails containerSettings;
    @Nullable private final FurnaceDisplayDetails furnaceSettings;
    @Nullable private final FullModeDisplayData fullModeData;
    /**
     * The only primitive field, so it has no null case and holds whatever int the caller passed.
     */
    private final int combatSeconds;
    @Nullable private final MemoriesDisplayData memoriesData;
    @Nullable private final TeleporterDisplayData teleporterData;
    @Nullable private final GatewayDisplayData gatewayData;
    /**
     * Non-final and absent from the constructor; stays null until withLatticeData sets it together
     * with runeSettings.
     */
    @Nullable private AbilityLoadoutData latticeData;
    @Nullable private RuneDisplayDetails runeSettings;

    /**
     * Arguments are positional and several share a type (eight nullable Strings and Messages up
     * front), so swapped arguments still compile; keep call sites in the same order as the fields.
     * Each reference is stored as given, with no copy or null check.
     */
    public HudUpdatePayload(
            @Nullable Message title,
            @Nullable String titleText,
            @Nullable String infoBarText,
            @Nullable Message details,
            @Nullable String iconItemId,
            @Nullable String npcPortraitPath,
            @Nullable String sourceText,
            @Nullable String craftableText,
            @Nullable VisualDisplayDetails visualSettings,
            @Nullable ItemDisplayData itemDisplayData,
            @Nullable EntityStatDisplayData entityStatData,
            @Nullable FarmingDisplayData farmingData,
            @Nullable ProcessingDisplayData processingData,
            @Nullable ContainerDisplayData containerData,
            @Nullable FarmingDisplayDetails farmingSettings,
            @Nullable EntityDisplayDetails entitySettings,
            @Nullable ContainerDisplayDetails containerSettings,
            @Nullable FurnaceDisplayDetails furnaceSettings,
            @Nullable FullModeDisplayData fullModeData,
            int combatSeconds,
            @Nullable MemoriesDisplayData memoriesData,
            @Nullable TeleporterDisplayData teleporterData,
            @Nullable GatewayDisplayData gatewayData) {
        this.title = title;
        this.titleText = titleText;
        this.infoBarText = infoBarText;
        this.details = details;
        this.iconItemId = iconItemId;
        this.npcPortraitPath = npcPortraitPath;
        this.sourceText = sourceText;
        this.craftableText = craftableText;
        this.visualSettings = visualSettings;
        this.itemDisplayData = itemDisplayData;
        this.entityStatData = entityStatData;
        this.farmingData = farmingData;
        this.processingData = processingData;
        this.containerData = containerData;
        this.farmingSettings = farmingSettings;
        this.entitySettings = entitySettings;
        this.containerSettings = containerSettings;
        this.furnaceSettings = furnaceSettings;
        this.fullModeData = fullModeData;
        this.combatSeconds = combatSeconds;
        this.memoriesData = memoriesData;
        this.teleporterData = teleporterData;
        this.gatewayData = gatewayData;
    }

    @Nullable public Message getTitle() { return this.title; }
    public int getCombatSeconds() { return this.combatSeconds; }
    @Nullable public MemoriesDisplayData getMemoriesData() { return this.memoriesData; }
    @Nullable public TeleporterDisplayData getTeleporterData() { return this.teleporterData; }
    @Nullable public GatewayDisplayData getGatewayData() { return this.gatewayData; }

    /**
     * Both return null until withLatticeData runs, and again if it was given null.
     */
    @Nullable public AbilityLoadoutData getLatticeData() { return this.latticeData; }
    @Nullable public RuneDisplayDetails getRuneSettings() { return this.runeSettings; }

    /** Attaches the ability loadout and rune settings after construction; returns this payload. */
    public HudUpdatePayload withLatticeData(@Nullable AbilityLoadoutData data,
            @Nullable RuneDisplayDetails settings) {
        // Overwrites both fields on every call, so a second call replaces the earlier loadout and
        // settings entirely, and passing null clears them.
        this.latticeData = data;
        this.runeSettings = settings;
        return this;
    }

    /**
     * Text getters return the constructor's values unchanged, null included.
     */
    @Nullable public String getTitleText() { return this.titleText; }
    @Nullable public String getInfoBarText() { return this.infoBarText; }
    @Nullable public Message getDetails() { return this.details; }
    @Nullable public String getIconItemId() { return this.iconItemId; }
    @Nullable public String getNpcPortraitPath() { return this.npcPortraitPath; }
    @Nullable public String getSourceText() { return this.sourceText; }
    @Nullable public String getCraftableText() { return this.craftableText; }
    
    /**
     * Getters return the held objects themselves; a mutable one such as FullModeDisplayData, whose
     * addSection fills the same instance, can still change after the payload is built.
     */
    @Nullable public VisualDisplayDetails getVisualSettings() { return this.visualSettings; }
    @Nullable public ItemDisplayData getItemDisplayData() { return this.itemDisplayData; }
    @Nullable public EntityStatDisplayData getEntityStatData() { return this.entityStatData; }
    @Nullable public FarmingDisplayData getFarmingData() { return this.farmingData; }
    @Nullable public ProcessingDisplayData getProcessingData() { return this.processingData; }
    @Nullable public ContainerDisplayData getContainerData() { return this.containerData; }
    @Nullable public FarmingDisplayDetails getFarmingSettings() { return this.farmingSettings; }
    @Nullable public EntityDisplayDetails getEntitySettings() { return this.entitySettings; }
    @Nullable public ContainerDisplayDetails getContainerSettings() { return this.containerSettings; }
    @Nullable public FurnaceDisplayDetails getFurnaceSettings() { return this.furnaceSettings; }
    @Nullable public FullModeDisplayData getFullModeData() { return this.fullModeData; }
}
