// Stand-in for Minecraft: SpawnEggItem. Every entity type but the player has an egg.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1826 extends class_1792 {
    private static final Map<class_1299<?>, class_1826> EGGS = new HashMap<>();

    private class_1826(String id) {
        super(id);
    }

    /** forEntity: the egg of the type, or null when it has none. */
    public static class_1826 method_8019(class_1299<?> type) {
        if (type.getId().equals("minecraft:player")) {
            return null;
        }
        return EGGS.computeIfAbsent(type, t -> {
            class_1826 egg = new class_1826(t.getId() + "_spawn_egg");
            register(egg);
            return egg;
        });
    }
}
