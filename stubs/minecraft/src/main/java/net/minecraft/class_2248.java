// Stand-in for Minecraft: Block, one instance per id, each with a single state.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class class_2248 implements class_1935 {
    private static final Map<String, class_2248> REGISTRY = new HashMap<>();
    /** Blocks with no collision shape (the player walks through them); air is one. */
    private static final Set<String> NOT_SOLID = Set.of("air", "short_grass", "tall_grass", "torch", "poppy",
            "dandelion", "water", "lava", "rail", "wheat", "sugar_cane", "vine", "cobweb");
    private static final Set<String> FLUIDS = Set.of("water", "lava");

    private final String id;
    private final class_2680 state;

    private class_2248(String id) {
        this.id = id;
        this.state = new class_2680(this);
    }

    public static class_2248 byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        return REGISTRY.computeIfAbsent(full, class_2248::new);
    }

    public String getId() {
        return id;
    }

    public class_2680 getDefaultState() {
        return state;
    }

    String path() {
        return id.substring(id.indexOf(':') + 1);
    }

    boolean isSolid() {
        return !NOT_SOLID.contains(path());
    }

    boolean isFluid() {
        return FLUIDS.contains(path());
    }

    /** asItem: the item of the same id. */
    @Override
    public class_1792 method_8389() {
        return class_1792.byId(id);
    }

    /** getName: the id's words, capitalised ("oak_log" is "Oak Log"). */
    public class_5250 method_9518() {
        StringBuilder sb = new StringBuilder();
        for (String word : path().split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return new class_5250(sb.toString());
    }
}
