// Stand-in for Minecraft: LightType. Only block light is kept by the stand-in world.
package net.minecraft;

public enum class_1944 {
    /** BLOCK */
    field_9282
}
