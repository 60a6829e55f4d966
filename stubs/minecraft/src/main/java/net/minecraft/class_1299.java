// Stand-in for Minecraft: EntityType, one instance per id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Any id gets a type on demand here, unlike Minecraft's fixed set of registered entity types.
 */
public final class class_1299<T> {
    private static final Map<String, class_1299<?>> REGISTRY = new HashMap<>();

    private final String id;

    private class_1299(String id) {
        this.id = id;
    }

    public static class_1299<?> byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        return REGISTRY.computeIfAbsent(full, class_1299::new);
    }

    public String getId() {
        return id;
    }
}
