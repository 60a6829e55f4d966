package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/**
 * Stand-in for the game server's API: a plugin's base class. The server calls setup(), then
 * start(), and shutdown() at the end; what the plugin registers is kept in its registries.
 */
public abstract class JavaPlugin {

    private final JavaPluginInit init;
    private final HytaleLogger logger;
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final EventRegistry eventRegistry = new EventRegistry();
    private final SystemRegistry<EntityStore> entityStoreRegistry = new SystemRegistry<>();

    protected JavaPlugin(JavaPluginInit init) {
        this.init = init;
        this.logger = new HytaleLogger(init.getName());
    }

    protected void setup() {
    }

    protected void start() {
    }

    protected void shutdown() {
    }

    public HytaleLogger getLogger() {
        return logger;
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }

    public SystemRegistry<EntityStore> getEntityStoreRegistry() {
        return entityStoreRegistry;
    }
}
