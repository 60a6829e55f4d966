package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

/** Stand-in for the game server's API: what the server hands a plugin's constructor (its name and folder). */
public class JavaPluginInit {

    private final String name;
    private final Path dataDirectory;

    public JavaPluginInit(String name, Path dataDirectory) {
        this.name = name;
        this.dataDirectory = dataDirectory;
    }

    public String getName() {
        return name;
    }
}
