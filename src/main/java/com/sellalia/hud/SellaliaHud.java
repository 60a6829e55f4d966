/*
 * Drives one player's custom HUD, which holds an info panel, a clock, an equipment display and a
 * profiler overlay, each built by its own component object. The build method draws every enabled
 * component in one pass, and the other public methods refresh just the part that changed. Callers
 * must mark the HUD attached through setAttached before any incremental update is sent; until
 * then, changes are only stored in the components and take effect at the next full build. A change
 * detector skips info-panel updates whose content hashes match the last ones sent, and when a
 * profiler session is active for the player, each step is timed and counted.
 */
package com.sellalia.hud;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.hud.CustomUIHud;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.sellalia.config.Config;
import com.sellalia.config.EquipmentDisplayDetails;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.enums.HudPosition;
import com.sellalia.model.EquipmentContainers;
import com.sellalia.model.HudUpdatePayload;
import com.sellalia.profiler.ProfilerData;
import com.sellalia.profiler.ProfilerService;
import com.sellalia.util.HudUtils;

import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Unified HUD manager for all SELLALIA HUDs.
 *
 * Uses composition pattern with:
 * - HudClock: Clock display (independent HUD element)
 * - HudInfoPanel: Item/entity information display
 * - HudEquipment: Equipment display
 * - HudProfiler: Profiler overlay
 */
public class SellaliaHud extends CustomUIHud {

    /**
     * Passed to the CustomUIHud constructor as the key for this HUD.
     */
    public static final String HUD_KEY = "Sellalia";

    /**
     * Extra space added below the clock's height when the info panel is stacked under a clock at
     * the same position; it is scaled together with the clock.
     */
    private static final int STACK_GAP = 8;

    /**
     * Fixed at construction; CLOCK mode turns off every info-panel path and keeps the clock
     * visible.
     */
    private final HudMode mode;
    private final HudInfoPanel infoPanel;
    private final HudClock clock;
    private final HudEquipment equipment;
    private final HudProfiler profiler = new HudProfiler();
    /**
     * Used only to look up the active profiler session for this player.
     */
    private UUID playerId;
    /**
     * Set from outside through setAttached; while false, update methods store state and send
     * nothing.
     */
    private boolean attached = false;
    /**
     * Set in build when the config enables the clock and never set back to false here; clock
     * updates are ignored until it is set.
     */
    private boolean clockBuilt = false;
    /**
     * Same rule as clockBuilt, applied to the equipment display.
     */
    private boolean equipmentBuilt = false;

    /**
     * The three scales are kept separately so each component can be rescaled on its own; the
     * constructor starts all of them at the same clamped value.
     */
    private float infoScale = 1.0f;
    private float clockScale = 1.0f;
    private float equipmentScale = 1.0f;

    // Change detection to skip redundant HUD rebuilds when data is stale
    private final HudChangeDetector changeDetector = new HudChangeDetector();

    /**
     * The shorter constructors delegate down the chain, filling the missing arguments with null,
     * clockVisible true and scale 1.0f.
     */
    public SellaliaHud(@Nonnull PlayerRef playerRef, Message title, String infoBarText,
                        Message details, HudMode mode) {
        this(playerRef, title, infoBarText, details, mode, null, null, null, null, null, true, 1.0f);
    }

    public SellaliaHud(@Nonnull PlayerRef playerRef, Message title, String infoBarText,
                        Message details, HudMode mode, String iconItemId) {
        this(playerRef, title, infoBarText, details, mode, iconItemId, null, null, null, null, true, 1.0f);
    }

    public SellaliaHud(@Nonnull PlayerRef playerRef, Message title, String infoBarText,
                        Message details, HudMode mode, String iconItemId, String sourceText, String craftableText) {
        this(playerRef, title, infoBarText, details, mode, iconItemId, sourceText, craftableText, null, null, true, 1.0f);
    }

