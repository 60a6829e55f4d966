/*
 * Renders a live preview of the info panel, clock and equipment HUD components on the settings
 * page. apply is the single entry point: it first decides whether to tear down and remount the
 * components (relocate), then fills each one with the player's real data or a sampled target and
 * sizes its root. In card mode each component sits in its own preview slot, scaled to fit the
 * stage. On the Layout category all three move to a screen layer at their configured positions and
 * scales. State carries across calls: the mounted info panel and its mode, whether components sit
 * on the screen layer, and the focused settings row that steers which sample the info panel shows.
 */
package com.sellalia.settings;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.ClockDisplaySettings;
import com.sellalia.config.PlayerConfig;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.controller.HudController;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.enums.HudPosition;
import com.sellalia.formatter.BlockDataExtractor;
import com.sellalia.formatter.DisplayContextExtractor;
import com.sellalia.formatter.EntityDataExtractor;
import com.sellalia.formatter.LandmarkDataExtractor;
import com.sellalia.formatter.SellaliaClockFormatter;
import com.sellalia.hud.HudClock;
import com.sellalia.hud.HudEquipment;
import com.sellalia.hud.HudInfoPanel;
import com.sellalia.model.AbilityLoadoutData;
import com.sellalia.model.AugmentDisplayData;
import com.sellalia.model.ContainerDisplayData;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.EntityStatDisplayData;
import com.sellalia.model.EquipmentContainers;
import com.sellalia.model.FarmingDisplayData;
import com.sellalia.model.GatewayDisplayData;
import com.sellalia.model.HudUpdatePayload;
import com.sellalia.model.LookState;
import com.sellalia.model.MemoriesDisplayData;
import com.sellalia.model.PlayerHudContext;
import com.sellalia.model.ProcessingDisplayData;
import com.sellalia.model.RaycastResult;
import com.sellalia.model.TeleporterDisplayData;
import com.sellalia.services.HudUpdateService;
import com.sellalia.util.AbilityLoadouts;
import com.sellalia.util.HudUtils;
import com.sellalia.util.SafeOperations;

import java.util.List;
import java.util.Set;

import org.joml.Vector3i;

/**
 * Draws the HUD components inside the settings page, through the same
 * panels and payload builders the in-game HUD uses.
 */
final class SettingsPreview {

    /**
     * Containers that components append to in card mode; relocate swaps them for SCREEN_LAYER on
     * the Layout page.
     */
    private static final String INFO_SLOT = "#PreviewInfoSlot";
    private static final String CLOCK_SLOT = "#PreviewClockSlot";
    private static final String EQUIPMENT_SLOT = "#PreviewEquipmentSlot";
    // Preview stage width; wider components are scaled down to fit.
    private static final int STAGE_WIDTH = 450;

    // Layer the components move to on the Layout page.
    private static final String SCREEN_LAYER = "#ScreenLayer";

    /**
     * Full page size. On the Layout page the width drops by PREVIEW_COLUMN, so 1464 - 512 = 952.
     */
    private static final int PAGE_WIDTH = 1464;
    private static final int PAGE_HEIGHT = 640;
    private static final int PREVIEW_COLUMN = 512;

    /**
     * Unscaled gap added under the clock before scaling, when the info panel stacks beneath it on
     * the screen layer.
     */
    private static final int STACK_GAP = 8;

    // Block position given to sampled block targets.
    private static final Vector3i SAMPLE_POS = new Vector3i(120, 64, -35);

    /**
     * Settings keys that make sampleFor pick the "Player" sample, which previews the viewer
     * themself.
     */
    private static final Set<String> PLAYER_KEYS = Set.of(
        "ShowPlayerName", "ShowPlayerLives", "ShowPlayerAbilities",
        "ShowStamina", "ShowMana", "ShowSignatureEnergy");

    private final PlayerRef playerRef;
    private final PlayerConfig config;

