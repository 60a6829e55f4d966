package com.hypixel.hytale.server.core;

import com.hypixel.hytale.server.core.plugin.PluginManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Stand-in for the game server's API: the server, its settings, its plugins and its shared scheduler. */
public class HytaleServer {

    /** Runs delayed tasks on a daemon thread. */
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "HytaleServer-Scheduler");
        t.setDaemon(true);
        return t;
    });

    private static final HytaleServer INSTANCE = new HytaleServer();

    private final HytaleServerConfig config = new HytaleServerConfig();
    private final PluginManager pluginManager = new PluginManager();

    public static HytaleServer get() {
        return INSTANCE;
    }

    public HytaleServerConfig getConfig() {
        return config;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
