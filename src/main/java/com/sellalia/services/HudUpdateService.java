/*
 * Turns player and world state into updates for the HUD's clock, equipment and info panels. Clock
 * refreshes build a main and an extended clock message from the player's clock settings. They read
 * either the store directly or a cached ClockTimeState with its WorldStateCache, then push the
 * messages with layout and alignment. Equipment refresh hands the containers straight to the HUD.
 * The info-panel path takes the looked-at target, extracts a DisplayContext, may add
 * ability-loadout and landmark data, renders a payload with the renderer for the current mode, and
 * times extraction and formatting for the profiler when it is active. Every refresh checks its
 * global feature toggle first, treating a missing config as enabled, and needs an attached active
 * HUD.
 */
package com.sellalia.services;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.cache.ContainerCache;
import com.sellalia.cache.EntityDataCache;
import com.sellalia.config.ClockDisplaySettings;
import com.sellalia.config.Config;
import com.sellalia.config.ConfigManager;
import com.sellalia.config.PlayerConfig;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.controller.HudController;
import com.sellalia.enums.HudMode;
import com.sellalia.formatter.DisplayContextExtractor;
import com.sellalia.formatter.InfoFormatter;
import com.sellalia.formatter.InfoTextRenderer;
import com.sellalia.formatter.LandmarkDataExtractor;
import com.sellalia.formatter.SellaliaClockFormatter;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.model.AbilityLoadoutData;
import com.sellalia.model.ClockTimeState;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.GatewayDisplayData;
import com.sellalia.model.HudUpdatePayload;
import com.sellalia.model.ItemDisplayData;
import com.sellalia.model.LookState;
import com.sellalia.model.MemoriesDisplayData;
import com.sellalia.model.RaycastResult;
import com.sellalia.model.TeleporterDisplayData;
import com.sellalia.model.WorldStateCache;
import com.sellalia.profiler.ProfilerData;
import com.sellalia.profiler.ProfilerService;
import com.sellalia.util.AbilityLoadouts;

import java.util.UUID;
import java.util.function.Predicate;

/**
 * Centralizes HUD data refresh logic for clock, equipment, and info panels.
 */
public class HudUpdateService {

    /**
     * May be null; every lookup then falls back to defaults, so global features count as enabled
     * and per-player display settings are defaults.
     */
    private final ConfigManager configManager;
    private final HudController hudController;

    public HudUpdateService(ConfigManager configManager, HudController hudController) {
        this.configManager = configManager;
        this.hudController = hudController;
    }

    public void refreshClock(UUID playerId, Store<EntityStore> store, PlayerRef playerRef) {
        if (playerId == null || store == null || playerRef == null || hudController == null) {
            return;
        }

        if (!isFeatureEnabled(Config::isClockEnabled)) {
            return;
        }

        SellaliaHud hud = hudController.getActiveHud(playerId);
        if (hud == null || !hud.isAttached() || !hud.isClockVisible()) {
            return;
        }

        PlayerConfig playerConfig = configManager != null ? configManager.getPlayerConfig(playerId) : null;
        // A player without a saved config gets a freshly built default ClockDisplaySettings, so
        // the clock still renders.
        ClockDisplaySettings settings = playerConfig != null ? playerConfig.getClockDisplay() : new ClockDisplaySettings();

        // The same settings are formatted twice, with the last flag false for the main line and
        // true for the extended line; both go to the HUD together.
        Message clockMain = SellaliaClockFormatter.buildClockMessage(store, playerRef, settings, false);
        Message clockExtended = SellaliaClockFormatter.buildClockMessage(store, playerRef, settings, true);

        ClockDisplaySettings.ClockLayout clockLayout = settings.getLayout();
        hud.updateClock(clockMain, clockExtended, clockLayout.isShowBackground(), clockLayout.getBackgroundStyle());
        hud.updateClockAlignment(clockLayout.getTextAlignment());
    }