    /**
     * Created lazily in apply and dropped by relocate. infoMode records the mode it was built
     * with, because the panel takes its mode at construction; a later mode change forces a
     * remount.
     */
    private HudInfoPanel info;
    private HudMode infoMode;
    /**
     * Kept for the preview's whole life; relocate resets them and repoints their selectors instead
     * of replacing them.
     */
    private final HudClock clock = new HudClock();
    private final HudEquipment equipment = new HudEquipment();

    /**
     * screen is true while components sit on SCREEN_LAYER. located stays false until the first
     * relocate, so the first apply always relocates and clears nothing.
     */
    private String focusKey;
    private boolean screen;
    private boolean located;

    /**
     * Card-mode selectors; the first apply calls relocate, which sets them again for whichever
     * side is chosen.
     */
    SettingsPreview(PlayerRef playerRef, PlayerConfig config) {
        this.playerRef = playerRef;
        this.config = config;
        clock.setAppendSelector(CLOCK_SLOT);
        equipment.setAppendSelector(EQUIPMENT_SLOT);
    }

    /** Settings key of the focused row; null follows the page. */
    void focus(String key) {
        // Only stored here; applyInfo reads it on the next apply to choose the sample, so a change
        // shows only after apply runs again.
        this.focusKey = key;
    }

    /**
     * category picks what is drawn: "Layout" draws everything on the screen layer, "General" draws
     * all three sections with labels, and single categories draw one section. For "ClockDisplay"
     * only the clock slot is shown, unlabelled, and with the clock turned off the hint reads that
     * it is off.
     */
    void apply(UICommandBuilder cmd, Store<EntityStore> store, String category, String tab) {
        // Relocate when switching to or from the Layout page, or when the HUD mode changes.
        boolean toScreen = "Layout".equals(category);
        HudController hud = ServiceLocator.hud();
        // With no HUD controller available the preview falls back to SIMPLE.
        HudMode hudMode = hud != null ? hud.getHudMode(playerRef.getUuid()) : HudMode.SIMPLE;
        // Every mode but FULL previews as SIMPLE.
        HudMode mode = hudMode == HudMode.FULL ? HudMode.FULL : HudMode.SIMPLE;
        // Remount on the first call, when crossing into or out of Layout, or when the mounted
        // panel's mode no longer matches. The info check is skipped while no panel exists, since
        // one is built just below.
        if (!located || toScreen != screen || (info != null && mode != infoMode)) {
            relocate(cmd, toScreen);
        }

        // After relocate, info is null, so it is rebuilt here with the current mode. Its selector
        // follows screen, which relocate has already updated.
        if (info == null) {
            info = new HudInfoPanel(mode);
            info.setAppendSelector(screen ? SCREEN_LAYER : INFO_SLOT);
            infoMode = mode;
        }
        // The card and the screen layer are mutually exclusive: exactly one is visible.
        cmd.set("#PreviewCard.Visible", !screen);
        cmd.set(SCREEN_LAYER + ".Visible", screen);

        // The page is narrower on the Layout page.
        int pageWidth = screen ? PAGE_WIDTH - PREVIEW_COLUMN : PAGE_WIDTH;
        // Root and panel share the computed width: 952 on Layout and 1464 elsewhere, both 640
        // high.
        cmd.setObject("#Root.Anchor", HudUtils.anchorWh(pageWidth, PAGE_HEIGHT));
        cmd.setObject("#Panel.Anchor", HudUtils.anchorWh(pageWidth, PAGE_HEIGHT));

        // Clock and equipment are built before info, because applyInfo reads the clock's
        // visibility, position and height to decide whether the panel stacks under it.
        if (screen) {
            // The whole layout lives here. Info handles its own "off" branch.
            SafeOperations.safelyRun(() -> applyClock(cmd, store), "Settings preview: clock");
            SafeOperations.safelyRun(() -> applyEquipment(cmd, store), "Settings preview: equipment");
            // Uses the raw HUD mode, so CLOCK and OFF build the panel hidden even though the panel
            // was mounted as SIMPLE.
            boolean infoShown = hudMode != HudMode.CLOCK && hudMode != HudMode.OFF;
            // The returned hint is discarded on the Layout page; "" is only the fallback value
            // passed to safely.
            SafeOperations.safely(
                () -> applyInfo(cmd, store, null, infoShown), "", "Settings preview: info panel");
            return;
        }

        // Appearance and Content show only the info section; ClockDisplay and Equipment show only
        // their own. Any other category shows none of the three.
        boolean all = "General".equals(category);
        boolean showInfo = all || "Appearance".equals(category) || "Content".equals(category);
        boolean showClock = all || "ClockDisplay".equals(category);
        boolean showEquipment = all || "Equipment".equals(category);

        setSection(cmd, "Info", showInfo, all);
        setSection(cmd, "Clock", showClock, all);
        setSection(cmd, "Equipment", showEquipment, all);

        // This text is also the fallback passed to safely if applyInfo fails.
        String hint = "Exactly as it will look in game.";
        if (showInfo) {
            // The tab only matters on the Content category; elsewhere a null tab lets any real
            // target win over a sample.
            String contentTab = "Content".equals(category) ? tab : null;
            hint = SafeOperations.safely(
                () -> applyInfo(cmd, store, contentTab, true), hint, "Settings preview: info panel");
        }
        if (showClock) {
            SafeOperations.safelyRun(() -> applyClock(cmd, store), "Settings preview: clock");
        }
        if (showEquipment) {
            SafeOperations.safelyRun(() -> applyEquipment(cmd, store), "Settings preview: equipment");
        }
        // With no info section, the hint explains why the clock or equipment is blank. Because
        // General always shows info, this runs only for single categories; otherwise the default
        // hint stays.
        if (!showInfo) {
            hint = showClock && !config.isClockVisible() ? "Clock is off. Turn it on under General."
                : showEquipment && !config.getSimpleDisplay().getEquipment().isShowEquipmentHud()
                    ? "Equipment is off. Turn it on under General." : hint;
        }
        cmd.set("#PreviewHint.Text", hint);
    }

