/*
 * Each test starts the mod in StandInClient with console commands such as "hold zoom", "tick 10"
 * and "frame", then checks the printed lines. Each "frame" prints an "fov" line followed by that
 * frame's draw calls, and the frame helper cuts one frame out so assertions can target it. Every
 * test gets a fresh TempDir, so options.txt and config/sellalia.json written by one run are read
 * only by later runs of the same test.
 */
package com.sellalia.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test per job of the Fabric mod, each through the stand-in client's console with the
 * mod loaded from fabric.mod.json and its mixins applied.
 */
class FabricJobsTest {
    @TempDir
    Path dir;

    private static void assertHas(List<String> out, String... lines) {
        for (String line : lines) {
            // Lines must match whole, not as substrings. On failure the message prints all the
            // output, so the actual text can be seen.
            assertTrue(out.contains(line), () -> "missing \"" + line + "\" in\n" + String.join("\n", out));
        }
    }

    /** The n-th frame (0-based): its "fov" line and the draw calls after it. */
    private static List<String> frame(List<String> out, int n) {
        int start = -1;
        // Counts "fov " lines from the top until start sits on the (n+1)-th one. If fewer frames
        // were printed, get throws IndexOutOfBoundsException.
        for (int i = 0; i <= n; i++) {
            do {
                start++;
            } while (!out.get(start).startsWith("fov "));
        }
        int end = start + 1;
        // The frame ends at the first line that is not a draw call, such as "hotbar 0" or the next
        // "fov" line. A frame that draws nothing is just its fov line.
        while (end < out.size() && out.get(end).matches("(fill|gradient|texture|item|text|centered|color) .*")) {
            end++;
        }
        return out.subList(start, end);
    }

    @Test
    void fourKeyBindingsAreRegisteredAndNamedByTheLangFile() throws Exception {
        assertHas(StandInClient.run(dir),
                "[client] mod sellalia: entrypoint com.sellalia.SellaLiaMod",
                "[client] key Zoom = Z (SellaLia)", "[client] key Open Config = O (SellaLia)",
                "[client] key Lock Zoom = V (SellaLia)", "[client] key Track Target = Left Alt (SellaLia)");
    }

    @Test
    void holdingZoomDividesTheCameraFovAndReleasingRestoresIt() throws Exception {
        // Worked: 0.65^10 ≈ 0.0135, so the level reaches about 3.96 and the FOV is 70 / 3.96 ≈
        // 17.68.
        List<String> out = StandInClient.run(dir, "hold zoom", "tick 10", "frame", "release zoom", "tick 60", "frame");
        assertHas(out, "[client] mixin com.sellalia.mixin.GameRendererFovMixin -> net.minecraft.class_757");
        // EXPONENTIAL toward 4: after ten ticks the level is 4 - 3 * 0.65^10.
        assertEquals("fov 17.68", frame(out, 0).get(0));
        // Sixty ticks after the release the frame holds only its fov line, so the view is back at
        // 70 and the overlay draws nothing.
        assertEquals(List.of("fov 70.00"), frame(out, 1));
    }

    @Test
    void scrollWhileZoomingChangesTheLevelNotTheHotbar() throws Exception {
        // 70 / 4.8 gives the 14.58 asserted. After the release the zoom key is up and the zoom is
        // not locked, so MouseScrollMixin no longer cancels the scroll, and slot 0 moves to 8.
        List<String> out = StandInClient.run(dir, "hold zoom", "tick 30", "scroll 1", "tick 40", "frame",
                "release zoom", "tick", "scroll 1");
        // MULTIPLICATIVE by 1.2: the level goes from 4 to 4.8 and the hotbar stays on slot 0 while
        // the key is held; one tick after the release, while the view eases back, the wheel moves it.
        assertHas(out, "hotbar 0", "fov 14.58", "hotbar 8");
    }

    @Test
    void lockKeepsTheZoomAfterTheKeyIsReleased() throws Exception {
        // Lock is pressed while the key is held. Forty ticks after the release the view is still
        // 70 / 4 = 17.50, and a second press of lock lets it return to 70.
        List<String> out = StandInClient.run(dir, "hold zoom", "tick", "press lock", "tick", "release zoom", "tick 40",
                "frame", "press lock", "tick 60", "frame");
        // 427 is half of the 854-pixel screen width that the full-screen fill in ZoomRulesTest
        // shows, so the label is centred.
        assertHas(frame(out, 0), "fov 17.50", "centered \"LOCKED\" 427 440 #FFFF0000");
        assertEquals(List.of("fov 70.00"), frame(out, 1));
    }