    public SellaliaHud(@Nonnull PlayerRef playerRef, Message title, String infoBarText,
                        Message details, HudMode mode, String iconItemId, String sourceText,
                        String craftableText, String infoPositionName, String clockPositionName) {
        this(playerRef, title, infoBarText, details, mode, iconItemId, sourceText, craftableText,
                infoPositionName, clockPositionName, true, 1.0f);
    }

    public SellaliaHud(@Nonnull PlayerRef playerRef, Message title, String infoBarText,
                        Message details, HudMode mode, String iconItemId, String sourceText,
                        String craftableText, String infoPositionName, String clockPositionName,
                        boolean clockVisible) {
        this(playerRef, title, infoBarText, details, mode, iconItemId, sourceText, craftableText,
                infoPositionName, clockPositionName, clockVisible, 1.0f);
    }

    public SellaliaHud(@Nonnull PlayerRef playerRef, Message title, String infoBarText,
                        Message details, HudMode mode, String iconItemId, String sourceText,
                        String craftableText, String infoPositionName, String clockPositionName,
                        boolean clockVisible, float scale) {
        super(playerRef, HUD_KEY);
        this.playerId = playerRef.getUuid();
        this.mode = mode;
        // One clamped scale is used for all three components, so a scale outside the range
        // HudUtils allows is not stored as given.
        float clamped = HudUtils.clampScale(scale);
        this.infoScale = clamped;
        this.clockScale = clamped;
        this.equipmentScale = clamped;

        // Initialize components
        this.infoPanel = new HudInfoPanel(mode);
        this.clock = new HudClock();
        this.equipment = new HudEquipment();
        this.infoPanel.setScale(infoScale);
        this.clock.setScale(clockScale);
        this.equipment.setScale(equipmentScale);

        String normInfoPos = HudPosition.normalize(infoPositionName);
        // With no clock position given, the clock takes the info panel's position, which makes
        // getStackingOffset place the panel below it.
        String normClockPos = HudPosition.normalize(
                clockPositionName != null ? clockPositionName : infoPositionName);
        this.infoPanel.setPosition(normInfoPos);
        this.clock.setPosition(normClockPos);

        // Seeds the panel with the constructor's title, text and icon so the first build has
        // content; the other payload fields stay null.
        this.infoPanel.updateData(new HudUpdatePayload(title, null, infoBarText, details,
                iconItemId, null, sourceText, craftableText, null, null, null, null,
                null, null, null, null, null, null, null, -1, null, null, null));

        // A CLOCK-mode HUD always shows its clock, whatever clockVisible says.
        boolean initialClockVisible = (mode == HudMode.CLOCK) || clockVisible;
        this.clock.setVisible(initialClockVisible);
    }

    @Override
    protected void build(@Nonnull UICommandBuilder builder) {
        // If no config service or config is available, every component is treated as enabled.
        Config config = ServiceLocator.config() != null ? ServiceLocator.config().getConfig() : null;
        boolean clockEnabled = config == null || config.isClockEnabled();
        boolean equipmentEnabled = config == null || config.isEquipmentEnabled();
        boolean infoPanelEnabled = config == null || config.isInfoPanelEnabled();

        // The clock is built before the info panel because building it sets clockBuilt, and
        // getStackingOffset returns 0 while that flag is false; with the steps reversed, the first
        // build would draw the panel over the clock.
        if (clockEnabled) {
            clock.build(builder);
            this.clockBuilt = true;
        }
        if (equipmentEnabled) {
            equipment.build(builder);
            this.equipmentBuilt = true;
        }
        if (infoPanelEnabled && mode != HudMode.CLOCK) {
            infoPanel.build(builder, getStackingOffset());
        }
        // The profiler component is built on every full build whatever the config says.
        profiler.build(builder);
    }

