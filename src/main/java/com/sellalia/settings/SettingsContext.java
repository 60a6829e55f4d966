/*
 * Bundles the per-player references the settings page works with: the player, their config, the
 * config manager, the HUD controller, the update service and the page state. All fields are final
 * and set once in the constructor, so a context always refers to the same objects, and each getter
 * returns its field exactly as it was passed in, without null checks.
 */
package com.sellalia.settings;

import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.sellalia.config.ConfigManager;
import com.sellalia.config.PlayerConfig;
import com.sellalia.controller.HudController;
import com.sellalia.services.HudUpdateService;

/**
 * Holds context needed by the settings page to perform operations.
 */
public class SettingsContext {
    private final PlayerRef playerRef;
    private final PlayerConfig playerConfig;
    private final ConfigManager configManager;
    private final HudController hudController;
    private final HudUpdateService updateService;
    private final SettingsState state;

    public SettingsContext(
        PlayerRef playerRef,
        PlayerConfig playerConfig,
        ConfigManager configManager,
        HudController hudController,
        HudUpdateService updateService,
        SettingsState state
    ) {
        this.playerRef = playerRef;
        this.playerConfig = playerConfig;
        this.configManager = configManager;
        this.hudController = hudController;
        this.updateService = updateService;
        this.state = state;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public HudController getHudController() {
        return hudController;
    }

    public HudUpdateService getUpdateService() {
        return updateService;
    }

    public SettingsState getState() {
        return state;
    }
}
