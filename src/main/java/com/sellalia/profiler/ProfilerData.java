/*
 * Collects per-tick timing samples and per-event counts for one profiled player, and turns them
 * into display-ready statistics every quarter second. Callers record each tick through
 * recordSample, the set/getAndClear sub-timing pairs and the increment methods. When
 * shouldSnapshot returns true they call snapshot, which averages the timing ring buffers, moves
 * the cycle counters into snap fields and zeroes them, and feeds per-second rates into 20-slot
 * sliding windows. snapshot also refreshes heap, cache and lifecycle figures from ServiceLocator
 * and ProfilerService. Getters only read values fixed by the last snapshot, so they stay stable
 * between snapshots.
 */
package com.sellalia.profiler;

import com.sellalia.cache.EntityDataCache;
import com.sellalia.cache.RecipeCache;
import com.sellalia.config.ConfigManager;
import com.sellalia.controller.HudController;
import com.sellalia.core.ServiceLocator;
import com.sellalia.model.PlayerHudContext;

import java.util.UUID;

/**
 * Fixed-size ring buffer for profiler data capture and rolling averages.
 * <p>
 * Tick sample ring buffers compute avg/peak AT SNAPSHOT TIME (every 250ms).
 * Per-second counters use 20-snapshot (5s) sliding windows.
 * Counters are accumulated per cycle and copied into snap-fields at snapshot time.
 */
public final class ProfilerData {

    /**
     * Number of tick samples each timing ring buffer holds; averages and peaks cover at most the
     * latest 100 recorded ticks.
     */
    private static final int WINDOW_SIZE = 100;
    /**
     * Minimum gap between snapshots, 250,000,000 ns = 250 ms; shouldSnapshot compares elapsed
     * nanoTime against it.
     */
    private static final long SNAPSHOT_INTERVAL_NS = 250_000_000L;
    /**
     * Factor that turns a count from one 250 ms cycle into a per-second rate, e.g. 5 ticks in a
     * cycle becomes 20 per second.
     */
    private static final double SNAPSHOTS_PER_SEC = 4.0;
    /**
     * Slots in each per-second sliding window; with one slot written per snapshot, the oldest rate
     * is overwritten on the 21st snapshot.
     */
    private static final int SNAP_WINDOW = 20; // 5s sliding window at 250ms snapshots

    // ── Tick sample ring buffers (written by tick thread, averaged at snapshot) ──
    private final long[] totalNanos = new long[WINDOW_SIZE];
    private final long[] raycastNanos = new long[WINDOW_SIZE];
    private final long[] extractNanos = new long[WINDOW_SIZE];
    private final long[] formatNanos = new long[WINDOW_SIZE];
    private final long[] changeDetectNanos = new long[WINDOW_SIZE];
    private final long[] uiBuildNanos = new long[WINDOW_SIZE];
    private final long[] uiSendNanos = new long[WINDOW_SIZE];
    /**
     * Slot the next recordSample writes to; it wraps from 99 back to 0, so after 105 samples slots
     * 0-4 hold samples 101-105.
     */
    private int ringIndex = 0;
    /**
     * Number of filled slots, capped at WINDOW_SIZE; because filling starts at slot 0, the first
     * sampleCount slots are exactly the written ones, which the averaging helpers rely on.
     */
    private int sampleCount = 0;

    // ── Per-cycle counters (accumulated every tick, reset at snapshot) ──
    private int ticksProcessed;
    private int ticksSkipped;
    private int raycastHits;
    private int raycastMisses;
    private int containerCacheHits;
    private int containerCacheMisses;
    private int changesSkipped;
    private int changesSent;
    private int equipmentRebuilds;
    private int infoRebuilds;
    private int clockRebuilds;
    private int fullRebuilds;
    private int visToggles;
    private int offsetRebuilds;

    // ── Computed averages/peaks (updated at snapshot, read by UI) ──
    private double snapAvgTotal, snapPeakTotal;
    private double snapAvgRaycast, snapPeakRaycast;
    private double snapAvgExtract, snapPeakExtract;
    private double snapAvgFormat, snapPeakFormat;
    private double snapAvgChangeDet, snapPeakChangeDet;
    private double snapAvgUIBuild, snapPeakUIBuild;
    private double snapAvgUISend, snapPeakUISend;