    /**
     * Update HUD with new data.
     * Skips the update when nothing changed; otherwise rebuilds only the info panel.
     */
    public void updateData(HudUpdatePayload payload) {
        // CLOCK-mode HUDs have no info panel, so the payload is dropped without any change check
        // or profiling.
        if (mode == HudMode.CLOCK) return; // Clock-only HUDs don't have info panel

        // Check if content actually changed using consolidated change detector
        ProfilerData prof = ProfilerService.getIfActive(playerId);
        // Timestamps are taken only while profiling is active; otherwise every elapsed value below
        // stays 0.
        long tChange = prof != null ? System.nanoTime() : 0;
        int entityHash = HudChangeDetector.computeEntityStatsHash(payload.getEntityStatData());
        // Each optional part hashes to 0 when it is null, so a missing section and an empty one
        // can share a hash.
        int farmingHash = payload.getFarmingData() != null ? payload.getFarmingData().hashCode() : 0;
        int processingHash = payload.getProcessingData() != null ? payload.getProcessingData().hashCode() : 0;
        int containerHash = payload.getContainerData() != null ? payload.getContainerData().hashCode() : 0;
        // Settings and the smaller fields are folded into one hash, so a change in any of them,
        // such as only the combat seconds, marks the payload as changed.
        int settingsHash = Objects.hash(
                payload.getVisualSettings(),
                payload.getFurnaceSettings(),
                payload.getContainerSettings(),
                payload.getFarmingSettings(),
                payload.getEntitySettings(),
                HudChangeDetector.messageHash(payload.getDetails()),
                payload.getCombatSeconds(),
                payload.getMemoriesData(),
                payload.getTeleporterData(),
                payload.getGatewayData(),
                payload.getLatticeData(),
                payload.getRuneSettings(),
                payload.getItemDisplayData() != null && payload.getItemDisplayData().hasRecipe(),
                payload.getItemDisplayData() != null && payload.getItemDisplayData().hasDurability(),
                payload.getSourceText(),
                payload.getCraftableText()
        );
        // Compares against the values recorded from the previous call; hideInfo clears this
        // record, so the first payload after hiding always counts as changed.
        boolean changed = changeDetector.hasChanged(
                payload.getIconItemId(),
                payload.getTitleText(),
                payload.getInfoBarText(),
                entityHash, farmingHash, processingHash, containerHash, settingsHash);

        // Force rebuild when health trail is active so depleting segments update each tick
        if (!changed && infoPanel.hasHealthTrail()) {
            // While a health trail is running the panel must be redrawn each call even with
            // identical data, or the trail would freeze.
            changed = true;
        }
        long changeElapsed = prof != null ? System.nanoTime() - tChange : 0;

        if (prof != null) {
            if (changed) prof.incrementChangeSent();
            else prof.incrementChangeSkipped();
        }

        // A skipped update still records a profiler sample, with zero build and send time, so the
        // averages include the cheap calls.
        if (!changed) {
            if (prof != null) {
                // The extract, format and raycast times are read and cleared here so they are not
                // added again to the next sample.
                long extractN = prof.getAndClearExtractNanos();
                long formatN = prof.getAndClearFormatNanos();
                long raycastN = prof.getAndClearLastRaycastNanos();
                long total = raycastN + extractN + formatN + changeElapsed;
                prof.recordSample(total, raycastN, extractN, formatN, changeElapsed, 0, 0);
            }
            return;
        }

        // Update the panel data (saves data for next rebuild)
        infoPanel.updateData(payload);

        // If not attached yet, the full rebuild in build() will handle it
        if (!attached) return;

        // Rebuild only the info panel instead of resending the entire HUD
        long tBuild = prof != null ? System.nanoTime() : 0;
        // A fresh builder carries only the info panel's commands, so the clock and equipment are
        // not resent.
        UICommandBuilder builder = new UICommandBuilder();
        infoPanel.build(builder, getStackingOffset());
        long buildElapsed = prof != null ? System.nanoTime() - tBuild : 0;

        long tSend = prof != null ? System.nanoTime() : 0;
        // Every partial refresh in this class sends its builder through the inherited update with
        // false.
        update(false, builder);
        long sendElapsed = prof != null ? System.nanoTime() - tSend : 0;

        if (prof != null) {
            prof.incrementInfoRebuild();
            long extractN = prof.getAndClearExtractNanos();
            long formatN = prof.getAndClearFormatNanos();
            long raycastN = prof.getAndClearLastRaycastNanos();
            // The total adds up the times measured earlier in the pipeline plus this method's
            // change, build and send times; each part is 0 when profiling is off.
            long totalElapsed = raycastN + extractN + formatN + changeElapsed +
                    buildElapsed + sendElapsed;
            prof.recordSample(totalElapsed, raycastN, extractN, formatN,
                    changeElapsed, buildElapsed, sendElapsed);
        }
    }

