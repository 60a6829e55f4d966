/*
 * Draws a HUD overlay each frame: a fading black blink over the whole screen and, only while
 * ZoomManager reports zooming and both client fields are set, a distance readout, target name,
 * icon and hearts, a compass letter, a light level, a zoom bar, a LOCKED label, a vignette and a
 * tracking frame. onHudRender calls the helpers in a fixed order, so later layers draw over
 * earlier ones. Each helper reads SellaLiaConfig flags and ZoomManager static state, and skips any
 * feature whose flag is off. Afterwards the shader color and blend state are reset.
 */
package com.sellalia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.sellalia.ZoomManager;
import com.sellalia.config.SellaLiaConfig;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1826;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

/**
 * Has no instance fields; every value it draws comes from ZoomManager statics, the config
 * singleton and the client passed in at each call.
 */
public class OverlayRenderer implements HudRenderCallback {

    // Textures Vanilla
    private static final class_2960 ICONS_TEXTURE = new class_2960("minecraft", "textures/gui/icons.png");
    /**
     * Drawn as a 256x256 texture stretched over the largest centred square of the screen in GLASS
     * lens mode.
     */
    private static final class_2960 SPYGLASS_SCOPE = new class_2960("minecraft", "textures/misc/spyglass_scope.png");

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        // Runs before the zoom test, so the blink is drawn whether or not zoom is active.
        renderBlink(context);

        if (!ZoomManager.isZooming())
            return;

        class_310 client = class_310.method_1551();
        // Both fields are read later, by the compass and by the hit tests, so returning here keeps
        // the helpers from dereferencing null.
        if (client.field_1724 == null || client.field_1687 == null)
            return;

        SellaLiaConfig config = SellaLiaConfig.getInstance();

        // 1. Rangefinder & Indicateurs
        renderRangefinder(context, client, tickDelta, config);
        // Unlike the rangefinder, this call has no master flag; each indicator inside checks its
        // own config flag.
        renderIndicators(context, client, tickDelta, config);

        // 2. Vignette et Barre
        renderVignetteAndBar(context, client, config);

        // Reset sécuritaire
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    private void renderBlink(class_332 context) {
        // The 0.01 threshold skips fills that would be invisible; blinkAlpha is expected in 0..1,
        // e.g. 0.5 gives alpha 127 and color 0x7F000000, half-transparent black.
        if (ZoomManager.blinkAlpha > 0.01f) {
            int w = context.method_51421();
            int h = context.method_51443();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            int alpha = (int) (ZoomManager.blinkAlpha * 255);
            int color = (alpha << 24) | 0x000000;

            context.method_25294(0, 0, w, h, color);
            RenderSystem.disableBlend();
        }
    }

