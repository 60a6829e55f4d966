package com.sellalia;

import com.hypixel.hytale.assetstore.event.LoadedAssetsEvent;
import com.hypixel.hytale.assetstore.event.RemovedAssetsEvent;
import com.hypixel.hytale.assetstore.map.DefaultAssetMap;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.sellalia.cache.RecipeCache;
import com.sellalia.command.OpenSellaliaCommand;
import com.sellalia.config.Config;
import com.sellalia.config.ConfigManager;
import com.sellalia.config.PlayerConfig;
import com.sellalia.controller.HudController;
import com.sellalia.core.ServiceLocator;
import com.sellalia.event.PlayerConnectionSystem;
import com.sellalia.services.ClockInterpolationService;
import com.sellalia.services.CombatFocusService;
import com.sellalia.systems.CombatTrackerSystem;
import com.sellalia.systems.EquipmentUpdateSystem;
import com.sellalia.systems.InventoryChangeSystem;
import com.sellalia.systems.LookAtBlockSystem;

import java.io.File;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Plugin entry point. setup() builds the config manager, HUD controller, recipe cache and service
 * locator. start() registers listeners and systems and reads those objects, so it relies on
 * setup() having run first.
 */
public class Main extends JavaPlugin {

    private static Main instance;
    private ConfigManager configManager;
    private HudController hudController;
    private RecipeCache recipeCache;
    private ClockInterpolationService clockInterpolationService;
    private EquipmentUpdateSystem equipmentUpdateSystem;

    public Main(@Nonnull JavaPluginInit init) {
        super(init);
        // The static instance is set as soon as the plugin is constructed. From then on,
        // getInstance() returns the most recently constructed plugin.
        instance = this;
    }

    @Override
    protected void setup() {
        getLogger().atInfo().log("[Sellalia] Setup phase starting...");

        // Initialize config manager (loads server config and all player configs)
        File dataFolder = new File("mods/SELLALIA");
        // Server and player configs are loaded here in setup(), so start() can read
        // configManager.getConfig() without loading anything itself.
        configManager = new ConfigManager(dataFolder, getLogger());
        configManager.loadConfig();
        configManager.loadAllPlayerConfigs();

        // Initialize HUD controller for managing player HUDs
        hudController = new HudController(this);

        // Initialize recipe cache
        recipeCache = new RecipeCache();

        // Initialize centralized service locator
        ServiceLocator.init(this, configManager, hudController, recipeCache);

        // Register commands
        OpenSellaliaCommand sellaliaCommand = new OpenSellaliaCommand();
        getCommandRegistry().registerCommand(sellaliaCommand);
        getLogger().atInfo().log("[Sellalia] Registered /Sellalia command");
    }

    @Override
    protected void start() {
        getLogger().atInfo().log("[Sellalia] Plugin started successfully!");
        // This config object is read once. The look system below receives its eye height, reach,
        // offset and interval only at this point.
        Config config = configManager.getConfig();

        // Register for CraftingRecipe asset changes;
        // we listen for both LoadedAssetsEvent and RemovedAssetsEvent separately
        this.getEventRegistry().register(LoadedAssetsEvent.class, CraftingRecipe.class, this::onRecipesLoaded);
        // Both listeners are registered before the initial rebuild below, so a recipe load that
        // arrives after the rebuild still reaches the cache.
        this.getEventRegistry().register(RemovedAssetsEvent.class, CraftingRecipe.class, this::onRecipesRemoved);

        // Rebuild recipe cache from current assets
        rebuildRecipeCache();
        getLogger().atInfo().log("[Sellalia] Recipe cache initialized");

        // Register player join/leave events
        getEventRegistry().registerGlobal(PlayerReadyEvent.class, PlayerConnectionSystem::onPlayerReady);
        getEventRegistry().register(PlayerDisconnectEvent.class, PlayerConnectionSystem::onPlayerDisconnect);

        // Register equipment update system (must be before InventoryChangeSystem)
        this.equipmentUpdateSystem = new EquipmentUpdateSystem(ServiceLocator.updates());
        // InventoryChangeSystem takes this instance in its constructor, so it must be created and
        // registered first.
        getEntityStoreRegistry().registerSystem(equipmentUpdateSystem);

        // Register inventory change system
        InventoryChangeSystem inventoryChangeSystem =
                new InventoryChangeSystem(equipmentUpdateSystem);
        getEntityStoreRegistry().registerSystem(inventoryChangeSystem);

        getLogger().atInfo().log("[Sellalia] Registered player join/leave events");

        // Register combat tracker with a per-player combat focus duration lookup.
        CombatFocusService combatFocus = new CombatFocusService(playerId -> {
            // This runs on every lookup rather than once, so a changed player or server setting
            // applies without re-registering. A player without a config falls back to the server
            // default, which is also passed as that player's own fallback.
            PlayerConfig pc = configManager.getPlayerConfig(playerId);
            int seconds = (pc != null)
                    ? pc.getCombatFocusSeconds(configManager.getConfig().getCombatFocusSeconds())
                    : configManager.getConfig().getCombatFocusSeconds();
            // The long factor 1000L makes the product a long, which keeps it out of int range
            // limits. For example, 5 seconds becomes 5000 ms.
            return seconds * 1000L;
        });
        getEntityStoreRegistry().registerSystem(new CombatTrackerSystem(combatFocus));

        // Register LookAtBlockSystem with config values
        LookAtBlockSystem lookAtSystem = new LookAtBlockSystem(
                hudController,
                ServiceLocator.updates(),
                combatFocus,
                config.getEyeHeight(),
                config.getMaxReach(),
                config.getRayStartOffset(),
                config.getLookUpdateIntervalTicks()
        );
        getEntityStoreRegistry().registerSystem(lookAtSystem);
        getLogger().atInfo().log("[Sellalia] Registered LookAtBlockSystem");

        // Start smooth clock interpolation service
        clockInterpolationService = new ClockInterpolationService(hudController);
        // The clock service is started last, after every system is registered. shutdown() stops it
        // first.
        clockInterpolationService.start();
        getLogger().atInfo().log("[Sellalia] Started ClockInterpolationService");
    }