    /**
     * Update clock display.
     * Skips the update when the clock content is unchanged.
     */
    public synchronized void updateClock(Message clockMain, Message clockExtended, boolean showBackground, int backgroundStyle) {
        // Clock data is dropped entirely, not stored, until a full build has created the clock.
        if (!clockBuilt) return;
        if (clock.isIdentical(clockMain, clockExtended, showBackground, backgroundStyle)) return;
        // New data is stored even when the clock is hidden or the HUD is detached, so it shows on
        // the next build or visibility change.
        clock.updateData(clockMain, clockExtended, showBackground, backgroundStyle);

        if (clock.isVisible() && attached) {
            UICommandBuilder builder = new UICommandBuilder();
            clock.build(builder);
            update(false, builder);

            // The counter is bumped only when a rebuild was actually sent.
            ProfilerData prof = ProfilerService.getIfActive(playerId);
            if (prof != null) prof.incrementClockRebuild();
        }
    }

    /**
     * Updates the position of HUD elements independently.
     *
     * @param infoPositionName Position name for info panel
     * @param clockPositionName Position name for clock widget
     */
    public void updatePositions(String infoPositionName, String clockPositionName) {
        // Passing null for the equipment keeps its current position.
        updatePositions(infoPositionName, clockPositionName, null);
    }

    public void updatePositions(String infoPositionName, String clockPositionName, String equipmentPositionName) {
        infoPanel.setPosition(HudPosition.normalize(infoPositionName));
        // As in the constructor, a null clock position means the clock follows the info panel.
        String resolvedClock = clockPositionName != null ? clockPositionName : infoPositionName;
        clock.setPosition(HudPosition.normalize(resolvedClock));
        if (equipmentPositionName != null) {
            equipment.setPosition(HudPosition.normalize(equipmentPositionName));
        }

        if (!attached) return;

        UICommandBuilder builder = new UICommandBuilder();
        // Positions can change the stacking offset and where every component sits, so the whole
        // HUD is rebuilt and sent rather than one part.
        build(builder);
        update(false, builder);

        ProfilerData prof = ProfilerService.getIfActive(playerId);
        if (prof != null) prof.incrementFullRebuild();
    }

    /**
     * Controls clock visibility.
     * If clockVisible is true, clock is shown (if clockEnabled).
     * Applied independently of parent panel (info panel) visibility.
     *
     * @param clockVisible true to show clock
     */
    public void updateClockVisibility(boolean clockVisible) {
        if (!clockBuilt) return;

        // In CLOCK mode a request to hide the clock is turned into visible, so a CLOCK-mode HUD's
        // clock cannot be hidden here.
        boolean nextVisible = (mode == HudMode.CLOCK) || clockVisible;
        // An unchanged visibility sends nothing.
        if (clock.isVisible() == nextVisible) return;

        clock.setVisible(nextVisible);

        if (!attached) return;

        UICommandBuilder builder = new UICommandBuilder();
        clock.build(builder);
        // The info panel is rebuilt too because its stacking offset depends on the clock's
        // visibility; for example, with both at one position and a clock 40 high, the offset goes
        // from 0 to 48 scaled by clockScale, or back.
        if (mode != HudMode.CLOCK) {
            infoPanel.build(builder, getStackingOffset());
        }
        update(false, builder);

        ProfilerData prof = ProfilerService.getIfActive(playerId);
        if (prof != null) prof.incrementClockRebuild();
    }

