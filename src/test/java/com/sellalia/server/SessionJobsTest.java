/*
 * Checks plugin start-up, shutdown, join and leave through scripted sessions. It reads both the
 * printed log and the files written under mods/SELLALIA.
 */
package com.sellalia.server;

import static com.sellalia.server.CommandJobsTest.count;
import static com.sellalia.server.CommandJobsTest.playerFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plugin load, player join and leave, run through Main as the stand-in server loads it.
 */
class SessionJobsTest {

    @TempDir
    Path dir;

    /**
     * A config holding only defaultHudMode must be rewritten with the missing defaults such as
     * maxReach while keeping FULL. A new player then gets FULL restored. The stop that
     * ServerScript appends shuts the player store down, and Ann's file must then hold FULL.
     */
    @Test
    void loadValidatesTheConfigStartsTheServicesAndShutdownSavesPlayers() throws Exception {
        Files.createDirectories(dir.resolve("mods/SELLALIA"));
        Files.writeString(dir.resolve("mods/SELLALIA/config.json"), "{\"defaultHudMode\": \"FULL\"}");
        String out = ServerScript.run(dir, "join Ann\nwait 3000");
        String config = Files.readString(dir.resolve("mods/SELLALIA/config.json"));
        assertTrue(config.contains("\"maxReach\": 10.0") && config.contains("\"defaultHudMode\": \"FULL\""), config);
        assertTrue(out.contains("Recipe cache initialized") && out.contains("Registered LookAtBlockSystem")
            && out.contains("Started ClockInterpolationService"), out);
        assertTrue(out.contains("[chat Ann] [Sellalia] HUD restored: Full Mode"), out);
        assertTrue(out.contains("Player data store shut down"), out);
        assertTrue(Files.readString(playerFile(dir, "Ann")).contains("\"hudMode\": \"FULL\""));
    }

    /**
     * The profiler is still on when Ann leaves. After she rejoins, one profiler command must turn
     * it ON again rather than OFF, giving two ON messages in all. Her file keeps SIMPLE and a
     * lastSeen entry, and the rejoined HUD shows the clock document.
     */
    @Test
    void leaveSavesTheModeAndStopsTheProfilerAndJoinRestoresTheHud() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni on\nas Ann /omni profiler\nwait 50\nleave Ann\n"
            + "join Ann\nwait 3000\nas Ann /omni profiler\nshow Ann");
        String file = Files.readString(playerFile(dir, "Ann"));
        assertTrue(file.contains("\"hudMode\": \"SIMPLE\"") && file.contains("\"lastSeen\""), file);
        assertTrue(out.contains("[chat Ann] [Sellalia] HUD restored: Simple Mode"), out);
        assertTrue(out.contains("hud Sellalia: Hud/Patchtale/SELLALIA_Clock.ui"), out);
        assertEquals(2, count(out, "Profiler ON"), out);
    }
}