    // === Relocation ========================================================

    private void relocate(UICommandBuilder cmd, boolean toScreen) {
        // Nothing is mounted before the first relocate, so clearing is skipped then.
        if (located) {
            // All four containers are cleared, because components may have been appended on either
            // side.
            for (String container : List.of(INFO_SLOT, CLOCK_SLOT, EQUIPMENT_SLOT, SCREEN_LAYER)) {
                cmd.clear(container);
            }
        }
        // Dropping info makes apply rebuild it with the current mode and the new selector.
        info = null;
        clock.reset();
        equipment.reset();
        clock.setAppendSelector(toScreen ? SCREEN_LAYER : CLOCK_SLOT);
        equipment.setAppendSelector(toScreen ? SCREEN_LAYER : EQUIPMENT_SLOT);
        screen = toScreen;
        located = true;
    }

    /**
     * Labels appear only when the whole set is shown together (General); a lone section is
     * unlabelled.
     */
    private static void setSection(UICommandBuilder cmd, String name, boolean visible, boolean labelled) {
        cmd.set("#Preview" + name + "Slot.Visible", visible);
        cmd.set("#Preview" + name + "Label.Visible", visible && labelled);
    }

    // === Info panel: live target or sampled one, through HudInfoPanel =====

    private String applyInfo(UICommandBuilder cmd, Store<EntityStore> store, String tab, boolean shown) {
        // Returns the hint for this render. tab is null outside the Content category, and shown is
        // false when the HUD mode hides the panel.
        HudController hud = ServiceLocator.hud();
        // The panel must be fed data for the mode it was constructed with, not the current HUD
        // mode.
        HudMode mode = infoMode; // the mode the panel was mounted with
        // If any condition fails, control drops to the hidden branch at the end.
        if (shown && config.isInfoHudVisible() && store != null) {
            SimpleDisplaySettings settings = config.getSimpleDisplay();
            DisplayContext real = realTarget(hud, store, settings);
            String sample = sampleFor(tab, focusKey);
            // Real only shows fields it holds; a sample previews what is asked for.
            boolean useReal = real != null && (tab == null || (tab.equals(kindOf(real)) && focusKey == null));
            String hint;
            if (useReal) {
                // A real hit gets landmark data looked up from the store, which builtin samples
                // otherwise supply themselves.
                info.updateData(HudUpdateService.buildInfoPayload(real, store, mode, settings,
                    LandmarkDataExtractor.memories(real.getHit(), store, playerRef.getUuid()),
                    LandmarkDataExtractor.teleporter(real.getHit(), store),
                    LandmarkDataExtractor.gateway(real.getHit(), store, playerRef.getUuid())));
                hint = "Your last target, with your settings.";
            } else {
                info.updateData(samplePayload(sample, store, mode, settings));
                hint = "Sample target, with your settings. Look at one to preview it.";
            }

            // Screen layer: configured position, offsets and scale apply unclamped, as in game.
            if (screen) {
                // Stack below the clock when both share a position.
                info.setPosition(HudPosition.normalize(config.getInfoPosition()));
                info.setOffsets(config.getInfoOffsetX(), config.getInfoOffsetY());
                info.setScale(config.getInfoScale());
                // Stacking offset is the clock height plus the 8 px gap, scaled by the clock
                // scale. A 40 px clock at scale 1.5 gives scaleInt(48, 1.5); positions that differ
                // give 0.
                boolean stacked = clock.isVisible()
                    && info.getPosition().equals(clock.getPosition());
                info.build(cmd, stacked
                    ? HudUtils.scaleInt(clock.getHeight() + STACK_GAP, config.getClockScale()) : 0);
                return hint;
            }

            // The scale is clamped so the panel fits the 450 px stage. A 600 px panel at
            // configured scale 1.0 gets 450 / 600 = 0.75, while a 300 px panel at 1.2 keeps 1.2. A
            // zero width divides to infinity, so the configured scale wins.
            int width = info.getWidth();
            float scale = Math.min(config.getInfoScale(), STAGE_WIDTH / (float) width);
            info.setScale(scale);
            info.build(cmd);
            // Size the root to the scaled width.
            cmd.setObject("#SELLALIAInfoRoot.Anchor",
                HudUtils.anchorWidth(HudUtils.scaleInt(width, scale)));
            return hint;
        }

        // Hidden: build with visibility off.
        info.setVisible(false);
        info.build(cmd);
        return "Info panel is off. Turn it on under General.";
    }

