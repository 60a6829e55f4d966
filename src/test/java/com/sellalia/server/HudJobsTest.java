/*
 * Checks the HUD parts fed by world state through scripted sessions that start from
 * LookAtJobsTest.DEV, which turns every detail on. It also unit-tests three pieces behind those
 * parts: RecipeCache deltas, WorldStateCache chunk validity and CombatFocusService expiry. The
 * unit tests build caches and an entity Store directly rather than running a server.
 */
package com.sellalia.server;

import static com.sellalia.server.LookAtJobsTest.DEV;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.BenchRequirement;
import com.hypixel.hytale.protocol.BenchType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.cache.RecipeCache;
import com.sellalia.model.WorldStateCache;
import com.sellalia.services.CombatFocusService;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HUD jobs fed by the world, and the rules they rest on: recipe cache deltas and
 * removals, combat-focus expiry.
 */
class HudJobsTest {

    @TempDir
    Path dir;

    /**
     * Turns Ann to yaw 90 and back to yaw 0, ticking ten times after each turn, then dumps her
     * HUD. It follows each recipe change so the brick is looked at anew.
     */
    private static final String LOOK_AWAY_AND_BACK = "pos Ann 0.5 64 0 0 90\ntick 10\npos Ann 0.5 64 0 0 0\ntick 10\nshow Ann\n";

    /**
     * The furnace recipe's benches must appear before the removal message. After that message the
     * ingredient line must read x3, and no WorkBench may follow, so every index is compared with
     * the removal message's position.
     */
    @Test
    void recipeAssetsLoadedAndRemovedReachTheCraftablePill() throws Exception {
        String out = ServerScript.run(dir, DEV + "block 0 65 -3 Rock_Stone_Brick\nrecipe add Recipe_Stone_Brick_Furnace\n"
                + LOOK_AWAY_AND_BACK + "recipe remove Recipe_Stone_Brick\n" + LOOK_AWAY_AND_BACK);
        int removed = out.indexOf("recipe Recipe_Stone_Brick removed");
        assertTrue(out.indexOf("WorkBench, Furnace") > 0 && out.indexOf("WorkBench, Furnace") < removed, out);
        assertTrue(out.indexOf("Rock Stone x3", removed) > 0 && out.indexOf("WorkBench", removed) < 0, out);
    }

    /**
     * A time of 21.5 is 21:30, printed as 9:30 PM. The wait gives the clock time to refresh before
     * the dump.
     */
    @Test
    void clockShowsWorldTimeWeatherAndPlace() throws Exception {
        String out = ServerScript.run(dir, DEV + "time 21.5\ntick 10\nwait 3000\nshow Ann");
        assertTrue(out.contains("9:30 PM | Day 5, Year 1 | Rain"), out);
        assertTrue(out.contains("Forest | X: 0, Y: 64, Z: 0 | Chunk 0, 0"), out);
        assertTrue(out.contains("Can Sleep") && out.contains("No Build") && out.contains("Emerald Wilds"), out);
    }

    /**
     * Biome and zone each keep the chunk they were read in. Moving the biome to chunk 1 must not
     * make the zone read in chunk 0 valid there.
     */
    @Test
    void clockBiomeAndZoneEachKeepTheChunkTheyWereReadIn() {
        WorldStateCache cache = new WorldStateCache();
        cache.updateBiome("Forest", 0, 0, 0);
        cache.updateZone("Emerald Wilds", 0, 0, 0);
        cache.updateBiome("Desert", 1, 0, 0);
        assertFalse(cache.isZoneValid(1, 0, 0));
    }

    /**
     * The hotbar's 24 arrows and the storage's 8 must be summed into one count of 32.
     */
    @Test
    void equipmentFollowsInventoryChanges() throws Exception {
        String out = ServerScript.run(dir, DEV + "armor Ann Chest Armor_Iron_Chest 50/200\narmor Ann Head Armor_Iron_Head\n"
                + "give Ann hotbar Weapon_Arrow_Crude 24\ngive Ann storage Weapon_Arrow_Crude 8\ntick 5\nshow Ann");
        assertTrue(out.contains("ItemId = Armor_Iron_Chest") && out.contains("+30") && out.contains("15%"), out);
        assertTrue(out.contains("Text = 32"), out);
    }

    /**
     * After the hit Ann moves away and turns around, so the wolf can only reach her panel through
     * combat focus, showing its 12/30 health.
     */
    @Test
    void aHitShowsTheOpponentInCombat() throws Exception {
        String out = ServerScript.run(dir, DEV + "npc Wolf -2.5 64 -3.5 health=12/30\nhit Ann Wolf\n"
                + "pos Ann 5 64 5 180 0\ntick 5\nshow Ann");
        assertTrue(out.contains("In combat 5s") && out.contains("12/30"), out);
    }

    /**
     * R first needs Bench_A, and the delta redefines R with Bench_C. Out's sources must then be
     * Bench_B from S plus Bench_C, with Bench_A gone. Sorting makes the check independent of the
     * order the cache returns.
     */
    @Test
    void recipeDeltaReplacesTheOldSources() {
        RecipeCache cache = new RecipeCache();
        cache.rebuildCache(List.of(recipe("R", "Bench_A"), recipe("S", "Bench_B")));
        cache.applyDelta(List.of(recipe("R", "Bench_C")));
        assertEquals(List.of("Bench_B", "Bench_C"),
                cache.getUniqueCraftingSources("Out").stream().map(s -> s.getBenchId()).sorted().toList());
    }

    /**
     * The timeout is read from the AtomicLong through the lambda, so each get sees its current
     * value. A different store gives null, and a timeout of 0 expires the focus. Raising it back
     * to 60 s does not revive the focus, and after recording again, removing the wolf's entity
     * also gives null.
     */
    @Test
    void combatFocusExpiresAfterTheTimeoutAndStaysGone() {
        Store<EntityStore> store = new Store<>(null);
        Ref<EntityStore> wolf = store.addEntity(new Holder<>());
        AtomicLong timeout = new AtomicLong(60_000);
        CombatFocusService focus = new CombatFocusService(id -> timeout.get());
        UUID ann = UUID.randomUUID();
        focus.record(ann, wolf);
        assertNotNull(focus.get(ann, store));
        assertNull(focus.get(ann, new Store<>(null)));
        focus.record(ann, wolf);
        timeout.set(0);
        assertNull(focus.get(ann, store));
        timeout.set(60_000);
        assertNull(focus.get(ann, store));
        focus.record(ann, wolf);
        store.removeEntity(wolf);
        assertNull(focus.get(ann, store));
    }

    /**
     * One input of 2 In, one output of 1 Out and a single Crafting bench requirement, so the only
     * thing that differs between recipes is the id and the bench.
     */
    private static CraftingRecipe recipe(String id, String bench) {
        return new CraftingRecipe(id, new MaterialQuantity[] {new MaterialQuantity("In", 2)},
                new MaterialQuantity[] {new MaterialQuantity("Out", 1)},
                new BenchRequirement[] {new BenchRequirement(bench, BenchType.Crafting, 1, null)}, 1f);
    }
}
