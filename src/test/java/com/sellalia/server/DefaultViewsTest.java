/*
 * Checks three first views through scripted sessions: settings opening on the General card, a
 * creature's portrait box, and the sample items on the Storage tab.
 */
package com.sellalia.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings page's first card, a creature's portrait and the Storage tab's sample chest, as a
 * player sees them.
 */
class DefaultViewsTest {

    @TempDir
    Path dir;

    /**
     * The first run only joins and leaves, so that a player file exists. The second run is a new
     * server process that reads that file, and settings must still open on General with its title.
     */
    @Test
    void aRestartedServersPlayerOpensSettingsOnGeneral() throws Exception {
        ServerScript.run(dir, "join Ann\nleave Ann");
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni settings\nshow Ann");
        assertTrue(out.contains("  #GeneralPanel.Visible = true") && out.contains("  #ContentTitle.Text = General"), out);
    }

    /**
     * Ann stands at the wolf's X, 3.5 blocks in front of it, and looks down by 20. Ten ticks let
     * the look-at update run before her HUD is dumped.
     */
    @Test
    void aFreshPlayersCreatureInfoShowsItsPortrait() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni on\nnpc Wolf -2.5 64 -3.5 name=Fang health=12/30\n"
            + "pos Ann -2.5 64 0 0 -20\ntick 10\nshow Ann");
        assertTrue(out.contains("  #SELLALIAStatPortraitBox.Visible = true"), out);
    }

    /**
     * No container is placed in the world; the Storage tab alone must fill slot 1 with iron ore
     * and show the eighteenth slot's box.
     */
    @Test
    void theStorageTabShowsTheSampleChest() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni settings\n"
            + "ui Ann {\"Action\":\"Navigate\",\"Category\":\"Content\"}\n"
            + "ui Ann {\"Action\":\"SwitchContentTab\",\"Tab\":\"Storage\"}\nshow Ann");
        assertTrue(out.contains("  #SELLALIAContainerSlot1.ItemId = Ore_Iron"), out);
        assertTrue(out.contains("  #SELLALIAContainerSlot18Box.Visible = true"), out);
    }
}