    /** What the player is actually looking at, if it is worth showing. */
    private DisplayContext realTarget(HudController hud, Store<EntityStore> store, SimpleDisplaySettings settings) {
        // Returns null when there is no controller, no look state or no cached raycast.
        if (hud == null) return null;
        LookState look = hud.getLastLookedBlock(playerRef.getUuid());
        RaycastResult hit = look != null ? look.getCachedResult() : null;
        if (hit == null) return null;
        // Skip cached entity hits that are stale or belong to another store.
        Ref<EntityStore> entity = hit.getEntityRef();
        // An entity hit is rejected if its ref is missing, invalid or from another store, because
        // the ref could not be read safely through this store.
        if (hit.isEntity() && (entity == null || !entity.isValid() || entity.getStore() != store)) {
            return null;
        }
        DisplayContext ctx = DisplayContextExtractor.extract(hit, store, settings);
        // Lattice blocks also carry the viewer's ability loadout, matching what the Lattice sample
        // supplies.
        if (ctx.getBlockData() != null && AbilityLoadouts.isLattice(ctx.getBlockData().getBlockType())) {
            ctx.setViewerAbilities(AbilityLoadouts.of(store, playerRef.getReference()));
        }
        return ctx;
    }

    /** Content tab a real DisplayContext belongs to. */
    private static String kindOf(DisplayContext ctx) {
        // Item entities split on whether their item has an ability: with one they are Runes,
        // otherwise Items. Any other entity is Creatures.
        if (ctx.isEntity()) {
            EntityDataExtractor.EntityData e = ctx.getEntityData();
            if (e != null && e.isItem()) {
                return e.getItemStack() != null && e.getItemStack().getItem() != null
                    && e.getItemStack().getItem().getAbility() != null ? "Runes" : "Items";
            }
            return "Creatures";
        }
        String item = ctx.getBlockData() != null && ctx.getBlockData().getItem() != null
            ? ctx.getBlockData().getItem().getId() : null;
        // Landmark checks come first, then the Bench_Abilities prefix, then data presence:
        // Farming, then Stations, then Storage. So a block with both farming and container data
        // counts as Farming, and a block with none counts as Blocks.
        if ("Bench_Memories".equals(item)
                || "Teleporter".equals(item)
                || "Portal_Device".equals(item)) return "Landmarks";
        if (item != null && item.startsWith("Bench_Abilities")) return "Runes";
        if (ctx.getFarmingData() != null) return "Farming";
        if (ctx.getProcessingData() != null) return "Stations";
        if (ctx.getContainerData() != null) return "Storage";
        return "Blocks";
    }

