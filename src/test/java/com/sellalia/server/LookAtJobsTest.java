/*
 * Checks the info panel for each kind of thing a player can look at, through scripted sessions.
 * Every run begins with DEV, which joins Ann, turns the HUD on, applies the Dev preset on the
 * settings page and closes it. The test's setup lines follow, then look places Ann and dumps her
 * HUD. assertShows names the missing phrase and prints the whole output.
 */
package com.sellalia.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The look-at jobs: a player looks at something in the stand-in's world and the info
 * panel shows it. The Dev preset turns on every detail; the settings page is closed again.
 */
class LookAtJobsTest {

    /** Joins Ann with the HUD on and every detail shown. */
    static final String DEV = "join Ann\nas Ann /omni on\nas Ann /omni settings\n"
            + "ui Ann {\"Action\":\"AskPreset\",\"Field\":\"Dev\"}\nui Ann {\"Action\":\"ConfirmPreset\"}\n"
            + "ui Ann {\"Action\":\"Close\"}\n";

    /**
     * JUnit hands each test method a fresh empty folder. The runs within one test method share it.
     */
    @TempDir
    Path dir;

    /** Runs the setup, then Ann stands at X (facing -Z, pitch P), looks for a while and shows her HUD. */
    private String look(String setup, double x, double pitch) throws Exception {
        // Joins the parts into one script. x and pitch print as Java doubles, so look(s, 0.5, 0)
        // places Ann at "0.5 64 0 0 0.0".
        return ServerScript.run(dir, DEV + setup + "\npos Ann " + x + " 64 0 0 " + pitch + "\ntick 10\nshow Ann");
    }

    /**
     * Each phrase is checked on its own, so a failure names the first one missing.
     */
    private static void assertShows(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), "missing <" + text + "> in\n" + out);
        }
    }

    /**
     * Ann at X 0.5 looks at the brick one block up at Z -3. Simple mode shows the translation key
     * as the title, the position and distance bar, the recipe pills and the ingredient line.
     */
    @Test
    void blockInSimpleModeShowsTitleInfoBarPillsAndIngredients() throws Exception {
        assertShows(look("block 0 65 -3 Rock_Stone_Brick", 0.5, 0),
                "server.items.Rock_Stone_Brick.name", "Position: X: 0, Y: 65, Z: -3 | Distance: 1.60 blocks | Type: Block",
                "Text = Hytale", "Text = WorkBench", "Rock Stone x2", "Block: Rock_Stone_Brick", "Protected: No Build");
    }

    /**
     * The info mode is switched to FULL and the page closed before the block is placed, so the
     * sectioned layout with quality and translation key is shown.
     */
    @Test
    void blockInFullModeShowsSections() throws Exception {
        assertShows(look("as Ann /omni settings\nui Ann {\"Action\":\"SelectInfoMode\",\"InfoMode\":\"FULL\"}\n"
                + "ui Ann {\"Action\":\"Close\"}\nblock 0 65 -3 Rock_Stone_Brick", 0.5, 0),
                "General Information", "Item Properties", "Visuals", "Quality: server.general.qualities.Uncommon (1)",
                "Translation Key: server.items.Rock_Stone_Brick.name");
    }

    /**
     * Three separate runs share the folder: a named burning wolf below eye level, Bob standing in
     * front of Ann, and a dropped bow whose 30/80 durability shows as 38% (37.5 rounded).
     */
    @Test
    void creaturePlayerAndDroppedItemShowTheirState() throws Exception {
        assertShows(look("npc Wolf -2.5 64 -3.5 name=Fang health=12/30 effect=Burning", -2.5, -20),
                "Fang", "12/30", "Effects: Burning (4s)", "Icons/Models/Wolf.png");
        assertShows(look("join Bob\npos Bob 0.5 64 -3.5 0 0", 0.5, 0), "Player: Bob", "Lives: 3", "100/100", "50/50");
        assertShows(look("drop Weapon_Bow_Crude 1 0.5 65.3 -3.5 durability=30/80", 0.5, 0),
                "Weapon Bow Crude", "38%", "Type: Item");
    }

    /**
     * Two stacks count as two item types, and the iron ore also fills a slot by its item id.
     */
    @Test
    void containerShowsSlotsAndItems() throws Exception {
        assertShows(look("container 0 65 -3 Rock_Stone:12 Ore_Iron:3", 0.5, 0),
                "Items: 2 type(s)", "Stone x12", "Iron x3", "ItemId = Ore_Iron");
    }

    /**
     * The crop line sets a growth value of 1.5 and the watered flag. The panel shows the stage
     * with its remaining time, the water state and fertilizer need.
     */
    @Test
    void cropShowsStageGrowthWaterAndFertilizer() throws Exception {
        assertShows(look("crop 0 65 -3 1.5 watered", 0.5, 0),
                "Stage 2/4 (~0:25)", "Watered", "Needs Fertilizer", "Generation 1");
    }

    @Test
    void processingBenchShowsFuelInputsOutputsAndTier() throws Exception {
        // Fuel, input and output stacks, a progress value and the active flag. The panel shows the
        // tier, the output line, the fuel item by id and a time in seconds.
        assertShows(look("bench 0 65 -3 fuel=Wood_Oak_Trunk:5 in=Ore_Iron:4 out=Ingredient_Bar_Iron:1 progress=3 active", 0.5, 0),
                "Tier: 1", "Iron Bar x5", "Crafting: Iron Bar", "ItemId = Wood_Oak_Trunk", "5.0s");
    }

    /**
     * The setup is empty, so these landmarks already exist in the world. Only Ann's X, 5.5, 7.5 or
     * 9.5, picks which one she looks at.
     */
    @Test
    void landmarksShowMemoriesTeleporterAndGateway() throws Exception {
        assertShows(look("", 5.5, 0), "Level 2", "Restored 2 / 5", "1/3");
        assertShows(look("", 7.5, 0), "Gate_North", "Spawn", "24 m");
        assertShows(look("", 9.5, 0), "portal.forest.name", "8:00", "Void Breach");
    }

    /**
     * The same approach applies to the lattice pieces at X 11.5 and 13.5 and to the tiered block
     * at 3.5.
     */
    @Test
    void latticeShowsLoadoutAndAugmentBlockItsLevels() throws Exception {
        assertShows(look("", 11.5, 0), "15 Mana", "Damage -20%", "On hit: Burning", "needs Melee",
                "Runestone Storage: 1 / 8");
        assertShows(look("", 13.5, 0), "Augment Level: 1 / 2", "Range: 8 blocks", "Grants: Speed II");
        assertShows(look("", 3.5, 0), "Tier: 2", "Augments: Efficiency, Speed");
    }
}
