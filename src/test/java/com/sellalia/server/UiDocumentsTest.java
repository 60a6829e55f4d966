/*
 * Runs one long scripted session that drives every HUD part and every settings card, content tab
 * and preset. It then checks that the full info document and the profiler were in use and that no
 * UI error line was printed.
 */
package com.sellalia.server;

import static com.sellalia.server.SettingsJobsTest.events;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every document the code appends ships with the plugin, and declares every element the code sets:
 * the stand-in client prints a "UI error" line otherwise.
 */
class UiDocumentsTest {

    @TempDir
    Path dir;

    @Test
    void hudsAndTheSettingsPageSetOnlyDeclaredElements() throws Exception {
        // Head armour, a block, the profiler and a three-second wait fill the HUD before the first
        // dump.
        StringBuilder script = new StringBuilder("join Ann\nas Ann /omni on\nas Ann /omni profiler\nwait 3000\n"
            + "armor Ann Head Armor_Iron_Head 50/120\nblock 0 65 -3 Rock_Stone\ntick 4\nshow Ann\n");
        // Stands Ann at X 3.5, 5.5 and so on up to 13.5, four ticks each, so each landmark and
        // lattice piece is looked at in turn.
        for (int x = 3; x <= 13; x += 2) {
            script.append("pos Ann ").append(x).append(".5 64 -1.5 0 -29\ntick 4\n");
        }
        // FULL mode is selected, then Ann returns to the origin so the full panel is drawn too.
        script.append("as Ann /omni settings\n").append(events("'Action':'SelectInfoMode','InfoMode':'FULL'"))
            .append("pos Ann 0 64 0 0 0\ntick 4\n");
        for (String card : new String[] {"General", "Appearance", "Content", "ClockDisplay", "Equipment", "Layout"}) {
            script.append(events("'Action':'Navigate','Category':'" + card + "'"));
        }
        // Each content tab is opened and switched all off, so every tab is also drawn with its
        // rows hidden.
        for (String tab : new String[] {"Blocks", "Creatures", "Farming", "Items", "Landmarks", "Runes", "Stations", "Storage"}) {
            script.append(events("'Action':'Navigate','Category':'Content'", "'Action':'SwitchContentTab','Tab':'" + tab + "'",
                "'Action':'SetContentTabAll','Field':'false'"));
        }
        // Both presets are confirmed, which redraws every card with their values.
        for (String preset : new String[] {"Dev", "Default"}) {
            script.append(events("'Action':'AskPreset','Field':'" + preset + "'", "'Action':'ConfirmPreset'"));
        }
        String out = ServerScript.run(dir, script + "tick 4\nshow Ann");
        assertTrue(out.contains("SELLALIA_Info_Full.ui") && out.contains("#SELLALIAProfilerRoot.Visible = true"), out);
        assertFalse(out.contains("UI error"), out);
    }
}
