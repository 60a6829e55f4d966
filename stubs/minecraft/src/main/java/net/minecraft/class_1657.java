// Stand-in for Minecraft: PlayerEntity; its hands are the selected hotbar slot and the offhand.
package net.minecraft;

public class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();

    public class_1657(String name) {
        super(class_1299.byId("player"), name, 0.6, 1.8, 20.0f, 20.0f);
    }

    @Override
    public double eyeHeight() {
        return 1.62;
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.main[inventory.selectedSlot];
    }

    @Override
    public class_1799 method_6079() {
        return inventory.offHand;
    }
}