    /** Returns whether the clock widget is currently visible. */
    public boolean isClockVisible() {
        return clock.isVisible();
    }

    /**
     * Updates clock widget text alignment.
     *
     * @param alignment Time alignment name.
     */
    public void updateClockAlignment(String alignment) {
        if (!clockBuilt) return;

        // The clock's setAlignment returning false is treated as nothing changed, and nothing is
        // sent.
        if (!clock.setAlignment(alignment)) return;

        if (!attached) return;

        UICommandBuilder builder = new UICommandBuilder();
        clock.build(builder);
        update(false, builder);

        ProfilerData prof = ProfilerService.getIfActive(playerId);
        if (prof != null) prof.incrementClockRebuild();
    }

    /**
     * Hides the info panel (item/entity display).
     * Clock widget remains visible if independently enabled.
     * Does not destroy the HUD - uses a partial visibility update.
     */
    public void hideInfo() {
        if (mode == HudMode.CLOCK) return;

        if (!infoPanel.isVisible()) return;

        infoPanel.setVisible(false);
        // Clearing the detector forces the next payload to be seen as changed, so the panel shows
        // fresh content once it is shown again.
        changeDetector.clear();

        if (!attached) return;

        // If the panel was never appended to the client's HUD there is nothing to hide there; only
        // the local flag changes.
        if (!infoPanel.isAppended()) return;

        UICommandBuilder builder = new UICommandBuilder();
        builder.set("#SELLALIAInfoContainer.Visible", false);
        update(false, builder);

        ProfilerData prof = ProfilerService.getIfActive(playerId);
        if (prof != null) prof.incrementVisToggle();
    }

    /**
     * Shows the info panel.
     * Does not destroy the HUD - uses a partial update (visibility toggle or panel build).
     */
    public void showInfo() {
        if (mode == HudMode.CLOCK) return;

        if (infoPanel.isVisible()) return;

        infoPanel.setVisible(true);

        if (!attached) return;

        UICommandBuilder builder = new UICommandBuilder();
        // An appended panel only needs its container made visible again; one never appended must
        // be built in full, using the current stacking offset.
        if (infoPanel.isAppended()) {
            builder.set("#SELLALIAInfoContainer.Visible", true);
            update(false, builder);
        } else {
            infoPanel.build(builder, getStackingOffset());
            update(false, builder);
        }

        ProfilerData prof = ProfilerService.getIfActive(playerId);
        if (prof != null) prof.incrementVisToggle();
    }

    /**
     * Forces hiding of all HUD panels (info, clock and equipment).
     * Uses per-panel visibility (SELLALIA*Root.Visible) so the HUD element stays attached.
     */
    public void forceHideAll() {
        // Local flags are cleared first, so later builds keep these panels hidden even when the
        // HUD is detached.
        infoPanel.setVisible(false);
        clock.setVisible(false);
        // The equipment is given null settings with its current scale; the hiding command further
        // down is sent only if the equipment was appended.
        equipment.updateSettings(null, this.equipmentScale);

        if (!attached) return;

        UICommandBuilder builder = new UICommandBuilder();
        boolean hasUpdates = false;
        // Each component gets a hide command only if it was appended, and nothing is sent if none
        // was.
        if (infoPanel.isAppended()) {
            builder.set("#SELLALIAInfoRoot.Visible", false);
            builder.set("#SELLALIAInfoContainer.Visible", false);
            hasUpdates = true;
        }
        if (clock.isAppended()) {
            builder.set("#SELLALIAClockRoot.Visible", false);
            hasUpdates = true;
        }
        if (equipment.isAppended()) {
            builder.set("#SELLALIAEquipmentRoot.Visible", false);
            hasUpdates = true;
        }
        if (hasUpdates) {
            update(false, builder);
            ProfilerData prof = ProfilerService.getIfActive(playerId);
            if (prof != null) prof.incrementVisToggle();
        }
    }