    /**
     * Counter values of the last completed cycle, copied in snapshot just before the live counters
     * are zeroed.
     */
    private int snapTicksProcessed;
    private int snapTicksSkipped;
    private int snapRaycastHits;
    private int snapRaycastMisses;
    private int snapContainerCacheHits;
    private int snapContainerCacheMisses;
    private int snapChangesSkipped;
    private int snapChangesSent;
    private int snapEquipRebuilds;
    private int snapInfoRebuilds;
    private int snapClockRebuilds;
    private int snapFullRebuilds;
    private int snapVisToggles;
    private int snapOffsetRebuilds;

    // ── Sliding 5-second window for per-second counters ──
    private final int[] swTicksProc = new int[SNAP_WINDOW];
    private final int[] swTicksSkip = new int[SNAP_WINDOW];
    private final int[] swRayHit = new int[SNAP_WINDOW];
    private final int[] swRayMiss = new int[SNAP_WINDOW];
    private final int[] swCtrHit = new int[SNAP_WINDOW];
    private final int[] swCtrMiss = new int[SNAP_WINDOW];
    private final int[] swChgSkip = new int[SNAP_WINDOW];
    private final int[] swChgSend = new int[SNAP_WINDOW];
    private final int[] swInfoRb = new int[SNAP_WINDOW];
    private final int[] swClkRb = new int[SNAP_WINDOW];
    private final int[] swFullRb = new int[SNAP_WINDOW];
    private final int[] swVisTog = new int[SNAP_WINDOW];
    private final int[] swOffRb = new int[SNAP_WINDOW];
    /**
     * Next sliding-window slot to write; advanced once per snapshot and wrapping at SNAP_WINDOW.
     */
    private int swIndex = 0;
    /**
     * Filled sliding-window slots, capped at SNAP_WINDOW, so early averages divide by the real
     * number of snapshots taken rather than by 20.
     */
    private int swCount = 0;

    // Sliding window averages (per-second rates over ~5s)
    private int avgTicksProc, maxTicksProc;
    private int avgTicksSkip, maxTicksSkip;
    private int avgRayHit, maxRayHit;
    private int avgRayMiss, maxRayMiss;
    private int avgCtrHit, maxCtrHit;
    private int avgCtrMiss, maxCtrMiss;
    private int avgChgSkip, maxChgSkip;
    private int avgChgSend, maxChgSend;
    private int avgInfoRb, maxInfoRb;
    private int avgClkRb, maxClkRb;
    private int avgFullRb, maxFullRb;
    private int avgVisTog, maxVisTog;
    private int avgOffRb, maxOffRb;

    // ── State ──
    private long lastSnapshotNanos = System.nanoTime();
    /**
     * Single-slot hand-off for a raycast duration: the setter stores it and
     * getAndClearLastRaycastNanos takes it once.
     */
    private long lastRaycastNanos;
    private String targetType = "none";
    private String modeName = "OFF";
    private boolean mutableRefreshActive;
    private int containerCacheSize;
    private double lastFileIOMs;
    /**
     * Copy of the latest total-time peak; it keeps the previous value when a snapshot finds no
     * samples.
     */
    private double worstTotalInWindow;

    // ── Memory / cache stats (refreshed at snapshot time) ──
    private long snapHeapUsedMB;
    private long snapHeapMaxMB;
    private int snapRecipeItems;
    private int snapRecipeCount;
    private int snapCachedPlayers;
    private int snapActiveHuds;
    private long snapModEstKB;
    /**
     * Heap use seen at the previous snapshot, starting at 0, so the first delta equals the whole
     * heap in use.
     */
    private long prevHeapUsedMB;
    private long snapHeapDeltaMB;

    // ── Entity cache (per-session EntityDataCache) ──
    private int snapEntityCacheSize;
    private int snapEntityCacheImmutable;
    private int snapEntityCacheMutable;

    // ── Container cache hit ratio ──
    private double snapContainerCacheHitRatio;

    // ── WorldState activity ──
    private int snapWorldStateCaches;

    // ── Session / HUD lifecycle counters ──
    private int snapSessionsStarted;
    private int snapSessionsEnded;
    private int snapHudCreated;
    private int snapHudAttached;
    private int snapClockInterpolations;
    private int snapEntityCachePurges;
    private String snapLastLifecycleEvent = "none";

    // ── Sub-timing writer fields ──
    private long lastExtractNanos;
    private long lastFormatNanos;

    public ProfilerData() {}

    // ── Recording ──

