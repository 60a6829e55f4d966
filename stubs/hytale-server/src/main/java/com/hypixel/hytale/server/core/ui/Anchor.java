package com.hypixel.hytale.server.core.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game server's API: where an element sits in its parent; unset sides stay null. */
public class Anchor {

    private final Map<String, Value<Integer>> sides = new LinkedHashMap<>();

    public void setTop(Value<Integer> v) {
        sides.put("Top", v);
    }

    public void setBottom(Value<Integer> v) {
        sides.put("Bottom", v);
    }

    public void setLeft(Value<Integer> v) {
        sides.put("Left", v);
    }

    public void setRight(Value<Integer> v) {
        sides.put("Right", v);
    }

    public void setWidth(Value<Integer> v) {
        sides.put("Width", v);
    }

    public void setHeight(Value<Integer> v) {
        sides.put("Height", v);
    }

    public void setHorizontal(Value<Integer> v) {
        sides.put("Horizontal", v);
    }

    /** In document syntax, e.g. {@code (Top: 10, Width: 200)}. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        sides.forEach((k, v) -> sb.append(sb.length() > 1 ? ", " : "").append(k).append(": ").append(v));
        return sb.append(')').toString();
    }
}
