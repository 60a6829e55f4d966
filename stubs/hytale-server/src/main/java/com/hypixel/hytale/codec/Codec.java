package com.hypixel.hytale.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** Stand-in for the game server's API: turns a raw event or document value into a typed value. */
public interface Codec<T> {

    Codec<String> STRING = raw -> {
        Object v = plain(raw);
        return v == null ? null : String.valueOf(v);
    };

    Codec<Boolean> BOOLEAN = raw -> {
        Object v = plain(raw);
        return v instanceof Boolean b ? b : v == null ? null : Boolean.parseBoolean(v.toString().trim());
    };

    Codec<Integer> INTEGER = raw -> {
        Object v = plain(raw);
        return v instanceof Number n ? n.intValue() : v == null ? null : Integer.parseInt(v.toString().trim());
    };

    /** Takes whole numbers as well as fractions. */
    Codec<Float> FLOAT = raw -> {
        Object v = plain(raw);
        return v instanceof Number n ? n.floatValue() : v == null ? null : Float.parseFloat(v.toString().trim());
    };

    /** Decodes one raw value: a String, Boolean, Number, map or Gson element. */
    T decode(Object raw);

    /** The plain Java value of a Gson primitive; other values are returned as they are. */
    static Object plain(Object raw) {
        if (raw instanceof JsonElement e) {
            if (e.isJsonNull()) {
                return null;
            }
            if (e.isJsonPrimitive()) {
                JsonPrimitive p = e.getAsJsonPrimitive();
                return p.isBoolean() ? (Object) p.getAsBoolean() : p.isNumber() ? p.getAsNumber() : p.getAsString();
            }
        }
        return raw;
    }
}