    /**
     * Used by the background interpolation pass, which knows only the player id, so the store is
     * derived from the HUD's own PlayerRef rather than being passed in.
     */
    public void refreshClockFromInterpolation(UUID playerId, ClockTimeState timeState, WorldStateCache cache) {
        if (playerId == null || timeState == null || hudController == null) {
            return;
        }

        if (!isFeatureEnabled(Config::isClockEnabled)) {
            return;
        }

        SellaliaHud hud = hudController.getActiveHud(playerId);
        if (hud == null || !hud.isAttached() || !hud.isClockVisible()) {
            return;
        }

        PlayerRef playerRef = hud.getPlayerRef();
        // Each link in the PlayerRef, entity ref and store chain is checked, because a player can
        // disconnect between ticks of the background pass.
        if (playerRef == null || !playerRef.isValid()) {
            return;
        }

        Ref<EntityStore> ref = playerRef.getReference();
        if (ref == null) {
            return;
        }

        Store<EntityStore> store = ref.getStore();
        if (store == null) {
            return;
        }

        PlayerConfig playerConfig = configManager != null ? configManager.getPlayerConfig(playerId) : null;
        ClockDisplaySettings settings = playerConfig != null ? playerConfig.getClockDisplay() : new ClockDisplaySettings();

        // Unlike refreshClock, this passes the cached time state and world cache to the formatter
        // instead of only the live store.
        Message clockMain = SellaliaClockFormatter.buildClockMessage(timeState, store, playerRef, settings, false, cache);
        Message clockExtended = SellaliaClockFormatter.buildClockMessage(timeState, store, playerRef, settings, true, cache);

        ClockDisplaySettings.ClockLayout clockLayout = settings.getLayout();
        hud.updateClock(clockMain, clockExtended, clockLayout.isShowBackground(), clockLayout.getBackgroundStyle());
        hud.updateClockAlignment(clockLayout.getTextAlignment());
    }

    /**
     * Returns true only when the containers were actually pushed to the HUD; false covers a null
     * id, the feature being disabled, no attached HUD, or the player having turned the equipment
     * HUD off.
     */
    public boolean refreshEquipment(UUID playerId,
                                     ItemContainer armorContainer,
                                     ItemContainer hotbar,
                                     ItemContainer utility,
                                     ItemContainer storage,
                                     ItemContainer backpack) {
        if (playerId == null || hudController == null) {
            return false;
        }

        if (!isFeatureEnabled(Config::isEquipmentEnabled)) {
            return false;
        }

        SellaliaHud hud = hudController.getActiveHud(playerId);
        if (hud == null || !hud.isAttached()) {
            return false;
        }

        PlayerConfig config = configManager != null ? configManager.getPlayerConfig(playerId) : null;
        // With no player config the equipment HUD counts as shown; only an explicit false setting
        // blocks the update.
        if (config != null && !config.getSimpleDisplay().getEquipment().isShowEquipmentHud()) {
            return false;
        }

        hud.updateEquipmentData(armorContainer, hotbar, utility, storage, backpack);
        return true;
    }

    /**
     * Reuses the raycast result cached in the player's last look state; when there is none the hit
     * is null and the overload below returns early.
     */
    public void refreshInfoPanel(UUID playerId, Store<EntityStore> store) {
        if (playerId == null || store == null || hudController == null) {
            return;
        }

        if (!isFeatureEnabled(Config::isInfoPanelEnabled)) {
            return;
        }

        // When the player has turned the info HUD off, a panel that is still visible is hidden
        // instead of being left with stale contents.
        if (!isInfoHudEnabled(playerId)) {
            ensureInfoHidden(playerId);
            return;
        }

        HudMode mode = hudController.getHudMode(playerId);
        LookState lastState = hudController.getLastLookedBlock(playerId);
        RaycastResult hit = lastState != null ? lastState.getCachedResult() : null;

        refreshInfoPanel(playerId, store, mode, hit);
    }

