/*
 * A single daemon thread re-renders every visible clock HUD four times per second from each
 * player's cached clock time state. start() schedules updateAllClocks at a fixed rate, with the
 * first run at once, and shutdown() cancels that schedule and stops the executor, waiting up to
 * two seconds. Each pass walks the controller's tracked players and skips anyone whose HUD is off,
 * detached or hiding its clock, or whose time state is not yet initialized. The rest are handed to
 * HudUpdateService.refreshClockFromInterpolation and counted in the profiler.
 */
package com.sellalia.services;

import com.sellalia.controller.HudController;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.model.ClockTimeState;
import com.sellalia.model.PlayerHudContext;
import com.sellalia.profiler.ProfilerService;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Background service that updates clock HUDs at regular intervals using each player's cached clock time state.
 */
public final class ClockInterpolationService {

    private final HudController hudController;
    private final ScheduledExecutorService executor;
    /**
     * Holds the one periodic schedule; null means not started or already shut down, and start()
     * tests it to avoid scheduling twice.
     */
    private ScheduledFuture<?> updateTask;

    private static final long UPDATE_INTERVAL_MS = 250; // Update 4 times per second

    public ClockInterpolationService(HudController hudController) {
        this.hudController = hudController;
        // The thread is a daemon so this executor never keeps the JVM alive on its own; the name
        // makes it identifiable in thread dumps.
        this.executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ClockInterpolationService");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Start the background clock update service.
     */
    public void start() {
        if (updateTask != null) {
            return; // Already started
        }

        // With a fixed-rate schedule, a pass that runs longer than 250 ms delays the next one
        // rather than overlapping it, because a single thread runs every pass.
        updateTask = executor.scheduleAtFixedRate(
                this::updateAllClocks,
                0,
                UPDATE_INTERVAL_MS,
                TimeUnit.MILLISECONDS
        );

        logInfo("Clock display service started (update interval: " + UPDATE_INTERVAL_MS + "ms)");
    }

    /**
     * Stop the background clock update service.
     */
    public void shutdown() {
        if (updateTask != null) {
            // cancel(false) lets a pass that is already running finish instead of interrupting it
            // mid-update.
            updateTask.cancel(false);
            updateTask = null;
        }

        executor.shutdown();
        try {
            // Waits up to 2 seconds for a running pass to end, then forces an interrupt through
            // shutdownNow.
            if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            // Restores the interrupt flag so the code that called shutdown can still see that it
            // was interrupted.
            Thread.currentThread().interrupt();
        }

        logInfo("Clock display service stopped");
    }

    /**
     * Update all active clock HUDs using the cached clock time state.
     */
    private void updateAllClocks() {
        // Without a controller there are no players to visit, so every scheduled pass does
        // nothing.
        if (hudController == null) {
            return;
        }

        // Update clocks for all tracked players
        for (UUID playerId : hudController.getAllPlayerIds()) {
            // The try wraps each player separately, so one failing player is logged and the rest
            // still update. An exception that escaped would also cancel all later runs of a
            // fixed-rate schedule.
            try {
                PlayerHudContext ctx = hudController.getPlayerContext(playerId);
                if (ctx == null || ctx.getMode() == HudMode.OFF) {
                    continue;
                }

                SellaliaHud hud = ctx.getHud();
                if (hud == null || !hud.isAttached() || !hud.isClockVisible()) {
                    continue;
                }

                // Get cached time state
                ClockTimeState timeState = ctx.getClockTimeState();
                if (!timeState.isInitialized()) {
                    continue;
                }

                // The update service is looked up again on every pass; while it is not registered,
                // clocks are skipped instead of failing.
                HudUpdateService updateService = ServiceLocator.updates();
                if (updateService == null) {
                    continue;
                }
                updateService.refreshClockFromInterpolation(playerId, timeState, ctx.getWorldStateCache());

                // Counted only after the refresh call returns, so skipped players never add to the
                // interpolation count.
                ProfilerService.incClockInterpolation();

            } catch (Exception e) {
                logWarning("Error updating clock for player " + playerId + ": " + e.getMessage());
            }
        }
    }

    private void logInfo(String message) {
        // When no plugin is registered the message is dropped, because there is no logger to write
        // to.
        if (ServiceLocator.plugin() != null) {
            ServiceLocator.plugin().getLogger().atInfo().log("[Sellalia] " + message);
        }
    }

    private void logWarning(String message) {
        if (ServiceLocator.plugin() != null) {
            ServiceLocator.plugin().getLogger().atWarning().log("[Sellalia] " + message);
        }
    }
}