    public void recordSample(long total, long raycast, long extract,
                             long format, long changeDet, long uiBuild, long uiSend) {
        // All seven stage timings go into the same slot, so index i of every buffer describes the
        // same tick.
        totalNanos[ringIndex] = total;
        raycastNanos[ringIndex] = raycast;
        extractNanos[ringIndex] = extract;
        formatNanos[ringIndex] = format;
        changeDetectNanos[ringIndex] = changeDet;
        uiBuildNanos[ringIndex] = uiBuild;
        uiSendNanos[ringIndex] = uiSend;
        ringIndex = (ringIndex + 1) % WINDOW_SIZE;
        // Stops growing at 100; from then on every slot holds a real sample and averages cover the
        // full window.
        if (sampleCount < WINDOW_SIZE) sampleCount++;
    }

    /** Store the last raycast time for a later read. */
    public void setLastRaycastNanos(long nanos) { this.lastRaycastNanos = nanos; }

    /** Get the last stored raycast time. Resets to 0 for next call. */
    public long getAndClearLastRaycastNanos() {
        // Reading zeroes the slot, so a second read without a new set returns 0 instead of
        // repeating an old timing.
        long v = lastRaycastNanos;
        lastRaycastNanos = 0L;
        return v;
    }

    /** Store the last extract time for a later read. */
    public void setExtractNanos(long nanos) { this.lastExtractNanos = nanos; }

    /** Get the last stored extract time. Resets to 0. */
    public long getAndClearExtractNanos() {
        // Same take-once pattern as the raycast slot; a tick that never calls setExtractNanos
        // reads 0 here.
        long v = lastExtractNanos;
        lastExtractNanos = 0L;
        return v;
    }

    /** Store the last format time for a later read. */
    public void setFormatNanos(long nanos) { this.lastFormatNanos = nanos; }

    /** Get the last stored format time. Resets to 0. */
    public long getAndClearFormatNanos() {
        // Take-once read of the format duration, cleared so it cannot carry over into the next
        // tick's sample.
        long v = lastFormatNanos;
        lastFormatNanos = 0L;
        return v;
    }

    /**
     * Live counters for the current 250 ms cycle; snapshot copies and zeroes each of them, so they
     * only count events since the previous snapshot.
     */
    public void incrementTickProcessed() { ticksProcessed++; }
    public void incrementTickSkipped() { ticksSkipped++; }
    public void incrementRaycastHit() { raycastHits++; }
    public void incrementRaycastMiss() { raycastMisses++; }
    public void incrementContainerCacheHit() { containerCacheHits++; }
    public void incrementContainerCacheMiss() { containerCacheMisses++; }
    public void incrementChangeSkipped() { changesSkipped++; }
    public void incrementChangeSent() { changesSent++; }
    public void incrementEquipmentRebuild() { equipmentRebuilds++; }
    public void incrementInfoRebuild() { infoRebuilds++; }
    public void incrementClockRebuild() { clockRebuilds++; }
    public void incrementFullRebuild() { fullRebuilds++; }
    public void incrementVisToggle() { visToggles++; }
    public void incrementOffsetRebuild() { offsetRebuilds++; }

    /** Check if enough time has elapsed for a new snapshot (every 250ms). */
    public boolean shouldSnapshot() {
        // True only when strictly more than 250 ms have passed since the last snapshot, or since
        // construction for the first one; snapshot itself does not check this, so the caller must.
        return System.nanoTime() - lastSnapshotNanos > SNAPSHOT_INTERVAL_NS;
    }

