package com.sellalia;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Starts a stand-in host (server or client, with the project on its class path) in its own JVM,
 * in a given folder, feeds it console input and returns everything it printed.
 */
public final class StandInProcess {

    private StandInProcess() {
        throw new UnsupportedOperationException("Utility class");
    }

    public static String run(Path dir, String mainClass, String input) throws Exception {
        Files.createDirectories(dir);
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Path log = Files.createTempFile(dir, "console", ".log");
        Process process = new ProcessBuilder(java, "-cp", cp, mainClass)
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException(mainClass + " did not finish");
        }
        return Files.readString(log);
    }
}