    /** The sampled target whose fields the focused row answers for. */
    private static String sampleFor(String tab, String key) {
        // A focused key wins when it maps to a sample. "ShowStamina" gives Player and any key
        // starting with "ShowRune" gives Lattice; other keys fall through to the tab.
        if (key != null) {
            switch (key) {
                case "ShowAugmentInfo": return "Augment";
                case "ShowMemories": return "Memories";
                case "ShowTeleporter": return "Teleporter";
                case "ShowGateway": return "Gateway";
                case "ShowItemDurability": return "Gear";
                case "ShowItemAbility": return "Rune";
                case "ShowAbilityLoadout": return "Lattice";
                default:
                    if (key.startsWith("ShowRune")) return "Lattice";
                    if (PLAYER_KEYS.contains(key)) return "Player";
                    break; // shared field; follow the tab
            }
        }
        // Tabs whose name differs from their sample are mapped here; any other tab name is used as
        // the sample name, and a null tab gives "Blocks".
        if ("Landmarks".equals(tab)) return "Memories";
        if ("Runes".equals(tab)) return "Lattice";
        return tab != null ? tab : "Blocks";
    }

    /** A representative payload for a target kind the player is not looking at. */
    private HudUpdatePayload samplePayload(String sample, Store<EntityStore> store,
                                           HudMode mode, SimpleDisplaySettings settings) {
        // Each case fills only what its target kind needs and leaves the rest null;
        // buildInfoPayload receives the nulls as given.
        BlockDataExtractor.BlockData block = null;
        EntityDataExtractor.EntityData entity = null;
        TeleporterDisplayData teleporter = null;
        GatewayDisplayData gateway = null;
        MemoriesDisplayData memories = null;
        AbilityLoadoutData abilities = null;
        boolean tracked = false;
        String name;

        // Each case sets name and a block or an entity, except Player when it returns early.
        // Unmatched names such as "Blocks" reach the default ore block.
        switch (sample) {
            case "Farming" -> {
                name = "Plant_Crop_Wheat_Block";
                block = BlockDataExtractor.sample("Plant_Crop_Wheat_Block",
                    new FarmingDisplayData("Wheat", 3, 5, 0.6f, true, false, 2, 1.0f, false, 95),
                    null, null, null, List.of(), "");
            }
            case "Stations" -> {
                name = "Bench_Furnace";
                block = BlockDataExtractor.sample("Bench_Furnace", null,
                    new ProcessingDisplayData("Ingredient_Charcoal", 4,
                        List.of(new ProcessingDisplayData.SlotData("Ore_Iron", 3)),
                        List.of(new ProcessingDisplayData.SlotData("Ingredient_Bar_Iron", 2)),
                        0.55f, 12f, 27f, true, 2, "Iron Bar", 0.15f,
                        List.of(new ProcessingDisplayData.UpgradeMaterial("Ingredient_Bar_Iron", 10)),
                        1, 2, 2), null, null,
                    List.of("Smelting_Speed"), "");
            }
            case "Storage" -> {
                name = "Furniture_Village_Chest_Small";
                block = BlockDataExtractor.sample("Furniture_Village_Chest_Small", null,
                    null, new ContainerDisplayData(List.of(
                        new ContainerDisplayData.SlotData("Ore_Iron", 12),
                        new ContainerDisplayData.SlotData("Ingredient_Bar_Iron", 5),
                        new ContainerDisplayData.SlotData("Ingredient_Charcoal", 20),
                        new ContainerDisplayData.SlotData("Food_Bread", 3)), 18),
                    null, List.of(), "");
            }
            case "Augment" -> {
                name = "Bench_WorkBench";
                block = BlockDataExtractor.sample("Bench_WorkBench", null,
                    null, null, new AugmentDisplayData(2, 3, 8.0,
                        List.of("Crafting_Speed"), List.of("Crafting_Quality"),
                        List.of(new ProcessingDisplayData.UpgradeMaterial("Ingredient_Bar_Iron", 10))),
                    List.of(), "");
            }
            case "Memories" -> {
                name = "Bench_Memories";
                block = BlockDataExtractor.sample("Bench_Memories", null,
                    null, null, null, List.of(), "");
                // Memories come from the viewer's real data in the store, not from a builtin
                // value.
                memories = LandmarkDataExtractor.memoriesOf(store, playerRef.getUuid());
            }
            case "Teleporter" -> {
                name = "Teleporter";
                block = BlockDataExtractor.sample("Teleporter", null, null,
                    null, null, List.of(), "");
                teleporter = new TeleporterDisplayData("Home", "Village", null, 240,
                    TeleporterDisplayData.Status.ACTIVE);
            }
            case "Gateway" -> {
                name = "Portal_Device";
                block = BlockDataExtractor.sample("Portal_Device", null, null,
                    null, null, List.of(), "");
                gateway = new GatewayDisplayData(GatewayDisplayData.Status.ACTIVE,
                    "server.portals.hederas_lair", "#23970c", 754, 1200, true, 300,
                    false, 2, List.of(playerRef.getUsername(), "Explorer"), false);
            }
            case "Items" -> {
                name = "Food_Bread";
                entity = EntityDataExtractor.sample(new ItemStack("Food_Bread", 12),
                    name, null, null, null, false);
            }
            case "Rune" -> {
                name = "Rune_Fireball";
                entity = EntityDataExtractor.sample(new ItemStack("Rune_Fireball", 1),
                    name, null, null, null, false);
            }
            case "Lattice" -> {
                // The viewer's own loadout, falling back to a sample one.
                name = "Bench_Abilities";
                block = BlockDataExtractor.sample("Bench_Abilities", null,
                    null, null, null, List.of(), "");
                AbilityLoadoutData own = AbilityLoadouts.of(store, playerRef.getReference());
                // A loadout without abilities counts as none and is replaced by the sample
                // loadout.
                abilities = own != null && own.hasAbilities() ? own : sampleLoadout();
            }
            case "Gear" -> {
                name = "Weapon_Sword_Iron";
                entity = EntityDataExtractor.sample(gear("Weapon_Sword_Iron", 0.7),
                    name, null, null, null, false);
            }
            // Only this case can return early; its payload comes from a raycast on the viewer's
            // own entity and carries no landmark data.
            case "Player" -> {
                // Preview the player themself when they are in this store; otherwise a creature.
                var self = playerRef.getReference();
                if (self != null && self.isValid() && self.getStore() == store) {
                    var hit = new RaycastResult(
                        playerRef.getUsername(), null, 3.5, true, self);
                    var ctx = DisplayContextExtractor.extract(hit, store, settings);
                    return HudUpdateService.buildInfoPayload(
                        ctx, store, mode, settings, null, null, null);
                }
                // With the viewer absent from this store, Player falls back to the same creature
                // as Creatures.
                entity = mob();
                name = "Kweebec_Seedling";
                tracked = true;
            }
            case "Creatures" -> {
                entity = mob();
                name = "Kweebec_Seedling";
                tracked = true;
            }
            // Covers "Blocks" and any sample name not listed above.
            default -> {
                name = "Ore_Iron_Stone";
                block = BlockDataExtractor.sample("Ore_Iron_Stone", null, null, null, null,
                    List.of(), "No Break");
            }
        }

        // Sampled creatures are marked as tracked when combat focus is shown.
        var hit = new RaycastResult(name, entity != null ? null : SAMPLE_POS, 3.5, entity != null, null);
        if (tracked && settings.getEntity().isShowCombatFocus()) hit = hit.asTracked(5);
        // The block or entity built above is paired with the hit. abilities stays null except in
        // the Lattice case.
        var ctx = new DisplayContext(hit, block, entity);
        ctx.setViewerAbilities(abilities);
        return HudUpdateService.buildInfoPayload(ctx, store, mode, settings,
            memories, teleporter, gateway);
    }

