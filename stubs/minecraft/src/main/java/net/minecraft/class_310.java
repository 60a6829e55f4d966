// Stand-in for Minecraft: MinecraftClient, one player in one world, ticked and drawn on request.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static class_310 instance;

    /** player */
    public class_746 field_1724;
    /** world */
    public class_638 field_1687;
    /** cameraEntity */
    public class_1297 field_1719;
    /** options, created after the mods have registered their key bindings */
    public class_315 field_1690;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** currentScreen */
    public class_437 field_1755;
    public final class_757 gameRenderer = new class_757(this);
    public final class_312 mouse = new class_312(this);
    public int ticks;

    public class_310() {
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** Creates the options, the world and the player standing at the origin. */
    public void start() {
        field_1690 = new class_315();
        field_1687 = new class_638();
        field_1724 = new class_746("Player");
        field_1687.spawn(field_1724);
        field_1719 = field_1724;
    }

    /** setScreen: opening one releases every key binding. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            class_304.unpressAll();
            screen.init(this, WIDTH, HEIGHT);
        }
    }

    public void tick() {
        ticks++;
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /** One HUD frame: the HUD callbacks draw into a fresh context. */
    public class_332 renderHud(float tickDelta) {
        class_332 context = new class_332(WIDTH, HEIGHT);
        for (HudRenderCallback callback : HudRenderCallback.EVENT.listeners()) {
            callback.onHudRender(context, tickDelta);
        }
        return context;
    }
}
