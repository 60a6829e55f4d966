/*
 * Checks how player files are named, saved and recovered, through scripted sessions in a temporary
 * folder. Each test seeds a file at the path CommandJobsTest.playerFile builds, runs a session,
 * then reads the folder back.
 */
package com.sellalia.server;

import static com.sellalia.server.CommandJobsTest.playerFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Player files: naming, whole writes, and an unreadable file moved aside.
 */
class PlayerFileTest {

    @TempDir
    Path dir;

    /**
     * Ann's file holds cut-off JSON. It must be moved aside with a .corrupted suffix, byte for
     * byte, and a new file with her username written. Zed-9! loses the hyphen and exclamation mark
     * in the file name, while the UUID still uses the full name. The folder must end with exactly
     * three files.
     */
    @Test
    void playerFilesAreNamedWrittenWholeAndAnUnreadableOneIsMovedAside() throws Exception {
        Path ann = playerFile(dir, "Ann");
        Files.createDirectories(ann.getParent());
        Files.writeString(ann, "{\"hudMode\": ");
        ServerScript.run(dir, "join Ann\njoin Zed-9!\nas Zed-9! /omni on");
        assertEquals("{\"hudMode\": ", Files.readString(ann.resolveSibling(ann.getFileName() + ".corrupted")));
        assertTrue(Files.readString(ann).contains("\"username\": \"Ann\""));
        UUID zed = UUID.nameUUIDFromBytes("player:Zed-9!".getBytes());
        assertTrue(Files.readString(ann.resolveSibling("Zed9_" + zed + ".json")).contains("\"hudMode\": \"SIMPLE\""));
        try (Stream<Path> files = Files.list(ann.getParent())) {
            assertEquals(3, files.count());
        }
    }

    /**
     * A file saved under Unknown_ with Ann's UUID must still be found and loaded, restoring FULL
     * mode. It is then saved under her name.
     */
    @Test
    void aFileWithoutAUsernameIsLoadedAndNamed() throws Exception {
        Path ann = playerFile(dir, "Ann");
        Files.createDirectories(ann.getParent());
        Files.writeString(ann.resolveSibling(ann.getFileName().toString().replace("Ann_", "Unknown_")), "{\"hudMode\": \"FULL\"}");
        String out = ServerScript.run(dir, "join Ann\nwait 3000");
        assertTrue(out.contains("[chat Ann] [Sellalia] HUD restored: Full Mode"), out);
        assertTrue(Files.readString(ann).contains("\"username\": \"Ann\""));
    }
}