    /**
     * Take a snapshot: compute averages/peaks, reset counters, update sliding windows.
     */
    public void snapshot() {
        // Compute averages and peaks from tick sample ring buffers
        int count = sampleCount;
        // With no samples yet, the timing fields keep their previous values (0.0 initially), which
        // also keeps avgMs from dividing by zero.
        if (count > 0) {
            snapAvgTotal = avgMs(totalNanos, count);
            snapPeakTotal = peakMs(totalNanos, count);
            snapAvgRaycast = avgMs(raycastNanos, count);
            snapPeakRaycast = peakMs(raycastNanos, count);
            snapAvgExtract = avgMs(extractNanos, count);
            snapPeakExtract = peakMs(extractNanos, count);
            snapAvgFormat = avgMs(formatNanos, count);
            snapPeakFormat = peakMs(formatNanos, count);
            snapAvgChangeDet = avgMs(changeDetectNanos, count);
            snapPeakChangeDet = peakMs(changeDetectNanos, count);
            snapAvgUIBuild = avgMs(uiBuildNanos, count);
            snapPeakUIBuild = peakMs(uiBuildNanos, count);
            snapAvgUISend = avgMs(uiSendNanos, count);
            snapPeakUISend = peakMs(uiSendNanos, count);
            worstTotalInWindow = snapPeakTotal;
        }

        // Store current per-cycle counts as snapshot values, then reset
        snapTicksProcessed = ticksProcessed;
        // Each counter is copied before it is zeroed; reversing that order would publish zeros for
        // the cycle.
        snapTicksSkipped = ticksSkipped;
        snapRaycastHits = raycastHits;
        snapRaycastMisses = raycastMisses;
        snapContainerCacheHits = containerCacheHits;
        snapContainerCacheMisses = containerCacheMisses;
        snapChangesSkipped = changesSkipped;
        snapChangesSent = changesSent;
        // Equipment rebuilds get a snap field but no sliding window; getEquipRebuildsPerSec scales
        // this single cycle instead.
        snapEquipRebuilds = equipmentRebuilds;

        ticksProcessed = 0; ticksSkipped = 0;
        raycastHits = 0; raycastMisses = 0;
        containerCacheHits = 0; containerCacheMisses = 0;
        changesSkipped = 0; changesSent = 0; equipmentRebuilds = 0;

        snapInfoRebuilds = infoRebuilds;
        snapClockRebuilds = clockRebuilds;
        snapFullRebuilds = fullRebuilds;
        snapVisToggles = visToggles;
        snapOffsetRebuilds = offsetRebuilds;
        infoRebuilds = 0; clockRebuilds = 0;
        fullRebuilds = 0; visToggles = 0;
        offsetRebuilds = 0;

        // Update per-second sliding windows (convert 250ms sample to per-second)
        int si = swIndex;
        // Each slot stores one cycle scaled by 4, as if the cycle lasted exactly 250 ms; a cycle
        // that ran 300 ms with 6 ticks still records 24 per second.
        swTicksProc[si] = (int)(snapTicksProcessed * SNAPSHOTS_PER_SEC);
        swTicksSkip[si] = (int)(snapTicksSkipped * SNAPSHOTS_PER_SEC);
        swRayHit[si] = (int)(snapRaycastHits * SNAPSHOTS_PER_SEC);
        swRayMiss[si] = (int)(snapRaycastMisses * SNAPSHOTS_PER_SEC);
        swCtrHit[si] = (int)(snapContainerCacheHits * SNAPSHOTS_PER_SEC);
        swCtrMiss[si] = (int)(snapContainerCacheMisses * SNAPSHOTS_PER_SEC);
        swChgSkip[si] = (int)(snapChangesSkipped * SNAPSHOTS_PER_SEC);
        swChgSend[si] = (int)(snapChangesSent * SNAPSHOTS_PER_SEC);
        swInfoRb[si] = (int)(snapInfoRebuilds * SNAPSHOTS_PER_SEC);
        swClkRb[si] = (int)(snapClockRebuilds * SNAPSHOTS_PER_SEC);
        swFullRb[si] = (int)(snapFullRebuilds * SNAPSHOTS_PER_SEC);
        swVisTog[si] = (int)(snapVisToggles * SNAPSHOTS_PER_SEC);
        swOffRb[si] = (int)(snapOffsetRebuilds * SNAPSHOTS_PER_SEC);

        // Advances only after writing, so slot si holds the newest rate; once 20 slots are filled,
        // the oldest one is the next to be overwritten.
        swIndex = (si + 1) % SNAP_WINDOW;
        if (swCount < SNAP_WINDOW) swCount++;

        // Compute sliding window averages and maximums
        int sc = swCount;
        // Averages and maxima are taken over the first swCount slots, which before wraparound are
        // exactly the written ones; avgOfInt truncates, so rates 20, 20 and 21 average to 20.
        avgTicksProc = avgOfInt(swTicksProc, sc);   maxTicksProc = maxOfInt(swTicksProc, sc);
        avgTicksSkip = avgOfInt(swTicksSkip, sc);   maxTicksSkip = maxOfInt(swTicksSkip, sc);
        avgRayHit = avgOfInt(swRayHit, sc);         maxRayHit = maxOfInt(swRayHit, sc);
        avgRayMiss = avgOfInt(swRayMiss, sc);       maxRayMiss = maxOfInt(swRayMiss, sc);
        avgCtrHit = avgOfInt(swCtrHit, sc);         maxCtrHit = maxOfInt(swCtrHit, sc);
        avgCtrMiss = avgOfInt(swCtrMiss, sc);       maxCtrMiss = maxOfInt(swCtrMiss, sc);
        avgChgSkip = avgOfInt(swChgSkip, sc);       maxChgSkip = maxOfInt(swChgSkip, sc);
        avgChgSend = avgOfInt(swChgSend, sc);       maxChgSend = maxOfInt(swChgSend, sc);
        avgInfoRb = avgOfInt(swInfoRb, sc);         maxInfoRb = maxOfInt(swInfoRb, sc);
        avgClkRb = avgOfInt(swClkRb, sc);           maxClkRb = maxOfInt(swClkRb, sc);
        avgFullRb = avgOfInt(swFullRb, sc);         maxFullRb = maxOfInt(swFullRb, sc);
        avgVisTog = avgOfInt(swVisTog, sc);         maxVisTog = maxOfInt(swVisTog, sc);
        avgOffRb = avgOfInt(swOffRb, sc);           maxOffRb = maxOfInt(swOffRb, sc);

        // Stamped after the window update, so the next interval is measured from here rather than
        // from the earlier shouldSnapshot call.
        lastSnapshotNanos = System.nanoTime();

        // Refresh memory / cache stats
        Runtime rt = Runtime.getRuntime();
        // Used heap is committed memory minus free memory, in whole MiB by integer division, e.g.
        // 536,870,912 bytes gives 512.
        snapHeapUsedMB = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        snapHeapMaxMB = rt.maxMemory() / (1024 * 1024);
        // Signed change since the previous snapshot; it goes negative when garbage collection
        // frees memory.
        snapHeapDeltaMB = snapHeapUsedMB - prevHeapUsedMB;
        prevHeapUsedMB = snapHeapUsedMB;

        RecipeCache recipes = ServiceLocator.recipes();
        // A service missing from ServiceLocator reports 0 here instead of failing the snapshot.
        snapRecipeItems = recipes != null ? recipes.getItemCount() : 0;
        snapRecipeCount = recipes != null ? recipes.getRecipeCount() : 0;

        HudController hud = ServiceLocator.hud();
        snapActiveHuds = hud != null ? hud.getActivePlayerCount() : 0;

        ConfigManager cfg = ServiceLocator.config();
        snapCachedPlayers = cfg != null
                ? cfg.getPlayerStore().getCachedPlayerCount() : 0;

        // Rough mod memory estimate in KB from fixed per-item weights
        snapModEstKB = (long)(snapActiveHuds * 6.0
                + snapCachedPlayers * 4.2
                + snapRecipeCount * 0.3
                + snapRecipeItems * 0.1
                + ProfilerService.getActiveCount() * 5.6);

        // Container cache hit ratio
        int ctrTotal = snapContainerCacheHits + snapContainerCacheMisses;
        // Share of container lookups that hit in the last cycle, e.g. 3 hits and 1 miss give 0.75;
        // a cycle with no lookups reports 0, not NaN.
        snapContainerCacheHitRatio = ctrTotal > 0
                ? (double) snapContainerCacheHits / ctrTotal : 0;

        // Entity cache + WorldState totals across all HUD players
        int entTotal = 0, entImm = 0, entMut = 0;
        int wsCount = 0;
        // Sums entity cache counts over every player the HUD controller tracks, not just this
        // profiled player.
        if (hud != null) {
            for (UUID pid : hud.getAllPlayerIds()) {
                PlayerHudContext pctx = hud.getPlayerContext(pid);
                // Players whose context is missing are skipped rather than counted as zero-sized.
                if (pctx == null) continue;
                EntityDataCache edc = pctx.getEntityDataCache();
                if (edc != null) {
                    entTotal += edc.size();
                    entImm += edc.immutableCount();
                    entMut += edc.mutableCount();
                }
                // Counts players that have a world-state cache, whether or not they also have an
                // entity cache.
                if (pctx.getWorldStateCache() != null) wsCount++;
            }
        }
        snapEntityCacheSize = entTotal;
        snapEntityCacheImmutable = entImm;
        snapEntityCacheMutable = entMut;
        snapWorldStateCaches = wsCount;

        // Session / HUD lifecycle counters
        snapSessionsStarted = ProfilerService.getAndResetSessionsStarted();
        // The ProfilerService counters are static and drained by each read, so with several active
        // profilers each event lands in whichever instance snapshots first after it.
        snapSessionsEnded = ProfilerService.getAndResetSessionsEnded();
        snapHudCreated = ProfilerService.getAndResetHudCreated();
        snapHudAttached = ProfilerService.getAndResetHudAttached();
        snapClockInterpolations = ProfilerService.getAndResetClockInterpolations();
        snapEntityCachePurges = ProfilerService.getAndResetEntityCachePurges();
        // The last event name is read without a reset, so it persists across snapshots until a new
        // lifecycle event replaces it.
        snapLastLifecycleEvent = ProfilerService.getLastLifecycleEvent();
    }

