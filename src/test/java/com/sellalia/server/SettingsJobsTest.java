/*
 * Checks the settings page end to end: each UI event Ann sends must be saved in her player file
 * and appear on both the live HUD and the page's preview. events builds the ui lines from bodies
 * written with single quotes, and assertHas prints the whole text when a part is missing. Checks
 * run on the saved file and on the last HUD and page dumps.
 */
package com.sellalia.server;

import static com.sellalia.server.CommandJobsTest.playerFile;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings page: each change is saved to the player file and shown on the live HUD and in the
 * preview.
 */
class SettingsJobsTest {

    @TempDir
    Path dir;

    /**
     * Writes one ui line per event and swaps single quotes for double, so JSON fits in Java
     * strings without escapes. Example: 'Action':'Close' becomes ui Ann {"Action":"Close"}.
     */
    static String events(String... data) {
        StringBuilder sb = new StringBuilder();
        for (String d : data) {
            sb.append("ui Ann {").append(d.replace('\'', '"')).append("}\n");
        }
        return sb.toString();
    }

    /**
     * Each part is checked separately, and the failure message carries the full text searched.
     */
    static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), part + " missing in:\n" + text);
        }
    }

    /**
     * One or more events per card, each preceded by its Navigate event. Clock scale goes from 1.0
     * by one 0.1 step to 1.1, shown as 110%. On Creatures, switching the tab all off and then
     * enabling health leaves health true and invulnerable false. ClockDisplay, the last card
     * visited, is saved as the last opened category.
     */
    @Test
    void everyCardSavesItsChangesAndShowsThem() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni on\nwait 3000\ntick 4\nas Ann /omni settings\n" + events(
            "'Action':'ToggleHideDevEntities','@HideDevEntities':false",
            "'Action':'Navigate','Category':'Layout'",
            "'Action':'SelectPosition','PositionTarget':'Clock','PositionValue':'bottom_left'",
            "'Action':'SetInfoOffsetX','@InfoOffsetX':25",
            "'Action':'AdjustScale','ScaleTarget':'Clock','ScaleAdjust':'0.1'",
            "'Action':'Navigate','Category':'Appearance'",
            "'Action':'ToggleShowDistance','@ShowDistance':true",
            "'Action':'Navigate','Category':'Equipment'",
            "'Action':'ToggleEquipment','@ShowHelmet':false",
            "'Action':'SetBadgeSize','@BadgeSize':'Large'",
            "'Action':'Navigate','Category':'Content'",
            "'Action':'SwitchContentTab','Tab':'Creatures'",
            "'Action':'SetContentTabAll','Field':'false'",
            "'Action':'ToggleContent','@ShowHealth':true",
            "'Action':'SetCombatFocus','@CombatFocusSeconds':'12'",
            "'Action':'Navigate','Category':'ClockDisplay'",
            "'Action':'ToggleClock','@ShowWeather':true",
            "'Action':'SetRowSecond','Field':'Time'",
            "'Action':'SelectAlignment','Alignment':'Left'",
            "'Action':'ApplyClockColors','@TimeColor':'#ff0000'",
            "'Action':'SetTimezone','@TimezoneOffset':'3'") + "tick 4\nshow Ann");
        // Whitespace is stripped so the checks do not depend on the file's indentation.
        String file = Files.readString(playerFile(dir, "Ann")).replaceAll("\\s+", "");
        assertHas(file, "\"clockPosition\":\"bottom_left\"", "\"infoOffsetX\":25", "\"clockScale\":1.1",
            "\"hideDevEntities\":false", "\"combatFocusSeconds\":12", "\"badgeSize\":\"Large\"", "\"helmet\":false",
            "\"distance\":true", "\"health\":true,\"invulnerable\":false", "\"textAlignment\":\"Left\"",
            "\"timezoneOffset\":3", "\"time\":{\"show\":true,\"color\":\"#ff0000\",\"secondRow\":true",
            "\"lastOpenedSettingsCategory\":\"ClockDisplay\"");
        // The last HUD dump runs from the last HUD header to the last page header, and the page
        // dump from there to the end. Both must show the left alignment, the red time colour and
        // Rain.
        String hud = out.substring(out.lastIndexOf("hud Sellalia:"), out.lastIndexOf("\npage: "));
        String page = out.substring(out.lastIndexOf("\npage: "));
        for (String screen : new String[] {hud, page}) {
            assertHas(screen, "  #SELLALIAClockMainWrapper.LayoutMode = Left", "#ff0000}", "Rain");
        }
        // The HUD's clock anchor must carry a Bottom offset, and the page must show the clock card
        // and each saved value.
        assertHas(hud, "  #SELLALIAClockRoot.Anchor = (Width: 481, Height: 53, Bottom: ");
        assertHas(page, "  #ClockPanel.Visible = true", "  #InfoOffsetXValue.Text = 25", "  #ClockScaleValueLabel.Text = 110%",
            "  #SELLALIAHelmetCell.Visible = false", "  #SELLALIAHealthRow.Visible = true", "  #SELLALIAManaRow.Visible = false");
    }

    /**
     * The first run moves Info to top_left, asks for the Dev preset and cancels. The dialog must
     * have been titled and then hidden, and the file keeps top_left with the zone off. The second
     * run replays this in the same folder, confirms Dev (zone shown, dev entities not hidden),
     * then confirms Default and closes. The file then ends with top_right, hideDevEntities true
     * and the zone off.
     */
    @Test
    void presetsAskThenApplyOrCancelAndClosing() throws Exception {
        String script = "join Ann\nas Ann /omni settings\n" + events(
            "'Action':'SelectPosition','PositionTarget':'Info','PositionValue':'top_left'",
            "'Action':'AskPreset','Field':'Dev'", "'Action':'CancelPreset'");
        String out = ServerScript.run(dir, script + "show Ann");
        assertHas(out, "  #ConfirmTitle.Text = Apply the Dev experience?", "  #ConfirmLayer.Visible = false");
        assertHas(Files.readString(playerFile(dir, "Ann")), "\"infoPosition\": \"top_left\"", "\"zone\": {\n        \"show\": false");
        out = ServerScript.run(dir, script + events("'Action':'AskPreset','Field':'Dev'", "'Action':'ConfirmPreset'")
            + "show Ann\n" + events("'Action':'AskPreset','Field':'Default'", "'Action':'ConfirmPreset'", "'Action':'Close'")
            + "show Ann");
        assertHas(out, "  #ShowZoneToggle.Value = true", "  #HideDevEntitiesToggle.Value = false", "no page open");
        String file = Files.readString(playerFile(dir, "Ann"));
        assertHas(file, "\"infoPosition\": \"top_right\"", "\"hideDevEntities\": true", "\"zone\": {\n        \"show\": false");
    }

    /**
     * Splitting on HUD headers gives three dumps: after mod source is turned off, after Dev and
     * after Default. Each is cut at its page header so only the HUD part is checked. Default hides
     * the craftable pill and recipe section that Dev showed.
     */
    @Test
    void contentTogglesAndPresetsReachTheLiveHud() throws Exception {
        String out = ServerScript.run(dir, "join Ann\nas Ann /omni on\nblock 0 65 -3 Rock_Stone_Brick\npos Ann 0.5 64 0 0 0\n"
            + "tick 6\nas Ann /omni settings\n" + events("'Action':'ToggleContent','@ShowModSource':false") + "show Ann\n"
            + events("'Action':'AskPreset','Field':'Dev'", "'Action':'ConfirmPreset'") + "show Ann\n"
            + events("'Action':'AskPreset','Field':'Default'", "'Action':'ConfirmPreset'") + "show Ann");
        String[] huds = out.split("\nhud Sellalia: ");
        assertHas(huds[1].substring(0, huds[1].indexOf("\npage: ")), "  #SELLALIATagsRow.Visible = false");
        assertHas(huds[2].substring(0, huds[2].indexOf("\npage: ")), "  #SELLALIARecipeName1.Text = Rock Stone x2",
            "  #SELLALIACraftablePill.Visible = true", "  #SELLALIASourcePill.Visible = true");
        assertHas(huds[3].substring(0, huds[3].indexOf("\npage: ")), "  #SELLALIACraftablePill.Visible = false",
            "  #SELLALIARecipeSection.Visible = false");
    }
}
