package com.hypixel.hytale.server.core.plugin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server's API: loads plugins from their {@code manifest.json}, runs their
 * lifecycle and reaches what they registered (commands, events, systems).
 */
public class PluginManager {

    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();

    /**
     * Reads {@code manifest.json} from the class loader, constructs its {@code Main} class with a
     * {@link JavaPluginInit} (data folder {@code mods/Group_Name}) and calls setup() then start().
     */
    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        JsonObject manifest;
        try (InputStream in = loader.getResourceAsStream("manifest.json")) {
            if (in == null) {
                throw new IOException("manifest.json not found");
            }
            manifest = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String name = manifest.get("Name").getAsString();
        String group = manifest.has("Group") ? manifest.get("Group").getAsString() : "";
        Class<? extends JavaPlugin> main = Class.forName(manifest.get("Main").getAsString(), true, loader)
                .asSubclass(JavaPlugin.class);
        JavaPluginInit init = new JavaPluginInit(name, Path.of("mods", group.isEmpty() ? name : group + "_" + name));
        JavaPlugin plugin;
        try {
            plugin = main.getConstructor(JavaPluginInit.class).newInstance(init);
        } catch (InvocationTargetException e) {
            throw new ReflectiveOperationException("Plugin constructor failed", e.getCause());
        }
        plugins.add(plugin);
        plugin.setup();
        plugin.start();
        return plugin;
    }

    /** Shuts every plugin down, last loaded first. */
    public void shutdown() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).shutdown();
        }
        plugins.clear();
    }

    /** Hands an event to every plugin's listeners for this key; returns how many ran. */
    public int dispatchEvent(Object event, Object key) {
        int ran = 0;
        for (JavaPlugin plugin : plugins) {
            ran += plugin.getEventRegistry().dispatch(event, key);
        }
        return ran;
    }

    /** Runs a command line (without the slash) as the sender; false when no command has that name. */
    public boolean runCommand(CommandSender sender, String line) {
        String word = line.trim().split("\\s+")[0];
        for (JavaPlugin plugin : plugins) {
            for (AbstractCommand command : plugin.getCommandRegistry().getCommands()) {
                if (command.matches(word)) {
                    command.run(sender, line).join();
                    return true;
                }
            }
        }
        sender.sendMessage(Message.raw("Unknown command: " + word));
        return false;
    }

    /** Runs one tick of every plugin's entity systems over the store. */
    public void tick(float dt, Store<EntityStore> store) {
        for (JavaPlugin plugin : plugins) {
            plugin.getEntityStoreRegistry().tick(dt, store);
        }
    }

    /** Fires an entity event at every plugin's entity event systems. */
    public void invokeEntityEvent(Store<EntityStore> store, Ref<EntityStore> ref, Object event) {
        for (JavaPlugin plugin : plugins) {
            plugin.getEntityStoreRegistry().invoke(store, ref, event);
        }
    }
}
