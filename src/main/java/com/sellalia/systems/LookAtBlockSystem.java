package com.sellalia.systems;

import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.tick.ArchetypeTickingSystem;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.CameraManager;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.PlayerConfig;
import com.sellalia.controller.HudController;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.formatter.SellaliaClockFormatter;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.model.LookState;
import com.sellalia.model.PlayerHudContext;
import com.sellalia.model.RaycastResult;
import com.sellalia.profiler.ProfilerData;
import com.sellalia.profiler.ProfilerService;
import com.sellalia.services.CombatFocusService;
import com.sellalia.services.HudUpdateService;
import com.sellalia.util.BlockFinder;
import com.sellalia.util.EntityFinder;
import com.sellalia.util.RaycastHelper;

import java.util.UUID;

import javax.annotation.Nonnull;

import org.joml.Vector3d;
import org.joml.Vector3i;

/**
 * Tracks where each player is looking and feeds the raycast result to the
 * {@link SellaliaHud} for rendering.
 *
 * <p>Raycast hits are cached per player so static targets can be reused
 * until the player moves/turns.</p>
 */
public class LookAtBlockSystem extends ArchetypeTickingSystem<EntityStore> {

    /**
     * Counted in currentTick steps of 50 ms, so 10 means an unchanged entity target is re-rendered
     * at most about every 500 ms.
     */
    private static final int MUTABLE_REFRESH_INTERVAL = 10;

    private final Archetype<EntityStore> query;
    private final HudController hudController;
    private final HudUpdateService updateService;
    private final CombatFocusService combatFocus;
    private final double eyeHeight;
    private final double maxReach;
    private final double rayStartOffset;
    private final BlockFinder blockFinder;
    private final EntityFinder entityFinder;
    private final int updateIntervalTicks;

    public LookAtBlockSystem(
            HudController hudController,
            HudUpdateService updateService,
            CombatFocusService combatFocus,
            double eyeHeight,
            double maxReach,
            double rayStartOffset,
            int updateIntervalTicks
    ) {
        this.query = Archetype.of(PlayerRef.getComponentType());
        this.hudController = hudController;
        this.combatFocus = combatFocus;
        this.updateService = updateService;
        this.eyeHeight = eyeHeight;
        this.maxReach = maxReach;
        this.rayStartOffset = rayStartOffset;
        this.blockFinder = new BlockFinder();
        this.entityFinder = new EntityFinder();
        this.updateIntervalTicks = updateIntervalTicks;
    }

    /**
     * Returns true when the block's gathering config marks it as soft; an
     * entity hit behind such a block is preferred over the block.
     */
    private static boolean isSoftBlock(String blockId) {
        // A null or unknown block id counts as not soft.
        BlockType type = blockId != null ? BlockType.fromString(blockId) : null;
        return type != null && type.getGathering() != null && type.getGathering().isSoft();
    }

    /**
     * Overrides {@code hit} with the player's most recent combat target when
     * one is still tracked. Returns {@code null} if no combat focus is
     * active and {@code hit} was itself synthesised from combat focus — in
     * that case there is no target and the caller hides the info panel.
     */
    private RaycastResult applyCombatFocus(
            Store<EntityStore> store,
            UUID playerId,
            PlayerConfig playerConfig,
            RaycastResult hit,
            Vector3d eyePos,
            Vector3d direction
    ) {
        // Without a combat focus service, the raycast result passes through unchanged.
        if (combatFocus == null) return hit;
        // Don't displace a physical entity hit.
        if (hit != null && hit.isEntity() && !hit.isTracked()) return hit;
        // Respect the "show combat focus" config flag for the entity category.
        if (playerConfig != null
                && !playerConfig.getSimpleDisplay().getEntity().isShowCombatFocus()) {
            return hit;
        }

        CombatFocusService.Focus focus = combatFocus.get(playerId, store);
        // A hit that is not tracked is kept as it is. A tracked one whose focus has expired
        // becomes null, which hides the panel.
        if (focus == null) {
            // No focus any more. If we had synthesised a tracked result from
            // it, drop it.
            return (hit != null && hit.isTracked()) ? null : hit;
        }

        RaycastResult tracked = EntityFinder.describe(
                store, focus.target(), eyePos, direction);
        if (tracked == null) {
            // Once the focus target can no longer be described, the focus is cleared so it is not
            // looked up again, and the raw hit is shown instead.
            combatFocus.clear(playerId);
            return hit;
        }
        // Rounded up, so the countdown reads 2 at 1200 ms left, 1 at 1 ms, and 0 only at zero.
        int remainingSeconds = (int) Math.ceil(combatFocus.remainingMs(playerId, focus) / 1000.0);
        return tracked.asTracked(remainingSeconds);
    }

    @Override
    public void tick(float delta,
                     @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                     @Nonnull Store<EntityStore> store,
                     @Nonnull CommandBuffer<EntityStore> commandBuffer) {

        World world = store.getExternalData().getWorld();

        // This is wall-clock milliseconds divided by 50, giving 20 steps per second. It is not the
        // game's world time, and it drives both staggering and the mutable refresh interval.
        long currentTick = System.currentTimeMillis() / 50;

        for (int i = 0; i < archetypeChunk.size(); i++) {
            PlayerRef playerRef = archetypeChunk.getComponent(i, PlayerRef.getComponentType());
            processPlayer(store, world, playerRef, currentTick);
        }
    }

