// Stand-in for Minecraft: BlockState.
package net.minecraft;

/**
 * Each block has one state here, unlike Minecraft's property-based states.
 */
public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    /** isAir */
    public boolean method_26215() {
        return block.path().equals("air");
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** isSolid */
    public boolean method_51367() {
        return block.isSolid();
    }

    public boolean isFluid() {
        return block.isFluid();
    }
}
