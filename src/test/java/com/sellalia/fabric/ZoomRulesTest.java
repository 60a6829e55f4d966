/*
 * Writes a config file for each case, runs StandInClient with console commands and compares the
 * "fov" lines its frames print, which turns each zoom rule into a list of numbers. The printed FOV
 * is 70 divided by the zoom level and capped at 170, so level 4 shows as 17.50.
 */
package com.sellalia.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rules the zoom jobs rest on: the animation steps, scroll modes and bounds, the FOV floor, the
 * spyglass requirement and loading an empty or partial config file.
 */
class ZoomRulesTest {
    @TempDir
    Path dir;

    private List<String> fovs(String config, String... commands) throws Exception {
        StandInClient.config(dir, config);
        // Keeps only the fov lines, with any suffix such as " smooth-camera", so one list covers
        // every frame of a run.
        return StandInClient.run(dir, commands).stream().filter(l -> l.startsWith("fov ")).toList();
    }

    @Test
    void eachAnimationTypeTakesItsFirstStepsTowardTheDefaultLevel() throws Exception {
        // Frames are taken after one, two and four ticks. LINEAR adds 0.5 a tick from 1, giving
        // levels 1.5, 2 and 3, so 70 / 1.5 = 46.67. EXPONENTIAL leaves 0.65 of the gap, so 4 - 3 ×
        // 0.65 = 2.05 gives 34.15. BLINK is at 4 from the first tick.
        Map<String, List<String>> expected = Map.of(
                "LINEAR", List.of("fov 46.67", "fov 35.00", "fov 23.33"),
                "EXPONENTIAL", List.of("fov 34.15", "fov 25.62", "fov 20.21"),
                "SMOOTH", List.of("fov 48.28", "fov 38.20", "fov 28.76"),
                "GLITCH", List.of("fov 70.00", "fov 70.00", "fov 25.00"),
                "OVERSHOOT", List.of("fov 47.30", "fov 30.88", "fov 17.36"),
                "ELASTIC", List.of("fov 55.12", "fov 40.74", "fov 24.80"),
                "HEAVY", List.of("fov 60.87", "fov 54.16", "fov 44.97"),
                "BLINK", List.of("fov 17.50", "fov 17.50", "fov 17.50"));
        // Map.of has no fixed iteration order, but each case writes its own config before running,
        // so the order does not matter. The assertion message names the failing type.
        for (Map.Entry<String, List<String>> e : expected.entrySet()) {
            assertEquals(e.getValue(), fovs("{\"zoomInType\": \"" + e.getKey() + "\"}",
                    "hold zoom", "tick", "frame", "tick", "frame", "tick 2", "frame"), e.getKey());
        }
        // BLINK flashes black over the whole screen, fading by 0.65 a tick.
        StandInClient.config(dir, "{\"zoomInType\": \"BLINK\"}");
        List<String> out = StandInClient.run(dir, "hold zoom", "tick", "frame", "tick", "frame");
        // #FF000000 is opaque black. Alpha 0xA5 is 165, which is 255 × 0.65 = 165.75 with the
        // fraction dropped, the first tick of fading.
        assertTrue(out.containsAll(List.of("fill 0 0 854 480 #FF000000", "fill 0 0 854 480 #A5000000")));
    }

    /**
     * Worked: 70 / 6 = 11.67 and 70 / 2.1 = 33.33. Level 0.1 would give a FOV of 700, so 170 is a
     * cap on the FOV that is separate from the level bound.
     */
    @Test
    void additiveScrollStepsAndStopsAtTheLowerBoundWhileTheFovFloorHolds() throws Exception {
        // +2 takes 4 to 6; -10 would go below 0.1, so it stops there and the FOV stops at 170;
        // +1 again starts from 0.1.
        assertEquals(List.of("fov 11.67", "fov 170.00", "fov 33.33"),
                fovs("{\"scrollMode\": \"ADDITIVE\", \"linearStep\": 2.0}", "hold zoom", "tick 30", "scroll 1",
                        "tick 60", "frame", "scroll -10", "tick 60", "frame", "scroll 1", "tick 60", "frame"));
    }

    /**
     * scroll 0 passes through MouseScrollMixin, whose check needs a non-zero vertical amount. The
     * FOVs are 70 / 1, 70 / 100 and 70 / 25.
     */
    @Test
    void multiplicativeScrollStepsAndStopsAtTheUpperBound() throws Exception {
        // A sideways scroll (no vertical amount) changes nothing; 4 / 4 = 1; four steps up would
        // reach 256, which stops at 100; one down gives 25.
        assertEquals(List.of("fov 70.00", "fov 0.70", "fov 2.80"),
                fovs("{\"multiplicativeFactor\": 4.0}", "hold zoom", "tick 30", "scroll 0", "scroll -1", "tick 60",
                        "frame", "scroll 1", "scroll 1", "scroll 1", "scroll 1", "tick 60", "frame", "scroll -1",
                        "tick 60", "frame"));
    }

    @Test
    void spyglassInEitherHandOrTheInventoryIsRequiredWhenSetAndCinematicCameraFollowsTheZoom() throws Exception {
        // BLINK both ways lets a single tick reach the end level, so each pair is first without a
        // spyglass (70) and then with one (17.50). smooth-camera appears only on zoomed frames, so
        // the cinematic camera is tied to the zoom.
        assertEquals(List.of("fov 70.00", "fov 17.50 smooth-camera", "fov 70.00", "fov 17.50 smooth-camera",
                "fov 70.00", "fov 17.50 smooth-camera"),
                fovs("{\"requireSpyglass\": true, \"cinematicCamera\": true, \"zoomInType\": \"BLINK\","
                        + " \"zoomOutType\": \"BLINK\"}", "hold zoom", "tick", "frame",
                        "hold offhand spyglass", "tick", "frame", "hold offhand air", "tick", "frame",
                        "hold mainhand spyglass", "tick", "frame", "hold mainhand air", "tick", "frame",
                        "hold inventory spyglass", "tick", "frame"));
    }

    @Test
    void emptyConfigGivesDefaultsAndPartialConfigKeepsDefaultsForMissingOrUnknownValues() throws Exception {
        // An empty file gives the default EXPONENTIAL animation toward 4, the same 17.68 as in
        // FabricJobsTest.
        assertEquals(List.of("fov 17.68"), fovs("", "hold zoom", "tick 10", "frame"));
        StandInClient.config(dir, "{\"defaultZoomLevel\": 2.0, \"showCompass\": false, \"zoomInType\": \"WARP\"}");
        List<String> out = StandInClient.run(dir, "hold zoom", "tick 10", "frame");
        // EXPONENTIAL toward 2, and the vignette is still on.
        assertTrue(out.containsAll(List.of("fov 35.24", "gradient 0 0 854 20 #80000000 #00000000")));
        // With showCompass false no compass letter is drawn. The unknown WARP type still animates
        // as EXPONENTIAL, since 70 / (2 - 0.65^10) = 35.24.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("centered \"S\"")));
    }
}
