// Stand-in for Minecraft: Selectable (narration is left out).
package net.minecraft;

public interface class_6379 {
}
