package com.hypixel.hytale.server.core.ui.builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game server's API: the key/value pairs an event binding sends back. A value
 * such as {@code "#Slider.Value"} names an element property the client reads when the event fires.
 */
public class EventData {

    private final Map<String, String> data = new LinkedHashMap<>();

    public static EventData of(String key, String value) {
        return new EventData().append(key, value);
    }

    /** Adds a pair and returns this object. */
    public EventData append(String key, String value) {
        data.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
