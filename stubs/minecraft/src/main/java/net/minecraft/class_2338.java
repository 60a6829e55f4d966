// Stand-in for Minecraft: BlockPos.
package net.minecraft;

/**
 * Prints as plain "x y z", unlike Minecraft's labelled form.
 */
public record class_2338(int x, int y, int z) {
    /** offset(Direction) */
    public class_2338 method_10093(class_2350 dir) {
        return new class_2338(x + dir.dx, y + dir.dy, z + dir.dz);
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
