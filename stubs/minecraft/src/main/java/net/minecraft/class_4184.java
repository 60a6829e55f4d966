// Stand-in for Minecraft: Camera, following the camera entity.
package net.minecraft;

public class class_4184 {
    public class_1297 focusedEntity;
}
