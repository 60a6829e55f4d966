package com.sellalia.server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Runs a console script through the stand-in game server in its own JVM, in a given folder (so
 * mods/SELLALIA/ starts empty or as the test left it), and returns everything it printed.
 */
final class ServerScript {

    private ServerScript() {
        throw new UnsupportedOperationException("Utility class");
    }

    static String run(Path dir, String script) throws IOException, InterruptedException {
        Files.createDirectories(dir);
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.server.ServerConsole")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((script + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        }
        byte[] output = process.getInputStream().readAllBytes();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return new String(output, StandardCharsets.UTF_8);
    }
}
