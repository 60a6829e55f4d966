package com.sellalia;

import com.sellalia.config.SellaLiaConfig;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3966;

/**
 * All zoom state is static and advances once per client tick. A level of 1.0 means no zoom.
 */
public class ZoomManager {
    private static boolean zooming = false;

    // State tracking / Estat actual de l'animació
    private static double currentLevel = 1.0;
    private static double targetLevel = 1.0;
    private static double prevLevel = 1.0;

    // Physics state / Estat de la física per a Elastic/Overshoot
    private static double velocity = 0.0;
    private static int tickCounter = 0;

    // Active animation type / Tipus d'animació activa (in/out)
    private static SellaLiaConfig.ZoomType activeAnimType = SellaLiaConfig.ZoomType.SMOOTH;

    // Blink flash effect / Efecte de flaix en fer zoom
    public static float blinkAlpha = 0.0f;

    // Locks / Fixació en fer zoom
    private static boolean locked = false;

    // Cinematic camera states / Estats de la càmera cinemàtica
    private static boolean wasSmoothCameraEnabled = false;
    private static boolean wasZooming = false;

    // Tracking state / Estat de seguiment
    private static class_1297 trackedEntity = null;
    private static boolean isTracking = false;

    public static void tick(class_310 client) {
        SellaLiaConfig config = SellaLiaConfig.getInstance();
        tickCounter++;

        // Update blink alpha interpolation / Actualització de la difuminació del flaix
        if (blinkAlpha > 0.01f) {
            // Starting at 1.0, the flash needs 11 ticks to fade to zero: 0.65^10 ≈ 0.013, then
            // 0.65^11 ≈ 0.009 snaps to 0.
            blinkAlpha *= 0.65f;
            if (blinkAlpha < 0.01f) blinkAlpha = 0.0f;
        }

        boolean isKeyDown = SellaLiaMod.zoomKey.method_1434();

        // Check spyglass requirement / Comprova si es requereix el catalejador
        if (config.requireSpyglass && !hasSpyglass(client.field_1724)) {
            // Clearing the lock here means the branch below stops the zoom on this same tick.
            isKeyDown = false;
            if (locked) locked = false; // reset lock if spyglass taken
        }

        // Manage lock key toggling / Activa/Desactiva la fixació de zoom
        if (SellaLiaMod.lockKey.method_1436()) {
            if (zooming) {
                locked = !locked;
            }
        }

        // Apply lock logic / Manté el zoom si està fixat
        if (locked) {
            if (!zooming) startZoom(config);
        } else if (isKeyDown) {
            if (!zooming) startZoom(config);
        } else {
            if (zooming) stopZoom();
        }

        // Update cinematic camera smoothing (Mouse Smoothing Unlock) / Actualitzar suavització de la càmera cinemàtica
        if (zooming && !wasZooming) {
            if (config.cinematicCamera) {
                wasSmoothCameraEnabled = client.field_1690.field_1914;
                client.field_1690.field_1914 = true;
            }
        } else if (!zooming && wasZooming) {
            if (config.cinematicCamera) {
                client.field_1690.field_1914 = wasSmoothCameraEnabled;
            }
        }
        // Must follow the edge checks, or they would never see a change.
        wasZooming = zooming;

        // Backup previous frame level for interpolation / Còpia de seguretat del nivell de zoom previ per a interpolació
        prevLevel = currentLevel;

        // Transitive interpolation logic / Animació de la transició
        if (Math.abs(currentLevel - targetLevel) < 0.001 && Math.abs(velocity) < 0.001) {
            currentLevel = targetLevel;
            velocity = 0.0;
        } else {
            switch (activeAnimType) {
                case EXPONENTIAL:
                    // From 1 to a target of 4, one tick gives 1 + 3 × 0.35 = 2.05.
                    currentLevel += (targetLevel - currentLevel) * 0.35;
                    velocity = 0.0;
                    break;

                case LINEAR:
                    // At 0.5 per tick, going from 1 to 4 takes 6 ticks and never overshoots.
                    double linStep = 0.5;
                    if (currentLevel < targetLevel) {
                        currentLevel = Math.min(currentLevel + linStep, targetLevel);
                    } else {
                        currentLevel = Math.max(currentLevel - linStep, targetLevel);
                    }
                    velocity = 0.0;
                    break;

                // Velocity carries over between ticks, so the level can pass the target. From 1 to
                // 4 the first tick gives v = 0.6 × 0.8 = 0.48, so the level is 1.48.
                case OVERSHOOT: {
                    // Spring parameters / Paràmetres de la molla
                    double stiffness = 0.20;
                    double damping = 0.80;
                    double force = (targetLevel - currentLevel) * stiffness;
                    velocity += force;
                    velocity *= damping;
                    currentLevel += velocity;
                    break;
                }

                case ELASTIC: {
                    // First tick from 1 to 4 gives v = 0.36 × 0.75 = 0.27, so the level is 1.27.
                    double stiffness = 0.12;
                    double damping = 0.75;
                    double force = (targetLevel - currentLevel) * stiffness;
                    velocity += force;
                    velocity *= damping;
                    currentLevel += velocity;
                    break;
                }

                case HEAVY:
                    // Slow, heavy inertia / Inèrcia lenta i pesant
                    currentLevel += (targetLevel - currentLevel) * 0.05;
                    velocity = 0.0;
                    break;

                case GLITCH:
                    // Rapid stepped transitions / Salts ràpids amb glitching
                    if (tickCounter % 4 == 0) {
                        currentLevel += (targetLevel - currentLevel) * 0.60;
                    }
                    velocity = 0.0;
                    break;

                case BLINK:
                    // Instant snapping / Salt instantani
                    currentLevel = targetLevel;
                    velocity = 0.0;
                    break;

                case SMOOTH:
                default:
                    // From 1 to 4, one tick gives 1.45.
                    currentLevel += (targetLevel - currentLevel) * 0.15;
                    velocity = 0.0;
                    break;
            }
        }

        // Compression effect: below 1.0 while settling back to 1.0, push velocity up by 25% of the gap
        // Efecte de compressió: per sota d'1.0 en tornar a 1.0, afegim una força de recuperació
        if (targetLevel >= 1.0 && currentLevel < 1.0) {
            double compression = 1.0 - currentLevel;
            velocity += compression * 0.25;
            velocity *= 0.60; // Damp the velocity / Esmorteir la velocitat d'impacte
        }

        // Tracking runs every tick, whether or not zoom is active.
        updateTracking(client);
    }