    /** Hides all panels and resets all state. */
    public void dispose() {
        // forceHideAll runs while attached is still true so its hide commands still reach the
        // client; after that, attached is cleared and later calls only change local state.
        forceHideAll();
        this.attached = false;
        infoPanel.reset();
        clock.reset();
        equipment.reset();
        profiler.reset();
        changeDetector.clear();
    }

    /** Gets the ID of the player this HUD belongs to. */
    public UUID getPlayerId() {
        return playerId;
    }

    public HudProfiler getProfiler() {
        return profiler;
    }

    public void showProfiler(ProfilerData data) {
        // The data is stored even when detached so the next full build draws the overlay.
        profiler.setData(data);
        profiler.setVisible(true);
        if (!attached) return;
        UICommandBuilder builder = new UICommandBuilder();
        profiler.build(builder);
        update(false, builder);
    }

    public void hideProfiler() {
        profiler.setVisible(false);
        // Clears the stored data along with visibility; the client command is sent only if the
        // overlay was appended.
        profiler.setData(null);
        if (!attached) return;
        if (!profiler.isAppended()) return;
        UICommandBuilder builder = new UICommandBuilder();
        builder.set("#SELLALIAProfilerRoot.Visible", false);
        update(false, builder);
    }

    public boolean isInfoVisible() {
        return infoPanel.isVisible();
    }

    public HudMode getMode() {
        return mode;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        // Only sets the flag and sends nothing; the caller decides when the HUD counts as
        // attached.
        this.attached = attached;
    }

    // --- Equipment Display Methods ---

    /**
     * Updates equipment HUD settings and rebuilds if needed.
     */
    public void updateEquipmentSettings(EquipmentDisplayDetails settings) {
        // Settings are always stored; the rebuild is sent only once the equipment was built and
        // the HUD is attached.
        equipment.updateSettings(settings, this.equipmentScale);
        if (equipmentBuilt && attached) {
            UICommandBuilder builder = new UICommandBuilder();
            equipment.build(builder);
            update(false, builder);
            ProfilerData prof = ProfilerService.getIfActive(playerId);
            if (prof != null) prof.incrementEquipmentRebuild();
        }
    }

    /**
     * Updates equipment container data and rebuilds if needed.
     */
    public void updateEquipmentData(EquipmentContainers containers) {
        // A null bundle is ignored and the current equipment data is kept.
        if (containers == null) return;

        equipment.updateFromComponents(
            containers.armor(),
            containers.hotbar(),
            containers.utility(),
            containers.storage(),
            containers.backpack()
        );

        if (equipmentBuilt && attached) {
            ProfilerData prof = ProfilerService.getIfActive(playerId);
            // Here the rebuild counter is bumped before the build and only when a rebuild is sent.
            if (prof != null) prof.incrementEquipmentRebuild();

            UICommandBuilder builder = new UICommandBuilder();
            equipment.build(builder);
            update(false, builder);
        }
    }

    /**
     * Updates equipment container data directly from ItemContainer components.
     */
    public void updateEquipmentData(
            ItemContainer armorContainer,
            ItemContainer hotbar,
            ItemContainer utility,
            ItemContainer storage,
            ItemContainer backpack) {
        // Unlike the bundle overload, this one drops the data entirely until the equipment has
        // been built.
        if (!equipmentBuilt) return;
        equipment.updateFromComponents(armorContainer, hotbar, utility, storage, backpack);

        ProfilerData prof = ProfilerService.getIfActive(playerId);
        // The counter is bumped before the attached check, so it also counts updates that are
        // stored but not sent.
        if (prof != null) prof.incrementEquipmentRebuild();

        if (!attached) return;
        UICommandBuilder builder = new UICommandBuilder();
        equipment.build(builder);
        update(false, builder);
    }

