// Stand-in for Minecraft: KeyBinding. Pressing its key counts a press and holds it down until the
// key is released.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private static final Map<class_3675.class_306, List<class_304>> BY_KEY = new HashMap<>();

    private final String translationKey;
    private final String category;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.boundKey = type.method_1447(code);
        ALL.add(this);
        method_1426();
    }

    public static List<class_304> all() {
        return ALL;
    }

    /** The key went down: each binding on it is held and counts one press. */
    public static void onKeyPressed(class_3675.class_306 key) {
        for (class_304 b : BY_KEY.getOrDefault(key, List.of())) {
            b.pressed = true;
            b.timesPressed++;
        }
    }

    /** The key went up. */
    public static void onKeyReleased(class_3675.class_306 key) {
        for (class_304 b : BY_KEY.getOrDefault(key, List.of())) {
            b.pressed = false;
        }
    }

    /** Releases every binding, as when a screen opens. */
    public static void unpressAll() {
        for (class_304 b : ALL) {
            b.pressed = false;
            b.timesPressed = 0;
        }
    }

    /** updateKeysByCode */
    public static void method_1426() {
        BY_KEY.clear();
        for (class_304 b : ALL) {
            BY_KEY.computeIfAbsent(b.boundKey, k -> new ArrayList<>()).add(b);
        }
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public String getCategory() {
        return category;
    }

    public class_3675.class_306 getBoundKey() {
        return boundKey;
    }

    /** wasPressed: consumes one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** isPressed */
    public boolean method_1434() {
        return pressed;
    }

    /** getBoundKeyLocalizedText */
    public class_2561 method_16007() {
        return class_2561.method_43470(boundKey.displayName());
    }

    /** setBoundKey */
    public void method_1422(class_3675.class_306 key) {
        this.boundKey = key;
    }
}