    // ── Helpers ──

    private static double avgMs(long[] buf, int count) {
        // Sums the first count slots into a long and divides by count, then by 1,000,000 to get
        // ms, e.g. 300,000,000 ns over 100 samples gives 3.0 ms; count must be positive, which
        // snapshot checks.
        long sum = 0;
        for (int i = 0; i < count; i++) sum += buf[i];
        return (double) sum / count / 1_000_000.0;
    }

    private static double peakMs(long[] buf, int count) {
        // The maximum starts at 0, so the result is never below 0.0 ms.
        long max = 0;
        for (int i = 0; i < count; i++) if (buf[i] > max) max = buf[i];
        return max / 1_000_000.0;
    }

    private static int avgOfInt(int[] buf, int count) {
        // Zero-count guard; snapshot increments swCount before calling, so the count is at least 1
        // there.
        if (count == 0) return 0;
        long sum = 0;
        for (int i = 0; i < count; i++) sum += buf[i];
        // Summing into a long keeps 20 large slots from overflowing an int; the division truncates
        // toward zero.
        return (int)(sum / count);
    }

    private static int maxOfInt(int[] buf, int count) {
        // As in peakMs, the maximum starts at 0.
        int max = 0;
        for (int i = 0; i < count; i++) if (buf[i] > max) max = buf[i];
        return max;
    }

