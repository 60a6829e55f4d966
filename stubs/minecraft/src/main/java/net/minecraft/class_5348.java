// Stand-in for Minecraft: StringVisitable.
package net.minecraft;

public interface class_5348 {
    String getString();
}
