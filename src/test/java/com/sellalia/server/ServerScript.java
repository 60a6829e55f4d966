package com.sellalia.server;

import com.sellalia.StandInProcess;

import java.nio.file.Path;

/**
 * Runs a console script through the stand-in game server in its own JVM, in a given folder (so
 * mods/SELLALIA/ starts empty or as the test left it), and returns everything it printed.
 */
final class ServerScript {

    private ServerScript() {
        throw new UnsupportedOperationException("Utility class");
    }

    static String run(Path dir, String script) throws Exception {
        return StandInProcess.run(dir, "standin.server.ServerConsole", script + "\nstop\n");
    }
}