    /**
     * Refresh info panel with an explicitly provided hit target.
     */
    public void refreshInfoPanel(UUID playerId, Store<EntityStore> store, HudMode mode,
                                 RaycastResult hit) {
        if (playerId == null || store == null || hit == null || hudController == null) {
            return;
        }

        if (!isFeatureEnabled(Config::isInfoPanelEnabled)) {
            return;
        }

        if (!isInfoHudEnabled(playerId)) {
            ensureInfoHidden(playerId);
            return;
        }

        // OFF and CLOCK modes have no info panel; this returns without hiding anything.
        if (mode == null || mode == HudMode.OFF || mode == HudMode.CLOCK) {
            return;
        }

        SellaliaHud hud = hudController.getActiveHud(playerId);
        if (hud == null || !hud.isAttached()) {
            return;
        }

        // Non-null only while profiling is active for this player, and every timing step below is
        // guarded by it, so nothing is timed otherwise.
        ProfilerData prof = ProfilerService.getIfActive(playerId);

        // Fetch player config for the display settings
        PlayerConfig playerConfig = configManager != null ? configManager.getPlayerConfig(playerId) : null;
        SimpleDisplaySettings simpleSettings = playerConfig != null ? playerConfig.getSimpleDisplay() : null;

        // Get container cache if enabled
        boolean cacheEnabled = playerConfig != null ? playerConfig.isContainerCacheEnabled() : true;
        // A missing player config leaves the container cache on, since cacheEnabled defaults to
        // true.
        ContainerCache containerCache = cacheEnabled ? hudController.getContainerCache(playerId) : null;

        // Get entity data cache
        EntityDataCache entityCache = hudController.getPlayerContext(playerId) != null ?
            hudController.getPlayerContext(playerId).getEntityDataCache() : null;

        // Purge expired stat scans for this player, then extract
        long currentTick = System.currentTimeMillis() / 50; // ms to ~50ms ticks (approximate)
        // The purge and the extraction below share one tick value; for example 1,000,050 ms gives
        // tick 20001 for both.
        if (entityCache != null) {
            entityCache.purgeIfNeeded(currentTick);
        }

        long tExtract = prof != null ? System.nanoTime() : 0L;
        // simpleSettings, containerCache and entityCache may each be null here, and all are passed
        // on as they are.
        DisplayContext ctx = DisplayContextExtractor.extract(hit, store, simpleSettings, containerCache, entityCache, currentTick);
        // The ability loadout is looked up only for lattice blocks when the workbench setting is
        // on; if the viewer is not found in the universe, the abilities are set to null.
        if (simpleSettings != null
                && simpleSettings.getWorkbench().isShowAbilityLoadout()
                && ctx.getBlockData() != null
                && AbilityLoadouts.isLattice(ctx.getBlockData().getBlockType())) {
            PlayerRef viewer = Universe.get().getPlayer(playerId);
            ctx.setViewerAbilities(viewer != null
                    ? AbilityLoadouts.of(store, viewer.getReference())
                    : null);
        }
        // The extraction time also includes the ability-loadout lookup above, since both run
        // inside the same timed span.
        long extractElapsed = (prof != null) ? (System.nanoTime() - tExtract) : 0L;
        // The first match wins: an entity target is labelled entity even if other data exists,
        // then farming, processing, container and finally block.
        if (prof != null) {
            // Target type classification
            if (ctx.isEntity()) prof.setTargetType("entity");
            else if (ctx.getFarmingData() != null) prof.setTargetType("farming");
            else if (ctx.getProcessingData() != null) prof.setTargetType("processing");
            else if (ctx.getContainerData() != null) prof.setTargetType("container");
            else prof.setTargetType("block");
            // Container cache stats (hit/miss only counted for container targets)
            if (containerCache != null) {
                prof.setContainerCacheSize(containerCache.size());
                if (ctx.getContainerData() != null) {
                    // Hit or miss is read from whichever lookup the cache performed most recently.
                    if (containerCache.wasLastGetHit()) {
                        prof.incrementContainerCacheHit();
                    } else {
                        prof.incrementContainerCacheMiss();
                    }
                }
            }
        }

        // Farming/processing blocks change state on their own (crop growth,
        // furnace progress) without the player looking away and back, so the
        // look state is marked as a mutable target.
        if (!hit.isEntity()) {
            // The look state is fetched again here; this code only ever sets the mutable flag and
            // never clears it.
            LookState state = hudController.getLastLookedBlock(playerId);
            if (state != null && (ctx.getFarmingData() != null || ctx.getProcessingData() != null)) {
                state.setMutableTarget(true);
            }
        }

        // Landmark extractors are tried in order and at most one result is
        // kept. They only run in simple mode.
        long tFormat = (prof != null) ? System.nanoTime() : 0L;
        boolean landmarks = mode == HudMode.SIMPLE && simpleSettings != null;
        // Each landmark lookup runs only when every earlier one found nothing, so if memories are
        // found the teleporter and gateway lookups are never made.
        MemoriesDisplayData memories =
                (landmarks && simpleSettings.getBlock().isShowMemories())
                        ? LandmarkDataExtractor.memories(hit, store, playerId)
                        : null;
        TeleporterDisplayData teleporter =
                (memories == null && landmarks && simpleSettings.getBlock().isShowTeleporter())
                        ? LandmarkDataExtractor.teleporter(hit, store)
                        : null;
        GatewayDisplayData gateway =
                (memories == null && teleporter == null && landmarks && simpleSettings.getBlock().isShowGateway())
                        ? LandmarkDataExtractor.gateway(hit, store, playerId)
                        : null;

        // Landmark data passes through the same mode and setting checks again inside
        // buildInfoPayload.
        HudUpdatePayload payload = buildInfoPayload(ctx, store, mode, simpleSettings,
                memories, teleporter, gateway);
        // Formatting time covers the landmark lookups as well as the payload build, since the span
        // starts before them.
        long formatElapsed = (prof != null) ? (System.nanoTime() - tFormat) : 0L;
        if (prof != null) {
            prof.setExtractNanos(extractElapsed);
            prof.setFormatNanos(formatElapsed);
        }

        // The payload is pushed to the HUD even when the profiler is inactive; profiling only adds
        // timings and never changes what is shown.
        hud.updateData(payload);
    }

