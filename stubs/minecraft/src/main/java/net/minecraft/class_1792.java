// Stand-in for Minecraft: Item. One instance per id, so items compare with ==.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 implements class_1935 {
    private static final Map<String, class_1792> REGISTRY = new HashMap<>();

    private final String id;

    protected class_1792(String id) {
        this.id = id;
    }

    /** The item with this id ("minecraft:" may be left out); "air" is the empty item. */
    public static class_1792 byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        return REGISTRY.computeIfAbsent(full, class_1792::new);
    }

    static void register(class_1792 item) {
        REGISTRY.put(item.id, item);
    }

    public String getId() {
        return id;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** getDefaultStack */
    public class_1799 method_7854() {
        return new class_1799(this);
    }
}
