// Stand-in for Minecraft: GameRenderer; its FOV is the options' FOV.
package net.minecraft;

public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();

    public class_757(class_310 client) {
        this.client = client;
    }

    /** The FOV the world of this frame is drawn with. */
    public double renderWorldFov(float tickDelta) {
        camera.focusedEntity = client.field_1719;
        return method_3196(camera, tickDelta, true);
    }

    /** getFov */
    private double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return client.field_1690.method_41808().method_41753();
    }
}
