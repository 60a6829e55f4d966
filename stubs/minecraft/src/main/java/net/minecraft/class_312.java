// Stand-in for Minecraft: Mouse. In game the wheel scrolls the hotbar.
package net.minecraft;

public class class_312 {
    private final class_310 client;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** onMouseScroll */
    public void method_1598(long window, double horizontal, double vertical) {
        if (client.field_1755 == null && client.field_1724 != null && vertical != 0) {
            client.field_1724.method_31548().method_7373(vertical);
        }
    }
}