    @Override
    protected void shutdown() {
        getLogger().atInfo().log("[Sellalia] Plugin shutting down...");

        // Stop clock interpolation service
        if (clockInterpolationService != null) {
            // This is stopped before hudController is cleared, so the service is halted before the
            // controller it was built with is released.
            clockInterpolationService.shutdown();
            clockInterpolationService = null;
        }

        // Cleanup equipment update system
        equipmentUpdateSystem = null;

        // Shutdown config manager
        if (configManager != null) {
            // The config manager is shut down but the field is kept, so getConfigManager() still
            // returns the same object afterwards.
            configManager.shutdown();
        }

        // Release HUD controller
        hudController = null;

        // Reset service locator
        ServiceLocator.reset();
    }

    public static Main getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public HudController getHudController() {
        return hudController;
    }

    /**
     * Gets the EquipmentUpdateSystem instance for controller access.
     */
    public EquipmentUpdateSystem getEquipmentUpdateSystem() {
        return equipmentUpdateSystem;
    }

    /**
     * Load a player's config.
     */
    public void loadPlayerConfig(UUID playerId, String username) {
        configManager.loadPlayerConfig(playerId, username);
    }

    /**
     * Handles recipe assets being loaded or reloaded.
     * When isInitial() is true, all recipes were loaded - do a full cache rebuild.
     * When isInitial() is false, only changed recipes are included - apply as delta.
     */
    private void onRecipesLoaded(@Nonnull LoadedAssetsEvent<String, CraftingRecipe, DefaultAssetMap<String, CraftingRecipe>> event) {
        // Recipe events do nothing until setup() has created the cache.
        if (recipeCache == null) return;

        // An initial load carries every recipe and replaces the whole cache. A later load carries
        // only changed recipes and is merged into the existing cache.
        if (event.isInitial()) {
            // All recipes loaded - rebuild entire cache
            rebuildRecipeCache();
            getLogger().atInfo().log("[Sellalia] Recipe cache full rebuild: " + recipeCache.getRecipeCount() + " recipes, " + recipeCache.getItemCount() + " items");
        } else {
            // Delta update - only the recipes that changed are included
            recipeCache.applyDelta(event.getLoadedAssets().values());
            getLogger().atInfo().log("[Sellalia] Recipe cache delta: " + event.getLoadedAssets().size() + " changed, " + recipeCache.getRecipeCount() + " total recipes");
        }
    }

    /**
     * Handles recipe assets being removed.
     * When not a replacement, removes the specific deleted recipes from the cache
     * instead of rebuilding from scratch.
     */
    private void onRecipesRemoved(@Nonnull RemovedAssetsEvent<String, CraftingRecipe, DefaultAssetMap<String, CraftingRecipe>> event) {
        if (recipeCache == null) return;
        // A removal that is part of a replacement leaves the cache untouched. Only outright
        // deletions shrink it.
        if (event.isReplaced()) {
            // Replaced assets are not removed from the cache
            return;
        }

        // Remove only the deleted recipes from the cache
        recipeCache.removeRecipes(event.getRemovedAssets());
        getLogger().atInfo().log("[Sellalia] Recipes removed: " + event.getRemovedAssets().size() + ", cache now: " + recipeCache.getRecipeCount() + " recipes");
    }

    /**
     * Rebuilds the recipe cache by querying all CraftingRecipe assets.
     */
    private void rebuildRecipeCache() {
        if (recipeCache == null) return;

        DefaultAssetMap<String, CraftingRecipe> assetMap = CraftingRecipe.getAssetMap();
        // If no asset map is available, the cache keeps its current contents instead of being
        // emptied.
        if (assetMap != null) {
            recipeCache.rebuildCache(
                assetMap.getAssetMap().values()
            );
        }
    }
}