    private static void updateTracking(class_310 client) {
        // Releasing the track key, or having no client.field_1724, drops the target.
        if (SellaLiaMod.trackKey.method_1434() && client.field_1724 != null) {
            // A new ray cast happens only when there is no target or the method_5805 check fails
            // on the current one.
            if (trackedEntity == null || !trackedEntity.method_5805()) {
                // Ray Trace to find target / Raig per trobar l'objectiu
                class_1297 cameraEntity = client.field_1719;
                class_243 cameraPosition = cameraEntity.method_33571();
                class_243 direction = cameraEntity.method_5828(1.0f);
                double distance = 100.0;
                class_243 traceEnd = cameraPosition.method_1019(direction.method_1021(distance));

                // The camera box is stretched the full 100 along the ray and grown by 1 on every
                // side.
                class_238 searchBox = cameraEntity.method_5829()
                        .method_18804(direction.method_1021(distance))
                        .method_1014(1.0);

                class_3966 hitResult = class_1675.method_18075(
                        cameraEntity, cameraPosition, traceEnd, searchBox,
                        e -> !e.method_7325() && e.method_5863(),
                        10000.0
                );

                // A miss keeps the previous value, and the check below then clears it.
                if (hitResult != null) {
                    trackedEntity = hitResult.method_17782();
                }
            }

            if (trackedEntity != null && trackedEntity.method_5805()) {
                isTracking = true;

                // Track entity target smoothly / Hook jugador amb yaw, pitch
                class_243 targetPos = trackedEntity.method_5829().method_1005();
                // Angles are measured from client.field_1724, while the search used
                // client.field_1719.
                class_243 playerPos = client.field_1724.method_33571();
                class_243 diff = targetPos.method_1020(playerPos);

                double dx = diff.field_1352;
                double dy = diff.field_1351;
                double dz = diff.field_1350;
                double horizontalDist = Math.sqrt(dx * dx + dz * dz);

                // A target straight along +z gives atan2 = 90°, so yaw is 0. A target along +x
                // gives -90. A target above gives a negative pitch.
                float targetYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, horizontalDist));

                float currentYaw = client.field_1724.method_36454();
                float currentPitch = client.field_1724.method_36455();

                // Normalize yaw diff to -180 to 180 / Normalitzem la diferència d'angle en horitzontal
                float yawDiff = class_3532.method_15393(targetYaw - currentYaw);
                // Pitch needs no wrapping because atan2 with a non-negative horizontal distance
                // stays within ±90°.
                float pitchDiff = targetPitch - currentPitch;

                // Each tick closes 30% of the gap, so after 5 ticks 0.7^5 ≈ 17% remains.
                float factor = 0.30f;
                client.field_1724.method_36456(currentYaw + yawDiff * factor);
                client.field_1724.method_36457(currentPitch + pitchDiff * factor);
            } else {
                isTracking = false;
                trackedEntity = null;
            }
        } else {
            isTracking = false;
            trackedEntity = null;
        }
    }

    private static boolean hasSpyglass(class_1657 player) {
        // With requireSpyglass set, zoom stays off while there is no player.
        if (player == null) return false;
        // Checks both hands first, then falls back to the inventory search.
        if (player.method_6047().method_7909() == class_1802.field_27070) return true;
        if (player.method_6079().method_7909() == class_1802.field_27070) return true;
        return player.method_31548().method_7379(new class_1799(class_1802.field_27070));
    }

    private static void startZoom(SellaLiaConfig config) {
        zooming = true;
        activeAnimType = config.zoomInType;

        if (activeAnimType == SellaLiaConfig.ZoomType.BLINK) {
            blinkAlpha = 1.0f; // Full bright flash / Flaix de lluminositat completa
        }

        // Every path that clears zooming also resets targetLevel to 1.0, so a start from tick
        // always loads defaultZoomLevel.
        if (targetLevel == 1.0) {
            targetLevel = config.defaultZoomLevel;
        }
    }

    private static void stopZoom() {
        zooming = false;
        locked = false;
        activeAnimType = SellaLiaConfig.getInstance().zoomOutType;
        targetLevel = 1.0; // Retorn a 1:1 / Recuperació de visió natural

        if (activeAnimType == SellaLiaConfig.ZoomType.BLINK) {
            blinkAlpha = 1.0f; // Flaix inicial de tall / Flaix brusc al treure el zoom
        }
    }

    public static void onScroll(double scrollAmount) {
        if (!zooming) return;

        SellaLiaConfig config = SellaLiaConfig.getInstance();

        // Direction-specific active type / Tipus actiu específic segons el sentit del desplaçament
        if (scrollAmount > 0) {
            activeAnimType = config.zoomInType;
        } else {
            activeAnimType = config.zoomOutType;
        }

        if (config.scrollMode == SellaLiaConfig.ScrollMode.ADDITIVE) {
            // For example, scroll 1 with linearStep 0.5 raises the target by 0.5.
            targetLevel += scrollAmount * config.linearStep;
        } else {
            if (scrollAmount > 0) {
                targetLevel *= config.multiplicativeFactor;
            } else {
                targetLevel /= config.multiplicativeFactor;
            }
        }

        // Safe boundaries / Límits segurs de zoom (0.1x a 100.0x)
        targetLevel = Math.max(0.1, Math.min(targetLevel, 100.0));
    }

    public static void toggleLock() {
        if (zooming) {
            locked = !locked;
        }
    }

    public static boolean isZooming() {
        // Stays true while the level eases back to 1.0 or the flash is still fading, after the key
        // is released.
        return zooming || Math.abs(currentLevel - 1.0) > 0.01 || blinkAlpha > 0.01f;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static boolean isTracking() {
        return isTracking;
    }

    public static class_1297 getTrackedEntity() {
        return trackedEntity;
    }

    // Retorna el divisor de camp de visió animat / Retorna el factor de zoom animat
    public static double getFovDivisor() {
        // Passes a tickDelta of 0.
        return getFovDivisor(0.0f);
    }

    // Retorna el divisor de camp de visió amb suavitzat per tick / Retorna el factor de zoom interpolat
    public static double getFovDivisor(float tickDelta) {
        double level = class_3532.method_16436(tickDelta, prevLevel, currentLevel);

        class_310 client = class_310.method_1551();
        if (client.field_1690 != null) {
            // Dividing base by this floor gives 170. With base 70 the floor is about 0.412, so
            // zooming out cannot go past that.
            double base = client.field_1690.method_41808().method_41753().intValue();
            double minLevel = base / 170.0;
            if (level < minLevel) {
                level = minLevel;
            }
        }

        return level;
    }
}
