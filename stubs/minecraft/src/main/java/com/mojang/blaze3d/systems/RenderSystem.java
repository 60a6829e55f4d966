// Stand-in for Minecraft: the render state calls the mod makes; the stand-in draws nothing, so they do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {

    private RenderSystem() {
        throw new UnsupportedOperationException("Utility class");
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }
}
