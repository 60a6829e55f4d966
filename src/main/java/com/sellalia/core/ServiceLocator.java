/*
 * Holds one set of plugin services in static fields for the whole process. init stores the plugin,
 * config, HUD controller and recipe cache, takes the logger from the plugin, then builds the
 * update and session services from those values. reset nulls every field. Every accessor can
 * return null before init or after reset, so callers such as the connection handlers check the
 * result before using it.
 */
package com.sellalia.core;

import com.hypixel.hytale.logger.HytaleLogger;
import com.sellalia.Main;
import com.sellalia.cache.RecipeCache;
import com.sellalia.config.ConfigManager;
import com.sellalia.controller.HudController;
import com.sellalia.services.HudUpdateService;
import com.sellalia.services.PlayerSessionService;

import javax.annotation.Nullable;

/**
 * Static access point for shared services.
 */
public final class ServiceLocator {

    /**
     * Written only by init and reset, with no synchronization, so each accessor returns whatever
     * the most recent of those calls stored.
     */
    private static Main plugin;
    private static ConfigManager configManager;
    private static HudController hudController;
    private static HudUpdateService updateService;
    private static PlayerSessionService playerSessionService;
    private static RecipeCache recipeCache;
    private static HytaleLogger logger;

    private ServiceLocator() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Initializes all services.
     */
    public static void init(Main pluginInstance,
                            ConfigManager config,
                            HudController hud,
                            RecipeCache recipes) {
        plugin = pluginInstance;
        configManager = config;
        hudController = hud;
        recipeCache = recipes;
        // A null plugin leaves the logger null, and that null logger is then passed to the session
        // service below.
        logger = pluginInstance != null ? pluginInstance.getLogger() : null;
        // Built after the fields above are set, so the update service gets the same config and HUD
        // controller that config() and hud() return.
        updateService = new HudUpdateService(configManager, hudController);
        playerSessionService = new PlayerSessionService(logger, hudController);
    }

    /**
     * Clears all services.
     */
    public static void reset() {
        plugin = null;
        configManager = null;
        hudController = null;
        updateService = null;
        playerSessionService = null;
        recipeCache = null;
        logger = null;
    }

    @Nullable
    public static ConfigManager config() {
        return configManager;
    }

    @Nullable
    public static HudController hud() {
        return hudController;
    }

    @Nullable
    public static HudUpdateService updates() {
        return updateService;
    }

    @Nullable
    public static PlayerSessionService sessions() {
        return playerSessionService;
    }

    @Nullable
    public static HytaleLogger logger() {
        return logger;
    }

    @Nullable
    public static RecipeCache recipes() {
        return recipeCache;
    }

    @Nullable
    public static Main plugin() {
        return plugin;
    }
}