    /**
     * Build an {@link HudUpdatePayload} from a {@link DisplayContext}, applying the
     * player's display settings to decide which optional fields are included.
     */
    public static HudUpdatePayload buildInfoPayload(DisplayContext ctx, Store<EntityStore> store,
                                                      HudMode mode, SimpleDisplaySettings simpleSettings,
                                                      MemoriesDisplayData memories,
                                                      TeleporterDisplayData teleporter,
                                                      GatewayDisplayData gateway) {
        // The mode picks the renderer, so SIMPLE and FULL can format the same context differently.
        InfoTextRenderer renderer =
                InfoFormatter.getRenderer(mode);
        RaycastResult hit = ctx.getHit();
        // Landmark data is only shown in simple mode and only when enabled,
        // regardless of what the caller passed in.
        boolean landmarks = mode == HudMode.SIMPLE && simpleSettings != null;
        // Because these gates are repeated inside the static builder, any caller of
        // buildInfoPayload gets the same filtering.
        if (!landmarks || !simpleSettings.getBlock().isShowMemories()) memories = null;
        if (!landmarks || !simpleSettings.getBlock().isShowTeleporter()) teleporter = null;
        if (!landmarks || !simpleSettings.getBlock().isShowGateway()) gateway = null;
        // Abilities attached to the context are still dropped outside simple mode or when the
        // workbench loadout setting is off.
        AbilityLoadoutData lattice =
                (mode == HudMode.SIMPLE && simpleSettings != null && simpleSettings.getWorkbench().isShowAbilityLoadout())
                        ? ctx.getViewerAbilities() : null;
        // With no simple settings, the settings-gated texts and every settings sub-object are
        // null. Full-mode sections are built only in FULL mode, and tracked seconds is -1 when the
        // hit is missing or not tracked.
        return new HudUpdatePayload(
                renderer.buildTitle(ctx, store),
                renderer.buildTitleText(ctx),
                renderer.buildInfoBar(ctx, simpleSettings),
                renderer.buildDetails(ctx, store, simpleSettings),
                ctx.getIconId(),
                ctx.getNpcPortraitPath(),
                (simpleSettings != null && simpleSettings.getBlock().isShowModSource()) ? ctx.getSourceText() : null,
                (simpleSettings != null && simpleSettings.getBlock().isShowCraftingSources()) ? ctx.getCraftableText() : null,
                simpleSettings != null ? simpleSettings.getVisual() : null,
                stripDisabledItemData(ctx.getItemData(), simpleSettings),
                ctx.getEntityStatData(),
                ctx.getFarmingData(),
                ctx.getProcessingData(),
                ctx.getContainerData(),
                simpleSettings != null ? simpleSettings.getFarming() : null,
                simpleSettings != null ? simpleSettings.getEntity() : null,
                simpleSettings != null ? simpleSettings.getContainer() : null,
                simpleSettings != null ? simpleSettings.getFurnace() : null,
                mode == HudMode.FULL ? InfoFormatter.buildFullModeSections(ctx, store) : null,
                (hit != null && hit.isTracked()) ? hit.getTrackedSeconds() : -1,
                memories,
                teleporter,
                gateway).withLatticeData(lattice, simpleSettings != null ? simpleSettings.getRunes() : null);
    }

