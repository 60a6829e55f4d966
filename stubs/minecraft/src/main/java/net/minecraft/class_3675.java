// Stand-in for Minecraft: InputUtil, keyboard and mouse keys with their names.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3675 {
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        for (char c = 'A'; c <= 'Z'; c++) KEY_NAMES.put((int) c, String.valueOf(c));
        for (char c = '0'; c <= '9'; c++) KEY_NAMES.put((int) c, String.valueOf(c));
        String[] named = {"32:Space", "256:Escape", "257:Enter", "258:Tab", "259:Backspace", "340:Left Shift",
            "341:Left Control", "342:Left Alt", "344:Right Shift", "345:Right Control", "346:Right Alt"};
        for (String n : named) {
            String[] p = n.split(":");
            KEY_NAMES.put(Integer.parseInt(p[0]), p[1]);
        }
    }

    private class_3675() {
        throw new UnsupportedOperationException("Utility class");
    }

    /** fromKeyCode: the keyboard key of the code (the scan code is not used here). */
    public static class_306 method_15985(int keyCode, int scanCode) {
        return class_307.field_1668.method_1447(keyCode);
    }

    /** The keyboard code of a name such as "Z", "LEFT_ALT" or "left alt"; -1 when unknown. */
    public static int keyCodeOf(String name) {
        String wanted = name.replace('_', ' ');
        for (Map.Entry<Integer, String> e : KEY_NAMES.entrySet()) {
            if (e.getValue().equalsIgnoreCase(wanted)) return e.getKey();
        }
        return -1;
    }

    /** The key written as by its translation key, e.g. "key.keyboard.left.alt" or "key.mouse.0". */
    public static class_306 fromTranslationKey(String key) {
        for (class_307 type : class_307.values()) {
            String prefix = type.prefix + ".";
            if (!key.startsWith(prefix)) continue;
            String rest = key.substring(prefix.length());
            if (type == class_307.field_1672) return type.method_1447(Integer.parseInt(rest));
            int code = keyCodeOf(rest.replace('.', ' '));
            return type.method_1447(code >= 0 ? code : Integer.parseInt(rest));
        }
        throw new IllegalArgumentException("Unknown key: " + key);
    }

    /** Key: a type and a code. */
    public record class_306(class_307 type, int code) {
        public String getTranslationKey() {
            if (type == class_307.field_1672) return type.prefix + "." + code;
            String name = KEY_NAMES.get(code);
            return type.prefix + "." + (name != null ? name.toLowerCase().replace(' ', '.') : String.valueOf(code));
        }

        /** The name shown to the player, e.g. "Z", "Left Alt" or "Left Button". */
        public String displayName() {
            if (type == class_307.field_1672) {
                String[] buttons = {"Left Button", "Right Button", "Middle Button"};
                return code < buttons.length ? buttons[code] : "Button " + (code + 1);
            }
            return KEY_NAMES.getOrDefault(code, "Key " + code);
        }
    }

    /** Type */
    public enum class_307 {
        /** KEYSYM */
        field_1668("key.keyboard"),
        /** MOUSE */
        field_1672("key.mouse");

        private final String prefix;

        class_307(String prefix) {
            this.prefix = prefix;
        }

        /** createFromCode */
        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }
}
