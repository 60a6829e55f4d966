package com.sellalia.fabric;

import com.sellalia.StandInProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Starts the stand-in client (and with it the mod, its mixins applied) in its own JVM, in a given
 * folder, plays the console lines and returns what it printed.
 */
final class StandInClient {
    private StandInClient() {
        throw new UnsupportedOperationException("Utility class");
    }

    static List<String> run(Path dir, String... commands) throws Exception {
        return StandInProcess.run(dir, "net.fabricmc.loader.standin.Launcher", String.join("\n", commands) + "\n")
                .lines().toList();
    }

    /** Writes config/sellalia.json in the folder before a start. */
    static void config(Path dir, String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve("sellalia.json"), json);
    }
}
