package com.hypixel.hytale.builtin.weather.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: the weather a player currently sees, as a weather asset index (0 = clear). */
public class WeatherTracker implements Component<EntityStore> {

    private static final ComponentType<EntityStore, WeatherTracker> COMPONENT_TYPE = new ComponentType<>(WeatherTracker.class);

    private int weatherIndex;

    public WeatherTracker() {
    }

    public WeatherTracker(int weatherIndex) {
        this.weatherIndex = weatherIndex;
    }

    public static ComponentType<EntityStore, WeatherTracker> getComponentType() {
        return COMPONENT_TYPE;
    }

    public int getWeatherIndex() { return weatherIndex; }
}