    // ── Getters (read from snap-fields) ──

    public double getAvgTotalMs() { return snapAvgTotal; }
    /**
     * Timing getters return milliseconds fixed by the last snapshot, not live values; before any
     * sample they return 0.0.
     */
    public double getPeakTotalMs() { return snapPeakTotal; }
    public double getAvgRaycastMs() { return snapAvgRaycast; }
    public double getPeakRaycastMs() { return snapPeakRaycast; }
    public double getAvgExtractMs() { return snapAvgExtract; }
    public double getPeakExtractMs() { return snapPeakExtract; }
    public double getAvgFormatMs() { return snapAvgFormat; }
    public double getPeakFormatMs() { return snapPeakFormat; }
    public double getAvgChangeDetMs() { return snapAvgChangeDet; }
    public double getPeakChangeDetMs() { return snapPeakChangeDet; }
    public double getAvgUIBuildMs() { return snapAvgUIBuild; }
    public double getPeakUIBuildMs() { return snapPeakUIBuild; }
    public double getAvgUISendMs() { return snapAvgUISend; }
    public double getPeakUISendMs() { return snapPeakUISend; }

    // Per-second sliding window averages and maximums
    public int getAvgTicksProcessed() { return avgTicksProc; }
    public int getMaxTicksProcessed() { return maxTicksProc; }
    public int getAvgTicksSkipped() { return avgTicksSkip; }
    public int getMaxTicksSkipped() { return maxTicksSkip; }
    public int getAvgRaycastHits() { return avgRayHit; }
    public int getMaxRaycastHits() { return maxRayHit; }
    public int getAvgRaycastMisses() { return avgRayMiss; }
    public int getMaxRaycastMisses() { return maxRayMiss; }
    public int getAvgContainerCacheHits() { return avgCtrHit; }
    public int getMaxContainerCacheHits() { return maxCtrHit; }
    public int getAvgContainerCacheMisses() { return avgCtrMiss; }
    public int getMaxContainerCacheMisses() { return maxCtrMiss; }
    public int getAvgChangesSkipped() { return avgChgSkip; }
    public int getMaxChangesSkipped() { return maxChgSkip; }
    public int getAvgChangesSent() { return avgChgSend; }
    public int getMaxChangesSent() { return maxChgSend; }
    /**
     * Rate from the last single cycle only, e.g. 2 rebuilds in one cycle read as 8 per second,
     * unlike the window-averaged getters around it.
     */
    public int getEquipRebuildsPerSec() { return (int)(snapEquipRebuilds * SNAPSHOTS_PER_SEC); }
    public int getAvgInfoRebuilds() { return avgInfoRb; }
    public int getMaxInfoRebuilds() { return maxInfoRb; }
    public int getAvgClockRebuilds() { return avgClkRb; }
    public int getMaxClockRebuilds() { return maxClkRb; }
    public int getAvgFullRebuilds() { return avgFullRb; }
    public int getMaxFullRebuilds() { return maxFullRb; }
    public int getAvgVisToggles() { return avgVisTog; }
    public int getMaxVisToggles() { return maxVisTog; }
    public int getAvgOffsetRebuilds() { return avgOffRb; }
    public int getMaxOffsetRebuilds() { return maxOffRb; }