    /** A representative loadout for viewers who have none of their own. */
    private static AbilityLoadoutData sampleLoadout() {
        // Two rune lines of three runes each, used only when the viewer has no abilities of their
        // own.
        return new AbilityLoadoutData(
            List.of(AbilityLoadouts.line("Rune_Enrage", "Rune_Duration_Up", "Rune_Quickening"),
                AbilityLoadouts.line("Rune_Fireball", "Rune_Rend", "Rune_Fork")),
            3, 50);
    }

    // Sample creature target.
    private static EntityDataExtractor.EntityData mob() {
        // Shared by the Creatures case and the Player fallback; both also mark the hit as tracked.
        return EntityDataExtractor.sample(null, "Kweebec_Seedling", Message.raw("Elder Moss"),
            "Icons/ModelsGenerated/Kweebec_Seedling.png",
            new EntityStatDisplayData(new EntityStatDisplayData.StatValue(18f, 25f),
                null, null, null), true);
    }

    /**
     * Current durability is round(max × ratio). A 200-max item at ratio 0.7 gets 140; an unknown
     * id or non-positive max uses 100, giving 70.
     */
    private static ItemStack gear(String itemId, double ratio) {
        var item = Item.getAssetMap().getAsset(itemId);
        double max = item != null && item.getMaxDurability() > 0 ? item.getMaxDurability() : 100.0;
        return new ItemStack(itemId, 1, Math.round(max * ratio), max, null);
    }