    @Nonnull
    @Override
    public Archetype<EntityStore> getQuery() {
        return query;
    }

    private boolean recordTargetChange(UUID playerId, Vector3i targetBlock, String targetName, Vector3d position, Rotation3f rotation, RaycastResult result) {
        LookState lastState = hudController.getLastLookedBlock(playerId);
        // When the target matches, the stored state is not replaced. Position, rotation and the
        // cached result therefore stay from when this target first became current, and raycast
        // reuse is judged against that.
        if (lastState != null && lastState.matches(targetBlock, targetName)) {
            return false;
        }
        hudController.setLastLookedBlock(
                playerId,
                new LookState(targetBlock != null ? new Vector3i(targetBlock) : null,
                        targetName, position, rotation, result));
        return true;
    }

    private void processPlayer(Store<EntityStore> store, World world, PlayerRef playerRef, long currentTick) {
        if (playerRef == null || !playerRef.isValid()) {
            return;
        }

        UUID playerId = playerRef.getUuid();
        if (playerId == null) {
            return;
        }

        // ── Profiler: null unless active for this player ──
        ProfilerData prof = ProfilerService.getIfActive(playerId);

        if (updateIntervalTicks > 0) {
            // The player's hash code spreads players across phases. With an interval of 4, each
            // player is processed on one step in four. floorMod keeps the offset non-negative for
            // negative hash codes. An interval of 0 or less processes every tick.
            int offset = Math.floorMod(currentTick + playerId.hashCode(), updateIntervalTicks);
            if (offset != 0) {
                if (prof != null) {
                    prof.incrementTickSkipped();
                }
                return;
            }
        }

        if (hudController == null) {
            return;
        }

        // Refresh the per-player WorldState cache and ClockTimeState for the clock HUD
        PlayerHudContext ctx = hudController.getPlayerContext(playerId);
        if (ctx != null) {
            SellaliaHud clockHud = ctx.getHud();
            if (clockHud != null && clockHud.isAttached() && clockHud.isClockVisible()) {
                // The clock state refreshes before the mode check, so it keeps updating in CLOCK
                // mode, where the look-at work below is skipped.
                SellaliaClockFormatter.refreshWorldStateCache(store, playerRef, ctx.getWorldStateCache());
                WorldTimeResource timeResource = store.getResource(WorldTimeResource.getResourceType());
                ctx.getClockTimeState().update(timeResource);
            }
        }

        HudMode mode = hudController.getHudMode(playerId);
        boolean guiWindowOpen = false;
        Ref<EntityStore> entityRef = playerRef.getReference();
        if (entityRef != null) {
            var player = store.getComponent(entityRef, Player.getComponentType());
            if (player != null) {
                guiWindowOpen = !player.getWindowManager().getWindows().isEmpty();
            }
        }
        // Skipping here leaves the last look state untouched, so on return the old target is
        // compared as if nothing happened.
        if (mode == HudMode.OFF || mode == HudMode.CLOCK || guiWindowOpen) {
            if (prof != null) {
                prof.incrementTickSkipped();
            }
            return;
        }

        if (prof != null) {
            prof.incrementTickProcessed();
            prof.setModeName(mode.name());
        }

        Transform transform = playerRef.getTransform();
        if (transform == null) {
            return;
        }

        Vector3d position = transform.getPosition();
        Rotation3f headRotation = playerRef.getHeadRotation();
        if (position == null || headRotation == null) {
            return;
        }

        // ── Cache-or-raycast decision ──
        LookState lastState = hudController.getLastLookedBlock(playerId);
        RaycastResult closestHit;
        Vector3d direction;
        RaycastResult cachedHit = lastState != null ? lastState.getCachedResult() : null;

        // Always compute direction/eyePos fresh for the raycast and combat focus.
        direction = RaycastHelper.getDirection(position, headRotation);
        if (direction == null) {
            return;
        }
        Vector3d eyePos = RaycastHelper.getEyePosition(position, eyeHeight, direction, rayStartOffset);

        PlayerConfig playerConfig = ServiceLocator.config() != null
                ? ServiceLocator.config().getPlayerConfig(playerId) : null;

        // ── Raycast execution (expensive part) ──
        boolean raycastCached = false;
        // nanoTime is only read while profiling is active for this player.
        long tRaycast = prof != null ? System.nanoTime() : 0;

        // Compares the current position and rotation against those stored in the last look state.
        boolean canReuseRay = lastState != null && lastState.canReuseRaycast(position, headRotation);
        // Never reuse a cached *tracked* result: otherwise LOS is skipped and the
        // panel can stay on combat focus after physically aiming at another NPC.
        canReuseRay = canReuseRay && (cachedHit == null || !cachedHit.isTracked());

        if (canReuseRay) {
            // Cache HIT — reuse previous result, skip entity+block scan
            closestHit = cachedHit;
            raycastCached = true;
        } else {
            // Cache MISS — perform full raycast
            if (world == null) {
                // Without a world no raycast is possible; the HUD and look state stay as they
                // were.
                return;
            }

            Vector3d rayEnd = RaycastHelper.getRayEnd(eyePos, direction, maxReach);
            boolean hideDevEntities = playerConfig == null || playerConfig.isHideDevEntities();
            RaycastResult entityHit = entityFinder.findEntity(
                    store, eyePos, rayEnd, position, playerRef.getReference(), maxReach, hideDevEntities);

            // Try CameraManager first (server-tracked target block), fall back to ray march
            RaycastResult blockHit = null;
            CameraManager cameraManager = store.getComponent(
                    entityRef, CameraManager.getComponentType());
            if (cameraManager != null) {
                Vector3i targetBlock = cameraManager.getLastTargetBlock();
                if (targetBlock != null) {
                    BlockType bt = blockFinder.getBlockAt(world, targetBlock.x, targetBlock.y, targetBlock.z);
                    // The EMPTY block type counts as no target block, which falls back to the ray
                    // march.
                    if (bt != null && bt != BlockType.EMPTY) {
                        double blockCenterX = targetBlock.x + 0.5;
                        double blockCenterY = targetBlock.y + 0.5;
                        double blockCenterZ = targetBlock.z + 0.5;
                        // Distance is measured to the block centre. A block whose near face is
                        // within reach but whose centre is beyond it is dropped, and the ray march
                        // decides instead.
                        double distance = eyePos.distance(new Vector3d(blockCenterX, blockCenterY, blockCenterZ));
                        if (distance <= maxReach) {
                            blockHit = new RaycastResult(
                                    bt.getId(), new Vector3i(targetBlock),
                                    distance, false, null);
                        }
                    }
                }
            }
            if (blockHit == null) {
                // Ray march fallback
                blockHit = blockFinder.findBlock(world, eyePos, direction, maxReach);
            }

            // If the block hit is soft and an entity was hit too, prefer the entity.
            if (entityHit != null && blockHit != null && isSoftBlock(blockHit.getName())) {
                closestHit = entityHit;
            } else {
                closestHit = RaycastHelper.getClosestHit(entityHit, blockHit);
            }
        }

        // Combat focus overlay — show the player's current combat target
        // unless the crosshair is physically on an entity.
        closestHit = applyCombatFocus(store, playerId, playerConfig, closestHit, eyePos, direction);
        // This time includes the combat focus step, so on a cache hit it measures only that step.
        if (prof != null) {
            long elapsed = System.nanoTime() - tRaycast;
            prof.setLastRaycastNanos(elapsed);
            if (raycastCached) {
                prof.incrementRaycastHit();
            } else {
                prof.incrementRaycastMiss();
            }
        }

        // ── Render to HUD ──
        SellaliaHud hud = hudController.getActiveHud(playerId);

        if (closestHit == null) {
            if (prof != null) {
                prof.setTargetType("none");
            }
            // The panel is only hidden when a previous look state exists, meaning something may
            // have been shown.
            if (hud != null && hud.isAttached() && lastState != null) {
                hud.hideInfo();
            }
            // Clearing the state makes the next non-null hit count as a change and forces a full
            // raycast.
            hudController.setLastLookedBlock(playerId, null);
            return;
        }

        // Track state changes even when info panel wasn't open previously
        boolean targetChanged = recordTargetChange(
                playerId,
                closestHit.getPosition(),
                closestHit.getName(),
                position,
                headRotation,
                closestHit
        );

        if (hud != null && hud.isAttached() && updateService != null) {
            // Use fresh state after recordTargetChange updates it
            LookState currentState = hudController.getLastLookedBlock(playerId);

            if (targetChanged) {
                if (currentState != null) {
                    // Entity targets are marked mutable, so their panel is re-rendered every
                    // MUTABLE_REFRESH_INTERVAL steps even while the target stays the same.
                    currentState.setMutableTarget(closestHit.isEntity());
                    currentState.setLastRefreshTick(currentTick);
                }
                if (prof != null) {
                    prof.setMutableRefreshActive(closestHit.isEntity());
                }
                updateService.refreshInfoPanel(playerId, store, mode, closestHit);
            } else if (currentState != null
                    && currentState.isMutableTarget()
                    && (currentTick - currentState.getLastRefreshTick()) >= MUTABLE_REFRESH_INTERVAL) {
                currentState.setLastRefreshTick(currentTick);
                if (prof != null) {
                    prof.setMutableRefreshActive(true);
                }
                updateService.refreshInfoPanel(playerId, store, mode, closestHit);
            } else if (prof != null) {
                prof.setMutableRefreshActive(
                        currentState != null && currentState.isMutableTarget());
            }
        }

        // ── Profiler snapshot ──
        if (prof != null && prof.shouldSnapshot()) {
            prof.snapshot();
            // The profiler panel is only pushed at snapshot points and only while it is visible.
            if (hud != null && hud.isAttached() && hud.getProfiler().isVisible()) {
                UICommandBuilder b = new UICommandBuilder();
                hud.getProfiler().build(b);
                hud.update(false, b);
            }
        }
    }
}