    private void renderRangefinder(class_332 context, class_310 client, float tickDelta, SellaLiaConfig config) {
        if (!config.showRangefinder) return;
        class_1297 camera = client.field_1719;
        if (camera == null) return;

        // Both the block test and the entity search are limited to this distance from the eye
        // position.
        double reach = 256.0;
        class_243 start = camera.method_33571();
        class_243 end = start.method_1019(camera.method_5828(tickDelta).method_1021(reach));
        class_3965 blockHit = client.field_1687.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, camera));

        // Searches the camera box swept along the look vector and grown by 1, keeping only
        // entities for which method_7325 is false and method_5863 is true, within reach squared.
        class_3966 entityHit = class_1675.method_18075(
                camera, start, end,
                camera.method_5829().method_18804(camera.method_5828(tickDelta).method_1021(reach)).method_1014(1.0),
                (e) -> !e.method_7325() && e.method_5863(),
                reach * reach
        );

        double dist = -1.0;
        // The 999 sentinel is above reach, so a missing hit can never be chosen; with no hits at
        // all dist stays -1 and nothing is drawn.
        double blockDist = (blockHit != null && blockHit.method_17783() != class_239.class_240.field_1333) ?
                blockHit.method_17784().method_1022(start) : 999.0;

        double entityDist = (entityHit != null) ?
                entityHit.method_17784().method_1022(start) : 999.0;

        // The nearer hit wins and ties go to the block, e.g. entity at 12.3 and block at 40.0
        // shows "12.3 m".
        if (entityDist < blockDist && entityDist < reach) {
            dist = entityDist;
        } else if (blockDist < reach) {
            dist = blockDist;
        }

        if (dist > 0.0 && dist < reach) {
            String text = String.format("%.1f m", dist);
            int x = context.method_51421() / 2;
            int y = context.method_51443() / 2 + 15;
            context.method_27534(client.field_1772, class_2561.method_43470(text), x, y, 0xFF00FF00);
        }
    }

    private void renderIndicators(class_332 context, class_310 client, float tickDelta, SellaLiaConfig config) {
        class_1297 camera = client.field_1719;
        if (camera == null) return;

        // A shorter reach than the rangefinder, and the block test uses field_17559 rather than
        // field_17558, so the two can report different blocks.
        double reach = 64.0;
        class_243 start = camera.method_33571();
        class_243 direction = camera.method_5828(tickDelta);
        class_243 end = start.method_1019(direction.method_1021(reach));

        class_3966 entityHit = class_1675.method_18075(
                camera, start, end,
                camera.method_5829().method_18804(direction.method_1021(reach)).method_1014(1.0),
                (e) -> !e.method_7325() && e.method_5863(),
                reach * reach
        );

        class_3965 blockHit = client.field_1687.method_17742(new class_3959(start, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, camera));

        // An empty stack and a null name mean nothing to label; the icon is only drawn when
        // method_7960 says it is not empty.
        class_1799 icon = class_1799.field_8037;
        class_2561 name = null;
        float health = -1;
        float maxHealth = -1;

        // An entity hit takes priority over a block hit whatever their distances.
        if (entityHit != null) {
            class_1297 entity = entityHit.method_17782();
            name = entity.method_5476();
            class_1826 egg = class_1826.method_8019(entity.method_5864());
            // Falls back to the fixed field_8448 stack when method_8019 finds nothing for the
            // entity's type.
            icon = (egg != null) ? new class_1799(egg) : new class_1799(class_1802.field_8448);

            if (entity instanceof class_1309 living) {
                health = living.method_6032();
                maxHealth = living.method_6063();
            }
        } else if (blockHit != null && blockHit.method_17783() == class_239.class_240.field_1332) {
            class_2680 state = client.field_1687.method_8320(blockHit.method_17777());
            // When method_26215 is true the name stays null, so the block gets no label.
            if(!state.method_26215()) {
                icon = state.method_26204().method_8389().method_7854();
                name = state.method_26204().method_9518();
            }
        }

        int cx = context.method_51421() / 2;
        // Fixed 65 px from the top, independent of screen height; hearts sit 26 px above it.
        int cy = 65;

        if (config.targetIdEnabled && name != null) {
            // Dessiner l'icône seulement si elle existe
            if (!icon.method_7960()) {
                context.method_51427(icon, cx - 8, cy - 16);
            }
            int textWidth = client.field_1772.method_27525(name);
            context.method_27535(client.field_1772, name, cx - textWidth / 2, cy, 0xFFFFFFFF);
        }

        if (config.showHealthBar && health >= 0 && maxHealth > 0) {
            // Two health points per heart, capped at 20 hearts, centred on 8 px steps, e.g.
            // maxHealth 20 gives 10 hearts starting at cx-40.
            int maxHearts = class_3532.method_15386(maxHealth / 2.0f);
            if(maxHearts > 20) maxHearts = 20;
            int startX = cx - (maxHearts * 4);
            int startY = cy - 26;
            for (int i = 0; i < maxHearts; i++) {
                int x = startX + (i * 8);
                context.method_25302(ICONS_TEXTURE, x, startY, 16, 0, 9, 9);
                // Background at u=16, then u=52 when both points of heart i are covered, u=61 when
                // only partly; health 7 gives three at u=52, one at u=61 and six bare.
                if (health >= (i + 1) * 2) context.method_25302(ICONS_TEXTURE, x, startY, 52, 0, 9, 9);
                else if (health > i * 2) context.method_25302(ICONS_TEXTURE, x, startY, 61, 0, 9, 9);
            }
        }

        if (config.showCompass) {
            // Any value other than the four listed cases shows "?".
            String dir = switch (client.field_1724.method_5735()) {
                case field_11043 -> "N";
                case field_11035 -> "S";
                case field_11034 -> "E";
                case field_11039 -> "W";
                default -> "?";
            };
            context.method_27534(client.field_1772, class_2561.method_43470(dir), cx, 10, 0xFFAA00);
        }

        if (config.showLightLevel && blockHit != null && blockHit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = blockHit.method_17777().method_10093(blockHit.method_17780());
            // Bloc solide : mesurer la face touchée ; sinon le bloc lui-même
            if (client.field_1687.method_8320(blockHit.method_17777()).method_51367()) {
                pos = blockHit.method_17777().method_10093(blockHit.method_17780());
            } else {
                pos = blockHit.method_17777();
            }

            int light = client.field_1687.method_8314(class_1944.field_9282, pos);
            // At 7 or more the label is a sun in yellow, otherwise a moon in blue, e.g. light 3
            // shows "☽ 3" in 0x5555FF.
            boolean safe = light >= 7;
            int lx = context.method_51421() / 2 + 20;
            int ly = context.method_51443() / 2 + 20;
            String iconStr = safe ? "\u2600" : "\u263d";
            int color = safe ? 0xFFFF55 : 0x5555FF;
            context.method_27535(client.field_1772, class_2561.method_43470(iconStr + " " + light), lx, ly, color);
        }
    }

    private void renderVignetteAndBar(class_332 context, class_310 client, SellaLiaConfig config) {
        // --- BARRE DE ZOOM ---
        if (config.showZoomBar) {
            int width = context.method_51421();
            int height = context.method_51443();
            int barHeight = 60;
            int barWidth = 4;
            int x = width - 10;
            // A 60x4 bar, vertically centred, 10 px from the right edge.
            int y = (height / 2) - (barHeight / 2);

            context.method_25294(x, y, x + barWidth, y + barHeight, 0x80000000);

            double current = ZoomManager.getFovDivisor();
            double max = 100.0;
            // Progression logarithmique du zoom entre 1x et 100x
            double progress = Math.log(current) / Math.log(max);
            progress = Math.min(Math.max(progress, 0), 1.0);

            int fillHeight = (int) (progress * barHeight);
            context.method_25294(x, y + barHeight - fillHeight, x + barWidth, y + barHeight, 0xFFFFFFFF);

            String zoomText = String.format("%.1fx", current);
            // The label sits 25 px left of the bar and 4 px above the top of the fill, so it moves
            // with the zoom level.
            context.method_27535(client.field_1772, class_2561.method_43470(zoomText), x - 25, (y + barHeight - fillHeight) - 4, 0xFFFFFF);
        }

        // --- VERROUILLAGE ---
        if (ZoomManager.isLocked()) {
            int yPos = context.method_51443() - 40;
            context.method_27534(client.field_1772, class_2561.method_43470("LOCKED"), context.method_51421() / 2, yPos, 0xFF0000);
        }

        // --- VIGNETTE ---
        if (config.vignetteEnabled) {
            int w = context.method_51421();
            int h = context.method_51443();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);

            if (config.lensType == SellaLiaConfig.LensType.GLASS) {
                // E.g. 1920x1080: the square is 1080, x=420 and y=0, so the side strips are 420 px
                // wide and the top and bottom strips have zero height.
                int minSize = Math.min(w, h);
                int x = (w - minSize) / 2;
                int y = (h - minSize) / 2;
                context.method_25293(SPYGLASS_SCOPE, x, y, minSize, minSize, 0f, 0f, 256, 256, 256, 256);
                context.method_25294(0, 0, x, h, 0xFF000000);
                context.method_25294(x + minSize, 0, w, h, 0xFF000000);
                context.method_25294(0, 0, w, y, 0xFF000000);
                context.method_25294(0, y + minSize, w, h, 0xFF000000);
            } else {
                // The two calls pass start and end in opposite order, mirroring the 20 px top and
                // bottom bands.
                int start = 0x80000000;
                int end = 0x00000000;
                int barSize = 20;
                context.method_25296(0, 0, w, barSize, start, end);
                context.method_25296(0, h - barSize, w, h, end, start);
            }
            RenderSystem.disableBlend();
        }

        // --- SUIVI ---
        if (ZoomManager.isTracking()) {
            class_1297 target = ZoomManager.getTrackedEntity();
            if (target != null) {
                int cx = context.method_51421() / 2;
                int cy = context.method_51443() / 2;
                int color = 0xFFFF0000;
                // Eight 5x1 and 1x5 rectangles form four L-shaped corners of a 40x40 frame around
                // the screen centre.
                context.method_25294(cx - 20, cy - 20, cx - 15, cy - 19, color);
                context.method_25294(cx - 20, cy - 20, cx - 19, cy - 15, color);
                context.method_25294(cx + 15, cy - 20, cx + 20, cy - 19, color);
                context.method_25294(cx + 19, cy - 20, cx + 20, cy - 15, color);
                context.method_25294(cx - 20, cy + 19, cx - 15, cy + 20, color);
                context.method_25294(cx - 20, cy + 15, cx - 19, cy + 20, color);
                context.method_25294(cx + 15, cy + 19, cx + 20, cy + 20, color);
                context.method_25294(cx + 19, cy + 15, cx + 20, cy + 20, color);
                // The upper-cased name is drawn 65 px below the centre; a null target draws
                // neither frame nor text.
                String txt = "TRACKING: " + target.method_5476().getString().toUpperCase();
                context.method_27534(client.field_1772, class_2561.method_43470(txt), cx, cy + 65, color);
            }
        }
    }
}