    // === Clock =============================================================

    private void applyClock(UICommandBuilder cmd, Store<EntityStore> store) {
        // The clock stays hidden without a player context or store, even when enabled in config.
        HudController hud = ServiceLocator.hud();
        PlayerHudContext ctx = hud != null ? hud.getPlayerContext(playerRef.getUuid()) : null;
        boolean visible = config.isClockVisible() && ctx != null && store != null;
        clock.setVisible(visible);
        if (visible) {
            ClockDisplaySettings settings = config.getClockDisplay();
            clock.updateData(
                SellaliaClockFormatter.buildClockMessage(ctx.getClockTimeState(), store, playerRef, settings, false, ctx.getWorldStateCache()),
                SellaliaClockFormatter.buildClockMessage(ctx.getClockTimeState(), store, playerRef, settings, true, ctx.getWorldStateCache()),
                settings.getLayout().isShowBackground(),
                settings.getLayout().getBackgroundStyle());
            clock.setAlignment(settings.getLayout().getTextAlignment());
        }
        // With no clock position set, the clock takes the info panel's position, which is what
        // lets applyInfo stack the two.
        if (screen) {
            // Clock position falls back to the info panel's when unset.
            String infoPos = config.getInfoPosition();
            clock.setPosition(HudPosition.normalize(config.getClockPosition() != null
                ? config.getClockPosition() : infoPos));
            clock.setOffsets(config.getClockOffsetX(), config.getClockOffsetY());
            clock.setScale(config.getClockScale());
            clock.build(cmd);
            return;
        }
        // The same stage clamp as the info panel: the configured scale, capped so the scaled clock
        // width stays at most 450.
        float scale = Math.min(config.getClockScale(), STAGE_WIDTH / (float) clock.getWidth());
        clock.setScale(scale);
        clock.build(cmd);
        // The root is resized only when the clock is visible; a hidden clock keeps its previous
        // anchor.
        if (visible) {
            cmd.setObject("#SELLALIAClockRoot.Anchor",
                HudUtils.anchorWh(HudUtils.scaleInt(clock.getWidth(), scale),
                    HudUtils.scaleInt(clock.getHeight(), scale)));
        }
    }