    /**
     * Applies the player's per-block toggles for recipe ingredients and item
     * durability to an already-extracted {@link ItemDisplayData}. Recipe and
     * durability are masked independently. Returns the original instance
     * unchanged when both are enabled (or when data or settings are null).
     */
    private static ItemDisplayData stripDisabledItemData(ItemDisplayData data, SimpleDisplaySettings settings) {
        if (data == null || settings == null) {
            return data;
        }
        boolean showRecipe = settings.getBlock().isShowRecipeIngredients();
        boolean showDurability = settings.getBlock().isShowItemDurability();
        if (showRecipe && showDurability) {
            return data;
        }
        // Each field group is masked on its own; for example, with recipe shown and durability
        // hidden, the ingredients and extra count are kept while durability and max durability
        // become 0.0.
        return new ItemDisplayData(
            showRecipe ? data.getRecipeIngredients() : null,
            showRecipe ? data.getExtraRecipeCount() : 0,
            showDurability ? data.getDurability() : 0.0,
            showDurability ? data.getMaxDurability() : 0.0);
    }

    private boolean isFeatureEnabled(Predicate<Config> check) {
        Config cfg = configManager != null ? configManager.getConfig() : null;
        // A missing global config means every feature counts as enabled.
        return cfg == null || check.test(cfg);
    }

    private boolean isInfoHudEnabled(UUID playerId) {
        PlayerConfig playerConfig = configManager != null ? configManager.getPlayerConfig(playerId) : null;
        // A missing player config means the info HUD counts as visible.
        return playerConfig == null || playerConfig.isInfoHudVisible();
    }

    private void ensureInfoHidden(UUID playerId) {
        SellaliaHud hud = hudController.getActiveHud(playerId);
        // Hides only a panel that is attached and currently visible, so repeated calls do not
        // issue repeated hides.
        if (hud != null && hud.isAttached() && hud.isInfoVisible()) {
            hud.hideInfo();
        }
    }
}
