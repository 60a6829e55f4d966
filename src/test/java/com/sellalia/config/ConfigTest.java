/*
 * Each test has Gson parse JSON into a Config, runs validate and reads the result through getters,
 * so validate is the one step that clamps ranges, carries legacy keys over and resolves aliases.
 */
package com.sellalia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.Gson;
import org.junit.jupiter.api.Test;

/**
 * Rules that config.json loading rests on: clamping, legacy key migration and alias normalising.
 */
class ConfigTest {

    private static Config load(String json) {
        Config config = new Gson().fromJson(json, Config.class);
        // Gson fills the fields by reflection and does not call validate, so without this call the
        // raw JSON values would come back.
        config.validate();
        return config;
    }

    @Test
    void validateClampsOutOfRangeValuesToTheNearerBound() {
        Config config = load("{\"maxReach\": 250, \"eyeHeight\": -3, \"lookUpdateIntervalTicks\": 0,"
            + " \"combatFocusSeconds\": 99}");
        assertEquals(100.0, config.getMaxReach());
        assertEquals(0.0, config.getEyeHeight());
        assertEquals(1, config.getLookUpdateIntervalTicks());
        // Each value crosses a single bound: 250 drops to 100, -3 rises to 0, 0 rises to 1 and 99
        // drops to 60.
        assertEquals(60, config.getCombatFocusSeconds());
    }

    @Test
    void validateMigratesLegacyKeys() {
        Config config = load("{\"requiresOp\": true, \"clockEnabled\": false, \"equipmentEnabled\": false}");
        // requiresOp true with no permissionMode becomes "op", and the two legacy enable flags
        // carry their false values over.
        assertEquals("op", config.getPermissionMode());
        assertFalse(config.isClockEnabled());
        assertFalse(config.isEquipmentEnabled());
        // An explicit permission mode wins over the legacy flag.
        assertEquals("custom", load("{\"requiresOp\": true, \"permissionMode\": \"custom\"}").getPermissionMode());
        assertEquals("none", load("{\"permissionMode\": \"admins\"}").getPermissionMode());
    }

    @Test
    void validateNormalisesAliasesAndFallsBackOnUnknownValues() {
        Config config = load("{\"defaultHudSize\": \" L \", \"defaultHudMode\": \"2\"}");
        assertEquals("large", config.getDefaultHudSize());
        // The size is trimmed and matched regardless of case, so " L " gives "large", and the mode
        // alias "2" gives "FULL".
        assertEquals("FULL", config.getDefaultHudMode());
        Config unknown = load("{\"defaultHudSize\": \"giant\", \"defaultHudMode\": \"loud\"}");
        // Unknown values give the defaults medium and OFF rather than null.
        assertEquals("medium", unknown.getDefaultHudSize());
        assertEquals("OFF", unknown.getDefaultHudMode());
    }
}