    // === Equipment =========================================================

    private void applyEquipment(UICommandBuilder cmd, Store<EntityStore> store) {
        // In card mode the scale is capped at 1.0 so equipment never enlarges in the slot; the
        // screen layer uses the configured scale as is.
        float scale = screen ? config.getEquipmentScale()
            : Math.min(config.getEquipmentScale(), 1.0f);
        equipment.updateSettings(config.getSimpleDisplay().getEquipment(), scale);
        equipment.setOffsets(config.getSimpleDisplay().getEquipment().getOffsetX(),
            config.getSimpleDisplay().getEquipment().getOffsetY());

        EquipmentContainers real = EquipmentContainers.of(store, playerRef.getReference());
        // Real containers are used only when some armor slot holds an item; with no armor, the
        // sample is shown even if the hotbar has items.
        if (hasItems(real.armor())) {
            equipment.updateFromComponents(real.armor(), real.hotbar(),
                real.utility(), real.storage(), real.backpack());
        } else {
            // No armor worn: sample armor at varied durability, with arrows in the hotbar.
            SimpleItemContainer armor = new SimpleItemContainer((short) 4);
            // Slots 0 to 3 hold head, chest, hands and legs, at 90, 75, 100 and 40 percent
            // durability.
            armor.setItemStackForSlot((short) 0, gear("Armor_Iron_Head", 0.9));
            armor.setItemStackForSlot((short) 1, gear("Armor_Iron_Chest", 0.75));
            armor.setItemStackForSlot((short) 2, gear("Armor_Iron_Hands", 1.0));
            armor.setItemStackForSlot((short) 3, gear("Armor_Iron_Legs", 0.4));
            SimpleItemContainer hotbar = new SimpleItemContainer((short) 1);
            hotbar.setItemStackForSlot((short) 0, new ItemStack("Weapon_Arrow_Crude", 32));
            equipment.updateFromComponents(armor, hotbar, null, null, null);
        }
        equipment.build(cmd);
        // On the screen layer the root keeps its own anchor; only the card slot is resized.
        if (screen) return;
        cmd.setObject("#SELLALIAEquipmentRoot.Anchor",
            HudUtils.anchorWh(HudUtils.scaleInt(equipment.getWidth(), scale),
                HudUtils.scaleInt(equipment.getHeight(), scale)));
    }

    /**
     * Null or zero-capacity containers count as empty; the scan stops at the first non-empty slot.
     */
    private static boolean hasItems(ItemContainer container) {
        if (container == null) return false;
        for (short i = 0; i < container.getCapacity(); i++) {
            if (!ItemStack.isEmpty(container.getItemStack(i))) return true;
        }
        return false;
    }
}
