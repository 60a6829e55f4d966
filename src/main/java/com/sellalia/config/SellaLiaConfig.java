/*
 * Holds the user's settings as one shared instance, read from a JSON file in the Fabric config
 * directory with Gson and written back pretty-printed. getInstance loads the file on first use.
 * load replaces the instance and falls back to defaults when the file is missing, unreadable or
 * malformed. save writes whatever INSTANCE currently holds, so it should come after getInstance or
 * load.
 */
package com.sellalia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class SellaLiaConfig {
    /**
     * Null until the first getInstance or load call; each load assigns a new object, so references
     * taken earlier keep the old values.
     */
    private static SellaLiaConfig INSTANCE;
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "sellalia.json");

    public boolean vignetteEnabled = true;
    public boolean showRangefinder = true;
    public boolean showZoomBar = true;
    public ZoomType zoomInType = ZoomType.EXPONENTIAL;
    public ZoomType zoomOutType = ZoomType.SMOOTH;
    public boolean targetIdEnabled = true;
    public ScrollMode scrollMode = ScrollMode.MULTIPLICATIVE;
    public double linearStep = 1;
    public double defaultZoomLevel = 4.0;
    public double multiplicativeFactor = 1.2;
    public boolean showHealthBar = true;
    public boolean showLightLevel = true;
    public boolean showCompass = true;
    public LensType lensType = LensType.NORMAL;

    public boolean cinematicCamera = false;

    public boolean requireSpyglass = false; 

    public enum ScrollMode {
        ADDITIVE,
        MULTIPLICATIVE
    }

    public enum ZoomType {
        LINEAR,
        EXPONENTIAL,
        SMOOTH,
        GLITCH,
        OVERSHOOT,
        ELASTIC,
        HEAVY,
        BLINK
    }

    public enum LensType {
        NORMAL,
        GLASS
    }

    /**
     * Only the first call reads the file; later calls return the cached object even if the file
     * has changed since.
     */
    public static SellaLiaConfig getInstance() {
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public static void load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                // Gson also yields null for an enum name it doesn't recognize, which the checks
                // below then replace with a default.
                INSTANCE = new Gson().fromJson(reader, SellaLiaConfig.class);
            } catch (IOException | JsonParseException e) {
                // Read and parse failures fall back to defaults and are not reported, and the bad
                // file stays on disk until save overwrites it.
                INSTANCE = new SellaLiaConfig();
            }
        } else {
            INSTANCE = new SellaLiaConfig();
        }

        // An empty config file deserializes to null
        if (INSTANCE == null) INSTANCE = new SellaLiaConfig();

        // Fields missing from older config files come back as null
        if (INSTANCE.lensType == null) INSTANCE.lensType = LensType.NORMAL;
        // Primitive fields cannot hold null, so only the four enum fields are repaired here.
        if (INSTANCE.zoomInType == null) INSTANCE.zoomInType = ZoomType.EXPONENTIAL;
        if (INSTANCE.zoomOutType == null) INSTANCE.zoomOutType = ZoomType.SMOOTH;
        if (INSTANCE.scrollMode == null) INSTANCE.scrollMode = ScrollMode.MULTIPLICATIVE;
    }

    public static void save() {
        // Errors are printed and not rethrown, so callers can't tell whether the settings were
        // written.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(INSTANCE, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
