// Stand-in for Minecraft: PlayerInventory, 36 main slots (0-8 the hotbar) and the offhand.
package net.minecraft;

public class class_1661 {
    public final class_1799[] main = new class_1799[36];
    public class_1799 offHand = class_1799.field_8037;
    public int selectedSlot = 0;

    public class_1661() {
        java.util.Arrays.fill(main, class_1799.field_8037);
    }

    /** contains(ItemStack): some stack of the same item. */
    public boolean method_7379(class_1799 stack) {
        for (class_1799 s : main) {
            if (!s.method_7960() && s.method_7909() == stack.method_7909()) return true;
        }
        return !offHand.method_7960() && offHand.method_7909() == stack.method_7909();
    }

    /** scrollInHotbar: one slot per scroll step, up the wheel moves left, wrapping. */
    public void method_7373(double scroll) {
        int step = (int) Math.signum(scroll);
        selectedSlot = Math.floorMod(selectedSlot - step, 9);
    }
}
