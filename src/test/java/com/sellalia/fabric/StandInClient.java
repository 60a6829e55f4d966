package com.sellalia.fabric;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in client (and with it the mod, its mixins applied) in its own JVM, in a given
 * folder, plays the console lines and returns what it printed.
 */
final class StandInClient {
    private StandInClient() {
        throw new UnsupportedOperationException("Utility class");
    }

    static List<String> run(Path dir, String... commands) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Path log = Files.createTempFile(dir, "console", ".log");
        Process p = new ProcessBuilder(java, "-cp", cp, "net.fabricmc.loader.standin.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write((String.join("\n", commands) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IllegalStateException("stand-in client did not finish");
        }
        return Files.readAllLines(log);
    }

    /** Writes config/sellalia.json in the folder before a start. */
    static void config(Path dir, String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve("sellalia.json"), json);
    }
}
