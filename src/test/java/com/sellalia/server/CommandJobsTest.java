/*
 * Drives the /omni command through scripted server sessions and checks the chat, HUD and page
 * lines each session prints. Each test hands ServerScript.run a newline-separated console script
 * (join, as, ui, show, perm, console) in a per-test temporary folder, so a run starts with no
 * saved mod data unless the test writes a config first. count tallies how often a phrase occurs in
 * the captured output, and playerFile builds the path of a player's saved file. The other classes
 * in this package reuse both helpers.
 */
package com.sellalia.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The /omni command jobs, run through Main as the stand-in server loads it.
 */
class CommandJobsTest {

    /**
     * JUnit hands each test method a fresh empty folder, so player files and configs from one test
     * never reach another.
     */
    @TempDir
    Path dir;

    /**
     * Counts non-overlapping matches by splitting on the text quoted as a literal; the -1 limit
     * keeps trailing empty pieces, so a match at the very end still counts. Example: "a,x,a" split
     * on "a" gives "", ",x," and "", three pieces, so two matches.
     */
    static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /**
     * A bare /omni and one with an unrecognised word both fall through to the help text, and the
     * unknown word is echoed back.
     */
    @Test
    void omniWithNoOrAnUnknownSubcommandPrintsHelp() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni\nas Ann /omni dance");
        assertTrue(out.contains("/omni settings - open settings UI"), out);
        assertTrue(out.contains("Unknown subcommand: dance"), out);
    }

    /**
     * The enable, show and 1 aliases turn the HUD on, and hide, 0 and disable turn it off, so each
     * message must appear exactly three times. Between the two "show Ann" dumps the settings page
     * switches the info mode to FULL. The second HUD listing must then name the full info document
     * in place of the simple one.
     */
    @Test
    void onAndOffByEveryAliasShowTheSavedModeAndHideIt() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni enable\nshow Ann\nas Ann /omni settings\n"
            + "ui Ann {\"Action\":\"SelectInfoMode\",\"InfoMode\":\"FULL\"}\nas Ann /omni show\nshow Ann\n"
            + "as Ann /omni hide\nas Ann /omni 1\nas Ann /omni 0\nas Ann /omni disable");
        assertEquals(3, count(out, "[chat Ann] [Sellalia] HUD Activated"), out);
        assertEquals(3, count(out, "[chat Ann] [Sellalia] HUD Deactivated"), out);
        assertTrue(out.contains("hud Sellalia: Hud/Patchtale/SELLALIA_Clock.ui, Hud/Patchtale/SELLALIA_Equipment.ui,"
            + " Hud/Patchtale/SELLALIA_Info_Simple.ui"), out);
        assertTrue(out.contains("Hud/Patchtale/SELLALIA_Equipment.ui, Hud/Patchtale/SELLALIA_Info_Full.ui"), out);
    }

    /**
     * After navigating to ClockDisplay and closing, no page may be open. Reopening through the
     * options alias must land on the clock card, not General.
     */
    @Test
    void settingsOpensOnTheLastCardAndCloses() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni settings\nshow Ann\n"
            + "ui Ann {\"Action\":\"Navigate\",\"Category\":\"ClockDisplay\"}\nui Ann {\"Action\":\"Close\"}\n"
            + "show Ann\nas Ann /omni options\nshow Ann");
        // Splitting on the three headers a show dump can start with (HUD, no page, page) isolates
        // each dump, so the last piece belongs to the final show.
        String[] shows = out.split("\nhud Sellalia|\nno page open|\npage: ");
        assertTrue(out.contains("  #GeneralPanel.Visible = true"), out);
        assertTrue(out.contains("no page open"), out);
        assertTrue(shows[shows.length - 1].contains("  #ClockPanel.Visible = true\n"), out);
        assertTrue(shows[shows.length - 1].contains("  #ContentTitle.Text = Clock\n"), out);
    }

    /**
     * prof, perf and profiler toggle the same panel: on, off, on. That gives two ON messages and
     * one OFF, and the first dump must show the profiler root and its mode value.
     */
    @Test
    void profilerTogglesItsPanel() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni on\nas Ann /omni prof\nshow Ann\n"
            + "as Ann /omni perf\nas Ann /omni profiler");
        assertTrue(out.contains("[chat Ann] [Sellalia] Profiler ON"), out);
        assertTrue(out.contains("  #SELLALIAProfilerRoot.Visible = true"), out);
        assertTrue(out.contains("  #SELLALIAProfModeVal.Text = "), out);
        assertEquals(1, count(out, "Profiler OFF"), out);
        assertEquals(2, count(out, "Profiler ON"), out);
    }

    /**
     * With no config file all three players may use the command, and the console is refused
     * because it is not a player. In both op and custom mode Ann is refused and Cy, holding the
     * wildcard, passes. Bob's sellalia.use grant is refused only in op mode, which the Bob
     * assertion ties to the mode name.
     */
    @Test
    void permissionModesDecideWhoMayUseTheCommand() throws Exception {
        String players = "join Ann\njoin Bob\njoin Cy\nperm Bob sellalia.use\nperm Cy *\n"
            + "as Ann /omni on\nas Bob /omni on\nas Cy /omni on\nconsole /omni on";
        String none = ServerScript.run(dir.resolve("none"), players);
        assertEquals(3, count(none, "HUD Activated"), none);
        assertTrue(none.contains("[console] This command can only be used by players!"), none);
        for (String mode : new String[] {"op", "custom"}) {
            // Each mode gets its own subfolder, so the config.json written there is the only one
            // that run reads.
            Files.createDirectories(dir.resolve(mode + "/mods/SELLALIA"));
            Files.writeString(dir.resolve(mode + "/mods/SELLALIA/config.json"), "{\"permissionMode\": \"" + mode + "\"}");
            String out = ServerScript.run(dir.resolve(mode), players);
            assertTrue(out.contains("[chat Ann] [Sellalia] No permission."), out);
            assertEquals(mode.equals("op"), out.contains("[chat Bob] [Sellalia] No permission."), out);
            assertTrue(out.contains("[chat Cy] [Sellalia] HUD Activated"), out);
        }
    }

    /**
     * Expected file path: the name, an underscore, the name-based (version 3) UUID of "player:"
     * plus the name, then .json. Tests use it to read a player's saved file or to seed one before
     * a run.
     */
    static Path playerFile(Path dir, String name) {
        return dir.resolve("mods/SELLALIA/players/" + name + "_"
            + java.util.UUID.nameUUIDFromBytes(("player:" + name).getBytes()) + ".json");
    }
}
