package com.sellalia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.sellalia.settings.SettingsCategory;
import org.junit.jupiter.api.Test;

/**
 * Defaults of a player file as Gson reads it back from disk.
 */
class PlayerConfigTest {

    @Test
    void aFileWithNoSavedCardOpensTheGeneralCard() {
        PlayerConfig read = new Gson().fromJson("{\"username\": \"Ann\"}", PlayerConfig.class);
        assertEquals(SettingsCategory.GENERAL, SettingsCategory.fromName(read.getLastOpenedSettingsCategory()));
    }

    @Test
    void theCreaturePortraitShowsUntilThePlayerHidesIt() {
        EntityDisplayDetails details = new PlayerConfig().getSimpleDisplay().getEntity();
        assertTrue(details.isShowPortrait());
        details.setShowPortrait(false);
        EntityDisplayDetails reread = new Gson().fromJson(new Gson().toJson(details), EntityDisplayDetails.class);
        assertFalse(reread.isShowPortrait());
    }
}
