package com.sellalia.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The /omni command jobs, run through Main as the stand-in server loads it.
 */
class CommandJobsTest {

    @TempDir
    Path dir;

    @Test
    void omniWithNoOrAnUnknownSubcommandPrintsHelp() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni\nas Ann /omni dance");
        assertTrue(out.contains("/omni settings - open settings UI"), out);
        assertTrue(out.contains("Unknown subcommand: dance"), out);
    }
}
