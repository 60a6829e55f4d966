// Stand-in for Minecraft: DrawContext. It draws nothing: it records each call as a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A shader colour set here tints none of the later calls, and a tooltip is logged at the given
 * point, which Minecraft moves off the cursor and keeps on screen.
 */
public class class_332 {
    private final int width;
    private final int height;
    public final List<String> calls = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private static String hex(int argb) {
        return String.format("#%08X", argb);
    }

    /** Text colours with no alpha byte are drawn opaque. */
    private static String textColor(int argb) {
        return hex((argb & 0xFC000000) == 0 ? argb | 0xFF000000 : argb);
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        calls.add("fill " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + hex(argb));
    }

    /** fillGradient */
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        calls.add("gradient " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + hex(colorStart) + " " + hex(colorEnd));
    }

    /** drawTexture, a region of a 256x256 atlas */
    public void method_25302(class_2960 texture, int x, int y, int u, int v, int w, int h) {
        calls.add("texture " + texture + " " + x + " " + y + " " + w + "x" + h + " uv " + u + " " + v);
    }

    /** drawTexture, a region scaled to w x h */
    public void method_25293(class_2960 texture, int x, int y, int w, int h, float u, float v, int regionW,
            int regionH, int texW, int texH) {
        calls.add("texture " + texture + " " + x + " " + y + " " + w + "x" + h + " uv " + (int) u + " " + (int) v
                + " region " + regionW + "x" + regionH + " of " + texW + "x" + texH);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        calls.add("centered \"" + text.getString() + "\" " + centerX + " " + y + " " + textColor(color));
    }

    /** drawTextWithShadow: returns the x after the text. */
    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        calls.add("text \"" + text.getString() + "\" " + x + " " + y + " " + textColor(color));
        return x + renderer.method_27525(text);
    }

    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) {
        calls.add("item " + stack + " " + x + " " + y);
    }

    /** setShaderColor */
    public void method_51422(float r, float g, float b, float a) {
        calls.add("color " + r + " " + g + " " + b + " " + a);
    }

    /** drawTooltip */
    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        calls.add("tooltip \"" + text.getString() + "\" " + x + " " + y);
    }
}
