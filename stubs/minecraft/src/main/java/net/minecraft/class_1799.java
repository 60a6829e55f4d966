// Stand-in for Minecraft: ItemStack, an item and a count.
package net.minecraft;

/**
 * The count is always one here, unlike Minecraft's stacks, whose size can be set.
 */
public class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1792.byId("air"));

    private final class_1792 item;
    private final int count;

    public class_1799(class_1935 item) {
        this.item = item.method_8389();
        this.count = 1;
    }

    /** getItem */
    public class_1792 method_7909() {
        return item;
    }

    /** isEmpty */
    public boolean method_7960() {
        return count <= 0 || item.getId().equals("minecraft:air");
    }

    @Override
    public String toString() {
        return item.getId();
    }
}