    // State — setters and getters share the same fields
    public void setTargetType(String type) { this.targetType = type; }
    /**
     * Plain state fields, written by callers and returned as stored; snapshot never touches them.
     */
    public String getTargetType() { return targetType; }
    public void setModeName(String mode) { this.modeName = mode; }
    public String getModeName() { return modeName; }
    public void setMutableRefreshActive(boolean active) { this.mutableRefreshActive = active; }
    public boolean isMutableRefreshActive() { return mutableRefreshActive; }
    public void setContainerCacheSize(int size) { this.containerCacheSize = size; }
    public int getContainerCacheSize() { return containerCacheSize; }
    public void setLastFileIOMs(double ms) { this.lastFileIOMs = ms; }
    public double getLastFileIOMs() { return lastFileIOMs; }
    /**
     * Equals getPeakTotalMs after any snapshot that had samples.
     */
    public double getWorstTotalInWindow() { return worstTotalInWindow; }

    // Memory / cache stats (refreshed at snapshot)
    public long getHeapUsedMB() { return snapHeapUsedMB; }
    public long getHeapMaxMB() { return snapHeapMaxMB; }
    /**
     * Can be negative; on the first snapshot it equals the whole heap in use.
     */
    public long getHeapDeltaMB() { return snapHeapDeltaMB; }
    public int getRecipeItems() { return snapRecipeItems; }
    public int getRecipeCount() { return snapRecipeCount; }
    public int getCachedPlayers() { return snapCachedPlayers; }
    public int getActiveHuds() { return snapActiveHuds; }
    /**
     * Estimate in KB from fixed per-item weights, truncated: 2 HUDs, 10 cached players, 500
     * recipes, 1,000 items and 1 profiler give 12 + 42 + 150 + 100 + 5.6 = 309.6, stored as 309.
     */
    public long getModEstKB() { return snapModEstKB; }

    // ── Entity cache, WorldState and lifecycle getters ──
    public int getEntityCacheSize() { return snapEntityCacheSize; }
    public int getEntityCacheImmutable() { return snapEntityCacheImmutable; }
    public int getEntityCacheMutable() { return snapEntityCacheMutable; }
    /**
     * Ratio from 0 to 1 for the last cycle only, not for the 5 s window.
     */
    public double getContainerCacheHitRatio() { return snapContainerCacheHitRatio; }
    public int getWorldStateCaches() { return snapWorldStateCaches; }
    /**
     * Lifecycle rates scale one cycle's drained count by 4, e.g. 1 session start in the cycle
     * reads as 4 per second.
     */
    public int getSessionsStartedPerSec() { return (int)(snapSessionsStarted * SNAPSHOTS_PER_SEC); }
    public int getSessionsEndedPerSec() { return (int)(snapSessionsEnded * SNAPSHOTS_PER_SEC); }
    public int getHudCreatedPerSec() { return (int)(snapHudCreated * SNAPSHOTS_PER_SEC); }
    public int getHudAttachedPerSec() { return (int)(snapHudAttached * SNAPSHOTS_PER_SEC); }
    public int getClockInterpolationsPerSec() { return (int)(snapClockInterpolations * SNAPSHOTS_PER_SEC); }
    public int getEntityCachePurgesPerSec() { return (int)(snapEntityCachePurges * SNAPSHOTS_PER_SEC); }
    /**
     * Returns "none" until ProfilerService has recorded a lifecycle event.
     */
    public String getLastLifecycleEvent() { return snapLastLifecycleEvent; }
}
