/*
 * Writes a profiler snapshot onto a HUD overlay as property sets on a UICommandBuilder. The caller
 * supplies data and visibility, then calls build each time an update is assembled. The first build
 * appends the layout file, and later builds only set element properties until reset clears that
 * flag so the layout is appended again. When the overlay is hidden or has no data, build writes
 * only the root visibility. The helpers all reuse one StringBuilder, so build calls must not
 * overlap.
 */
package com.sellalia.hud;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.cache.ContainerCache;
import com.sellalia.profiler.ProfilerData;

/**
 * Profiler HUD page.
 * Displays per-tick timing breakdown, cache metrics, and lifecycle counters.
 */
public class HudProfiler {

    private boolean visible = false;
    /**
     * True once build has appended the layout to a builder. It stays true across builds until
     * reset, which prevents appending the layout a second time.
     */
    private boolean appended = false;
    private ProfilerData data;
    /**
     * Scratch buffer shared by build and the row helpers. Every user clears it with setLength(0)
     * first, because it is never cleared afterwards.
     */
    private final StringBuilder sb = new StringBuilder(32);

    public void setData(ProfilerData data) {
        this.data = data;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAppended() {
        return appended;
    }

    /**
     * After reset, the next build appends the layout again and sets it hidden. With no data, build
     * stops after the visibility write until setData and setVisible are called.
     */
    public void reset() {
        this.appended = false;
        this.visible = false;
        this.data = null;
    }

    public void build(UICommandBuilder cmd) {
        if (!appended) {
            cmd.append("Hud/Patchtale/SELLALIA_Profiler.ui");
            appended = true;
        }
        // The flag is written on every build, including hidden ones, so hiding the overlay takes
        // effect without any data.
        cmd.set("#SELLALIAProfilerRoot.Visible", visible);

        if (!visible || data == null) return;

        // ===== TIMING SECTION (avg/peak) =====
        setTimingRow(cmd, "Total", data.getAvgTotalMs(), data.getPeakTotalMs());
        setTimingRow(cmd, "Raycast", data.getAvgRaycastMs(), data.getPeakRaycastMs());
        setTimingRow(cmd, "Extract", data.getAvgExtractMs(), data.getPeakExtractMs());
        setTimingRow(cmd, "Format", data.getAvgFormatMs(), data.getPeakFormatMs());
        setTimingRow(cmd, "ChangeDet", data.getAvgChangeDetMs(), data.getPeakChangeDetMs());
        setTimingRow(cmd, "UIBuild", data.getAvgUIBuildMs(), data.getPeakUIBuildMs());
        setTimingRow(cmd, "UISend", data.getAvgUISendMs(), data.getPeakUISendMs());

        // ===== COUNTERS SECTION (avg/max) =====
        setCounterRow(cmd, "Ticks", data.getAvgTicksProcessed(), data.getAvgTicksSkipped(), "proc", "skip");
        setCounterRow(cmd, "TicksMax", data.getMaxTicksProcessed(), data.getMaxTicksSkipped(), "proc", "skip");

        setCounterRow(cmd, "RayCnt", data.getAvgRaycastHits(), data.getAvgRaycastMisses(), "hit", "miss");
        setCounterRow(cmd, "RayCntMax", data.getMaxRaycastHits(), data.getMaxRaycastMisses(), "hit", "miss");

        setCounterRow(cmd, "CtrCache", data.getAvgContainerCacheHits(), data.getAvgContainerCacheMisses(), "hit", "miss");
        setCounterRow(cmd, "CtrCacheMax", data.getMaxContainerCacheHits(), data.getMaxContainerCacheMisses(), "hit", "miss");

        setCounterRow(cmd, "Change", data.getAvgChangesSkipped(), data.getAvgChangesSent(), "skip", "send");
        setCounterRow(cmd, "ChangeMax", data.getMaxChangesSkipped(), data.getMaxChangesSent(), "skip", "send");

        setRebuildRow(cmd, "InfoRb", data.getAvgInfoRebuilds(), data.getMaxInfoRebuilds());
        setRebuildRow(cmd, "ClkRb", data.getAvgClockRebuilds(), data.getMaxClockRebuilds());
        setRebuildRow(cmd, "FullRb", data.getAvgFullRebuilds(), data.getMaxFullRebuilds());
        setRebuildRow(cmd, "VisTog", data.getAvgVisToggles(), data.getMaxVisToggles());
        setRebuildRow(cmd, "OffsetRb", data.getAvgOffsetRebuilds(), data.getMaxOffsetRebuilds());

        // ===== CONTEXT SECTION (instantaneous state) =====
        cmd.set("#SELLALIAProfTargetVal.Text", data.getTargetType());
        cmd.set("#SELLALIAProfModeVal.Text", data.getModeName());
        cmd.set("#SELLALIAProfMutableVal.Text", data.isMutableRefreshActive() ? "YES" : "no");
        cmd.set("#SELLALIAProfMutableVal.Style.TextColor",
                data.isMutableRefreshActive() ? "#f39c12" : "#ffffff");
        // Shows current entries against the fixed cap, e.g. 37 entries render as "37 / " followed
        // by ContainerCache.MAX_ENTRIES.
        cmd.set("#SELLALIAProfCtrSizeVal.Text", data.getContainerCacheSize() + " / " + ContainerCache.MAX_ENTRIES);
        cmd.set("#SELLALIAProfEquipVal.Text", String.valueOf(data.getEquipRebuildsPerSec()));

        // File I/O time (red if > 10ms)
        setFileIO(cmd, data.getLastFileIOMs());

        // Memory
        cmd.set("#SELLALIAProfHeapVal.Text",
                data.getHeapUsedMB() + " / " + data.getHeapMaxMB() + " MB");
        cmd.set("#SELLALIAProfRecipesVal.Text",
                data.getRecipeCount() + " recipes / " + data.getRecipeItems() + " items");
        cmd.set("#SELLALIAProfPlayersVal.Text",
                data.getActiveHuds() + " active / " + data.getCachedPlayers() + " cached");

        // Mod estimate (color-coded)
        long modKB = data.getModEstKB();
        cmd.set("#SELLALIAProfModEstVal.Text", modKB + " KB");
        // The bands are inclusive at their lower edge: 499 KB is green, 500 KB is orange, 1999 KB
        // is orange and 2000 KB is red.
        cmd.set("#SELLALIAProfModEstVal.Style.TextColor",
                modKB >= 2000 ? "#e74c3c" : modKB >= 500 ? "#f39c12" : "#2ecc71");

        // Heap delta (color-coded)
        long delta = data.getHeapDeltaMB();
        // A negative delta already carries its minus sign, so "+" is added only for zero and
        // above: 0 gives "+0 MB" and -3 gives "-3 MB".
        cmd.set("#SELLALIAProfHeapDeltaVal.Text", (delta >= 0 ? "+" : "") + delta + " MB");
        // The bands are exclusive here: 10 MB is green, 11 to 50 MB is orange, and anything above
        // 50 MB is red.
        cmd.set("#SELLALIAProfHeapDeltaVal.Style.TextColor",
                delta > 50 ? "#e74c3c" : delta > 10 ? "#f39c12" : "#2ecc71");

        // ===== DETAILED DIAGNOSTICS =====
        // Entity cache with immutable/mutable breakdown
        cmd.set("#SELLALIAProfEntCacheVal.Text",
                data.getEntityCacheSize() + " ent / "
                + data.getEntityCacheImmutable() + " imm / "
                + data.getEntityCacheMutable() + " mut");

        // Container cache hit ratio (color-coded)
        int hitPct = (int) (data.getContainerCacheHitRatio() * 100);
        // The cast truncates rather than rounds. A ratio of 0.799 becomes 79 and shows orange,
        // although it is close to the green band at 80.
        cmd.set("#SELLALIAProfCtrHitRVal.Text", hitPct + "%");
        cmd.set("#SELLALIAProfCtrHitRVal.Style.TextColor",
                hitPct >= 80 ? "#2ecc71" : hitPct >= 50 ? "#f39c12" : "#e74c3c");

        // World state caches
        cmd.set("#SELLALIAProfWsCacheVal.Text", String.valueOf(data.getWorldStateCaches()));

        // Lifecycle metrics (per-second rates)
        setCounterRow(cmd, "Sess", data.getSessionsStartedPerSec(), data.getSessionsEndedPerSec(), "start", "end");

        // The next two lines are built by hand because their layouts do not fit the "value label /
        // value label" shape of setCounterRow.
        sb.setLength(0);
        sb.append(data.getHudCreatedPerSec()).append(" new / ").append(data.getHudAttachedPerSec()).append(" att");
        cmd.set("#SELLALIAProfHudLifeVal.Text", sb.toString());

        sb.setLength(0);
        sb.append(data.getClockInterpolationsPerSec()).append(" interp");
        cmd.set("#SELLALIAProfClkLifeVal.Text", sb.toString());

        cmd.set("#SELLALIAProfCachePurgeVal.Text", String.valueOf(data.getEntityCachePurgesPerSec()));
        cmd.set("#SELLALIAProfLastEventVal.Text", data.getLastLifecycleEvent());

        // Spike alert: red if worst total in window > 5ms
        double worst = data.getWorstTotalInWindow();
        // The comparison is strict, so a worst total of exactly 5.0 ms still shows "none" in
        // green.
        boolean spiking = worst > 5.0;
        cmd.set("#SELLALIAProfSpikeVal.Text", spiking ? formatMs(worst) + " ms" : "none");
        cmd.set("#SELLALIAProfSpikeVal.Style.TextColor", spiking ? "#e74c3c" : "#2ecc71");
    }

    /**
     * The row name is spliced into the element id, so "Total" targets "#SELLALIAProfTotalVal".
     * Each name must match an id in the layout file.
     */
    private void setTimingRow(UICommandBuilder cmd, String name, double avg, double peak) {
        // Avg comes first, then peak. For example, avg 1.25 and peak 3.5 give "1.25 / 3.50", and a
        // peak of exactly 2.0 stays green while 5.0 stays orange.
        sb.setLength(0);
        sb.append(formatMs(avg)).append(" / ").append(formatMs(peak));
        // Color by peak: <=2 green, 2-5 orange, >5 red
        String color = peak > 5.0 ? "#e74c3c" : peak > 2.0 ? "#f39c12" : "#2ecc71";
        cmd.set("#SELLALIAProf" + name + "Val.Text", sb.toString());
        cmd.set("#SELLALIAProf" + name + "Val.Style.TextColor", color);
    }

    /**
     * Each label follows its own value. For example, 3 and 1 with "hit" and "miss" give "3 hit / 1
     * miss", and the row name selects the element id as in setTimingRow.
     */
    private void setCounterRow(UICommandBuilder cmd, String name, int val1, int val2, String label1, String label2) {
        sb.setLength(0);
        sb.append(val1).append(' ').append(label1)
                .append(" / ").append(val2).append(' ').append(label2);
        cmd.set("#SELLALIAProf" + name + "Val.Text", sb.toString());
    }

    /**
     * Renders two plain integers with no unit, e.g. avg 2 and max 7 give "2 / 7".
     */
    private void setRebuildRow(UICommandBuilder cmd, String name, int avg, int max) {
        sb.setLength(0);
        sb.append(avg).append(" / ").append(max);
        cmd.set("#SELLALIAProf" + name + "Val.Text", sb.toString());
    }

    private void setFileIO(UICommandBuilder cmd, double timeMs) {
        // The bands are exclusive: exactly 3.0 ms stays white and exactly 10.0 ms is orange.
        String color = timeMs > 10.0 ? "#e74c3c" : timeMs > 3.0 ? "#f39c12" : "#ffffff";
        cmd.set("#SELLALIAProfFileIOVal.Text", formatMs(timeMs) + " ms");
        cmd.set("#SELLALIAProfFileIOVal.Style.TextColor", color);
    }

    private String formatMs(double ms) {
        // Truncates to two decimals without rounding. For example, 1.239 splits into whole 1 and
        // frac 23, giving "1.23", and 4.0625 gives frac 6, which is padded to "4.06".
        int whole = (int) ms;
        int frac = (int) ((ms - whole) * 100);
        // For negative input both parts are negative and the fraction is clamped to zero, so -1.5
        // renders as "-1.00".
        if (frac < 0) frac = 0;
        return whole + "." + (frac < 10 ? "0" : "") + frac;
    }
}
