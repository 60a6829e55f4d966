/*
 * Holds one ProfilerData per player UUID in a concurrent map, plus static lifecycle counters
 * shared by all of them. Game code calls enable or disable to start or stop profiling, and the inc
 * methods when events happen. ProfilerData.snapshot drains the counters through the getAndReset
 * methods and uses getActiveCount in its memory estimate.
 */
package com.sellalia.profiler;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Global registry of active profilers — one ProfilerData per player.
 * <p>
 * Provides global session/HUD lifecycle counters that aggregate across all
 * active ProfilerData instances.
 */
public final class ProfilerService {

    /**
     * Keyed by player UUID; a missing key means profiling is off for that player.
     */
    private static final ConcurrentHashMap<UUID, ProfilerData> active = new ConcurrentHashMap<>();

    // ── Global session/HUD lifecycle counters (per-snapshot, reset at snapshot) ──
    // ProfilerData.snapshot() reads and resets them.
    private static int globalSessionsStarted;
    private static int globalSessionsEnded;
    private static int globalHudCreated;
    private static int globalHudAttached;
    private static int globalClockInterpolations;
    private static int globalEntityCachePurges;
    /**
     * Name of the newest event, overwritten by each inc method except incClockInterpolation, which
     * leaves it unchanged.
     */
    private static volatile String lastLifecycleEvent = "none";

    private ProfilerService() {}

    // ── Profiler lifecycle ──

    public static ProfilerData getIfActive(UUID playerId) {
        // Returns null when the player has no active profiler.
        return active.get(playerId);
    }

    public static ProfilerData enable(UUID playerId) {
        // A second enable returns the existing instance and keeps its collected data instead of
        // starting fresh.
        return active.computeIfAbsent(playerId, k -> new ProfilerData());
    }

    public static void disable(UUID playerId) {
        // Drops the instance and all its data; a later enable creates a new ProfilerData with
        // empty buffers.
        active.remove(playerId);
    }

    public static boolean isEnabled(UUID playerId) {
        return active.containsKey(playerId);
    }

    public static int getActiveCount() {
        return active.size();
    }

    // ── Global lifecycle counters ──

    public static void incSessionStart() { globalSessionsStarted++; lastLifecycleEvent = "session:start"; }
    public static void incSessionEnd() { globalSessionsEnded++; lastLifecycleEvent = "session:end"; }
    public static void incHudCreated() { globalHudCreated++; lastLifecycleEvent = "hud:create"; }
    public static void incHudAttached() { globalHudAttached++; lastLifecycleEvent = "hud:attach"; }
    /**
     * Both this method and getAndResetClockInterpolations lock the class, so an increment cannot
     * fall between the read and the zeroing of that counter.
     */
    public static synchronized void incClockInterpolation() { globalClockInterpolations++; }
    public static void incEntityCachePurge() { globalEntityCachePurges++; lastLifecycleEvent = "cache:purge"; }

    // Read-and-reset (called by ProfilerData.snapshot())
    public static int getAndResetSessionsStarted() { int v = globalSessionsStarted; globalSessionsStarted = 0; return v; }
    /**
     * Each read returns the count since the previous read and zeroes it, so two back-to-back calls
     * give the count and then 0.
     */
    public static int getAndResetSessionsEnded() { int v = globalSessionsEnded; globalSessionsEnded = 0; return v; }
    public static int getAndResetHudCreated() { int v = globalHudCreated; globalHudCreated = 0; return v; }
    public static int getAndResetHudAttached() { int v = globalHudAttached; globalHudAttached = 0; return v; }
    public static synchronized int getAndResetClockInterpolations() { int v = globalClockInterpolations; globalClockInterpolations = 0; return v; }
    public static int getAndResetEntityCachePurges() { int v = globalEntityCachePurges; globalEntityCachePurges = 0; return v; }
    public static String getLastLifecycleEvent() { return lastLifecycleEvent; }
}
