// Stand-in for Minecraft: ClientPlayerEntity.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(String name) {
        super(name);
    }
}