    @Test
    void holdingTrackTurnsTheViewTowardTheEntityUnderTheCrosshair() throws Exception {
        // Ten ticks leave 0.7^10 ≈ 0.028 of the gap. Yaw -24 starts 2.57 off, so about 0.07
        // remains and -26.57 + 0.07 gives -26.49. Pitch likewise rises from 0 to about 5.95.
        List<String> out = StandInClient.run(dir, "entity pig 3 0 6 Babe", "look -24 0", "hold track", "tick 10", "look");
        // The pig's centre is at yaw -26.57 and pitch 6.13; each tick closes 30% of the gap.
        assertHas(out, "look -26.49 5.95");
    }

    @Test
    void overlayDrawsEachElementWhileZoomingAndNoneWhenAllAreOff() throws Exception {
        StandInClient.config(dir, "{\"lensType\": \"GLASS\"}");
        List<String> out = StandInClient.run(dir, "block 0 1 10 stone", "block 0 1 9 air 12",
                "entity pig 3 0 6 Babe 7/10", "hold zoom", "tick 30", "frame", "look -26.57 0", "hold track", "tick",
                "frame");
        // The rangefinder reads 10.0 m for the stone ten blocks ahead. The light level 12 comes
        // from the air block just in front of it, and after 30 ticks the zoom bar shows the
        // settled 4.0x.
        assertHas(frame(out, 0), "centered \"10.0 m\" 427 255 #FF00FF00",
                "item minecraft:stone 419 49", "text \"Stone\" 412 65 #FFFFFFFF", "centered \"S\" 427 10 #FFFFAA00",
                "text \"\u2600 12\" 447 260 #FFFFFF55", "text \"4.0x\" 819 248 #FFFFFFFF",
                "texture minecraft:textures/misc/spyglass_scope.png 187 0 480x480 uv 0 0 region 256x256 of 256x256",
                "fill 0 0 187 480 #FF000000");
        // After looking at the pig and holding track, the target shows the pig's spawn egg, and
        // the tracking label uses its name Babe in capitals.
        assertHas(frame(out, 1), "item minecraft:pig_spawn_egg 419 49",
                "texture minecraft:textures/gui/icons.png 431 39 9x9 uv 61 0",
                "centered \"TRACKING: BABE\" 427 305 #FFFF0000");

        // Writing the file replaces it whole, so lensType goes back to its default in this run.
        StandInClient.config(dir, "{\"vignetteEnabled\": false, \"showRangefinder\": false, \"showZoomBar\": false,"
                + " \"targetIdEnabled\": false, \"showHealthBar\": false, \"showLightLevel\": false,"
                + " \"showCompass\": false}");
        out = StandInClient.run(dir, "block 0 1 10 stone", "hold zoom", "tick 30", "frame");
        // With these seven elements off, the frame holds only its fov line and one colour line.
        assertEquals(List.of("fov 17.50", "color 1.0 1.0 1.0 1.0"), frame(out, 0));
    }

    @Test
    void configScreenTogglesSlidesRebindsAndCloses() throws Exception {
        List<String> out = StandInClient.run(dir, "press config", "tick", "click Vignette", "click Zoom In",
                "slide Default Zoom 1.0", "click Zoom Key", "key X", "screen", "click Done", "hold X", "tick 60", "frame");
        assertHas(out, "screen opened SellaLia Configuration", "widget \"Vignette: OFF\"", "widget \"Zoom In: SMOOTH\"",
                "widget \"Default Zoom: 10.0x\"", "button \"Zoom Key: X\" 267 258 150x20", "screen closed");
        // Slider position 1.0 sets 10.0x, so holding the newly bound X for 60 ticks gives 70 / 10
        // = 7.00.
        assertEquals("fov 7.00", frame(out, 0).get(0));
        // The rebinding is saved in options.txt under the key's translation name.
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("key_key.sellalia.zoom:key.keyboard.x"));
    }

    @Test
    void doneSavesTheConfigFileAndARestartReadsItBack() throws Exception {
        StandInClient.run(dir, "press config", "tick", "slide Default Zoom 0.5", "click Done");
        // Slider 0.5 stores 5.5 and slider 1.0 stores 10.0, which both fit level = 1 + 9 ×
        // position. The restart then zooms to 70 / 5.5 = 12.73.
        assertTrue(Files.readString(dir.resolve("config/sellalia.json")).contains("\"defaultZoomLevel\": 5.5"));
        assertHas(StandInClient.run(dir, "hold zoom", "tick 60", "frame"), "fov 12.73");
        // Escape saves as Done does; a broken file gives the defaults.
        StandInClient.run(dir, "press config", "tick", "slide Default Zoom 1.0", "key 256");
        assertTrue(Files.readString(dir.resolve("config/sellalia.json")).contains("\"defaultZoomLevel\": 10.0"));
        StandInClient.config(dir, "{\"defaultZoomLevel\": 5.5,");
        // The file ends mid-object, so loading fails and the default level 4 gives 70 / 4 = 17.50
        // instead of 5.5.
        assertHas(StandInClient.run(dir, "hold zoom", "tick 60", "frame"), "fov 17.50");
    }
}