    // --- Scale Methods ---

    /**
     * Updates the scale of all HUD components.
     */
    public void setScales(float info, float clock, float equip) {
        // Stores the clamped scales on the components without sending anything; they take effect
        // at the next build of each part.
        infoScale = HudUtils.clampScale(info);
        clockScale = HudUtils.clampScale(clock);
        equipmentScale = HudUtils.clampScale(equip);
        infoPanel.setScale(infoScale);
        this.clock.setScale(clockScale);
        equipment.setScale(equipmentScale);
    }

    public void updateInfoScale(float scale) {
        float next = HudUtils.clampScale(scale);
        // An unchanged clamped scale sends nothing; Float.compare also treats two NaN values as
        // equal.
        if (Float.compare(infoScale, next) == 0) return;
        infoScale = next;
        infoPanel.setScale(next);
        if (!attached) return;
        UICommandBuilder builder = new UICommandBuilder();
        infoPanel.build(builder, getStackingOffset());
        update(false, builder);
    }

    public void updateClockScale(float scale) {
        if (!clockBuilt) return;
        float next = HudUtils.clampScale(scale);
        if (Float.compare(clockScale, next) == 0) return;
        clockScale = next;
        clock.setScale(next);
        if (!attached) return;
        UICommandBuilder builder = new UICommandBuilder();
        clock.build(builder);
        // The clock's scale feeds the stacking offset, so the info panel is rebuilt too whenever
        // it exists.
        if (mode != HudMode.CLOCK) {
            infoPanel.build(builder, getStackingOffset());
        }
        update(false, builder);
    }

    public void updateEquipmentScale(float scale) {
        if (!equipmentBuilt) return;
        float next = HudUtils.clampScale(scale);
        // Equal clamped scale is a no-op, and nothing changes until the equipment has been built.
        if (Float.compare(equipmentScale, next) == 0) return;
        equipmentScale = next;
        equipment.setScale(next);
        if (!attached) return;
        UICommandBuilder builder = new UICommandBuilder();
        equipment.build(builder);
        update(false, builder);
    }

    // --- Offset Methods ---

    /**
     * Updates offsets for all HUD components simultaneously and triggers a full rebuild.
     */
    public void updateAllOffsets(int infoX, int infoY, int clockX, int clockY, int equipX, int equipY) {
        infoPanel.setOffsets(infoX, infoY);
        clock.setOffsets(clockX, clockY);
        equipment.setOffsets(equipX, equipY);

        if (!attached) return;

        UICommandBuilder builder = new UICommandBuilder();
        // Offsets move all three components, so a full build is sent, counted as an offset
        // rebuild.
        build(builder);
        update(false, builder);

        ProfilerData prof = ProfilerService.getIfActive(playerId);
        if (prof != null) prof.incrementOffsetRebuild();
    }

    /**
     * Calculates stacking offset when clock is at the same position as info panel.
     * Returns scaled offset to account for clock height plus gap.
     */
    private int getStackingOffset() {
        // Returns 0 unless a built, visible clock shares a non-null position with the info panel
        // in a mode that has an info panel; positions are compared as the normalized strings set
        // on the components.
        if (!clockBuilt || mode == HudMode.CLOCK || !clock.isVisible() ||
            infoPanel.getPosition() == null || clock.getPosition() == null ||
            !infoPanel.getPosition().equals(clock.getPosition())) {
            return 0;
        }
        // Apply the clock scale to the clock height plus gap
        return HudUtils.scaleInt(clock.getHeight() + STACK_GAP, clockScale);
    }
}
