// Stand-in for Fabric API: registers a mod's key binding with the game options to come.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
    /** Bindings registered so far; the game options take them in when they are created. */
    public static final List<class_304> MOD_KEYS = new ArrayList<>();

    private KeyBindingHelper() {
        throw new UnsupportedOperationException("Utility class");
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        if (class_310.method_1551() != null && class_310.method_1551().field_1690 != null) {
            throw new IllegalStateException("Key bindings must be registered before the game options exist");
        }
        for (class_304 existing : MOD_KEYS) {
            if (existing.getTranslationKey().equals(binding.getTranslationKey())) {
                throw new IllegalArgumentException("Duplicate key binding: " + binding.getTranslationKey());
            }
        }
        MOD_KEYS.add(binding);
        return binding;
    }
}
