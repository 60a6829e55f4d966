package com.sellalia.controller;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.Main;
import com.sellalia.cache.ContainerCache;
import com.sellalia.config.PlayerConfig;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.enums.HudSize;
import com.sellalia.formatter.DisplayContextExtractor;
import com.sellalia.formatter.InfoFormatter;
import com.sellalia.formatter.InfoTextRenderer;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.EquipmentContainers;
import com.sellalia.model.LookState;
import com.sellalia.model.PlayerHudContext;
import com.sellalia.model.RaycastResult;
import com.sellalia.profiler.ProfilerService;
import com.sellalia.services.HudAttachmentService;
import com.sellalia.util.PlayerIdentity;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Controller for managing HUD state per player.
 * Handles HUD creation, mode changes, and player session lifecycle.
 */
public class HudController {

  private final Main plugin;
  /**
   * Keyed by player UUID. setHudMode, setActiveHud, setLastLookedBlock and setGuiOpen create an
   * empty context through computeIfAbsent, so an entry can exist without a restored session.
   */
  private final Map<UUID, PlayerHudContext> playerContexts = new ConcurrentHashMap<>();

  public HudController(Main plugin) {
    this.plugin = plugin;
  }

  /**
   * Restores a player's HUD session from the saved config.
   */
  public void restoreSession(Player player, Ref<EntityStore> playerRef) {
    PlayerRef universeRef = PlayerIdentity.playerRef(playerRef);
    // If the universe identity cannot be resolved, the method returns before any config is loaded
    // and no context is created.
    if (universeRef == null) return;
    UUID playerId = universeRef.getUuid();
    String playerName = PlayerIdentity.name(universeRef);

    try {
      // Load player configuration into cache
      plugin.loadPlayerConfig(playerId, playerName);

      // Get the saved mode from config manager
      PlayerConfig playerConfig = plugin.getConfigManager().getPlayerConfig(playerId);

      // Safety check: if config is null, something went wrong
      if (playerConfig == null) {
        logWarning("Player config is null for: " + playerId);
        return;
      }

      // If the stored mode string cannot be parsed, no context is registered, so getHudMode
      // reports OFF for this player.
      HudMode savedMode = HudMode.fromString(playerConfig.getHudMode());

      if (savedMode == null) {
        logWarning("Invalid HUD mode for " + playerId + ": " + playerConfig.getHudMode());
        return;
      }

      // Create player context with saved mode
      PlayerHudContext ctx = new PlayerHudContext(savedMode);
      // The context is registered before the OFF check. A saved OFF mode is then still tracked,
      // and terminateSession persists it.
      playerContexts.put(playerId, ctx);

      // In OFF mode the context has no HUD. setHudMode builds one later if the mode changes.
      if (savedMode == HudMode.OFF) {
        // HUD off - no HUD to create
        return;
      }

      Store<EntityStore> store = playerRef.getStore();

      // Reload player config by UUID from cache
      PlayerConfig pc = plugin.getConfigManager().getPlayerConfig(playerId);

      // Prepare empty/clean HUD state for initialization
      Message title = Message.raw("");
      // At session start no look result exists yet, so the HUD is built empty.
      String infoText = "";
      Message details = Message.raw("");
      String itemId = null;
      String sourceText = null;
      String craftableText = null;

      // Extract position settings from config
      String infoPosition = pc != null ? pc.getInfoPosition() : null;
      String clockPosition = pc != null ? pc.getClockPosition() : null;
      // Without a config, the clock defaults to visible and the scale defaults to HudSize.MEDIUM.
      boolean clockVisible = pc != null ? pc.isClockVisible() : true;
      float hudScale = pc != null ? pc.getHudScale() : HudSize.MEDIUM.getScale();

      // Create HUD with clean state and position settings
      SellaliaHud hud = new SellaliaHud(universeRef, title, infoText, details, savedMode, itemId, sourceText, craftableText, infoPosition, clockPosition, clockVisible, hudScale);

      // Set granular scale values
      if (pc != null) {
        // The per-element scales are applied after construction and override only what the
        // constructor's single hudScale set up.
        hud.setScales(pc.getInfoScale(), pc.getClockScale(), pc.getEquipmentScale());
      }

      // Count created HUD
      ProfilerService.incHudCreated();

      // Apply equipment settings from config
      if (playerConfig != null) {
        // Equipment settings are applied before the offsets. The equipment offsets are read from
        // the same equipment settings object.
        hud.updateEquipmentSettings(playerConfig.getSimpleDisplay().getEquipment());

        // Apply all position offsets
        hud.updateAllOffsets(
            playerConfig.getInfoOffsetX(),
            playerConfig.getInfoOffsetY(),
            playerConfig.getClockOffsetX(),
            playerConfig.getClockOffsetY(),
            playerConfig.getSimpleDisplay().getEquipment().getOffsetX(),
            playerConfig.getSimpleDisplay().getEquipment().getOffsetY()
        );
      }

      // Query equipment container positions from player entity
      hud.updateEquipmentData(EquipmentContainers.of(store, playerRef));

      // Store HUD in context
      ctx.setHud(hud);

      // Defer HUD attachment
      HudAttachmentService.scheduleDeferred(playerId, universeRef, hud, savedMode, playerContexts);

      // Initialize clock time state from current world
      WorldTimeResource timeResource = store.getResource(WorldTimeResource.getResourceType());
      // The clock state is seeded from the world's time resource. If this throws, the HUD is
      // already stored and scheduled, and the catch below only logs.
      ctx.getClockTimeState().update(timeResource);

    } catch (Exception e) {
      // Any failure is logged, not rethrown. A context may already be in the map at this point,
      // with or without a HUD.
      logSevere("Error requesting session for " + playerId, e);
    }
  }

  /**
   * Terminates a player session.
   */
  public void terminateSession(UUID playerId) {
    try {
      logInfo("Unloading player config for: " + playerId);

      // Update player config for persistence
      PlayerConfig playerConfig = plugin.getConfigManager().getPlayerConfig(playerId);
      if (playerConfig != null) {
        // getHudMode returns OFF when no context exists, so a player whose restore bailed out is
        // saved as OFF.
        HudMode mode = getHudMode(playerId);
        // The mode and last-seen time are written to the cached config before it is unloaded on
        // the next step.
        playerConfig.setHudMode(mode.name());
        playerConfig.updateLastSeen();
      }

      // Remove player config from cache
      plugin.getConfigManager().unloadPlayerConfig(playerId);

      // Remove profiling data for player
      ProfilerService.disable(playerId);

      // Remove player context and dispose it
      PlayerHudContext ctx = playerContexts.remove(playerId);
      // remove returns null if the session was already terminated, so a repeated call skips
      // dispose.
      if (ctx != null) {
        ctx.dispose();
      }

      logInfo("Cleaned up player data for: " + playerId);

    } catch (Exception e) {
      logSevere("Error terminating session for " + playerId, e);
    }
  }

  /**
   * Sets HUD mode and manages HUD attachment.
   */
  public void setHudMode(Player player, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, HudMode newMode) {
    UUID playerId = playerRef.getUuid();

    // Update player config for persistence
    PlayerConfig playerConfig = plugin.getConfigManager().getPlayerConfig(playerId);
    // Unlike terminateSession, a mode change is saved right away.
    if (playerConfig != null) {
      playerConfig.setHudMode(newMode.name());
      plugin.getConfigManager().savePlayerConfig(playerConfig);
    }

    PlayerHudContext ctx = playerContexts.computeIfAbsent(playerId, k -> new PlayerHudContext());
    ctx.setMode(newMode);

    // OFF only hides the HUD and keeps it in the context. Any other mode builds a new HUD rather
    // than reusing this one.
    if (newMode == HudMode.OFF) {
      // Hide immediately, keeping the existing HUD
      SellaliaHud existingHud = ctx.getHud();
      if (existingHud != null) {
        existingHud.forceHideAll();
      }
    } else {
      // Build and attach a HUD for the new mode
      createAndAttachHud(player, playerEntityRef, playerRef, newMode);
    }
  }

  /**
   * Creates and attaches new HUD for player.
   */
  private void createAndAttachHud(Player player, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, HudMode mode) {
    UUID playerId = playerRef.getUuid();
    // Get or create player context
    PlayerHudContext ctx = playerContexts.computeIfAbsent(playerId, k -> new PlayerHudContext());

    // Mark the old HUD as detached
    SellaliaHud oldHud = ctx.getHud();
    if (oldHud != null) {
      // The old HUD is marked detached before the replacement exists. If attachImmediate fails
      // below, the context keeps this detached HUD.
      oldHud.setAttached(false);
    }
    // Get player config for visibility preferences BEFORE creating HUD
    PlayerConfig playerConfig = plugin.getConfigManager().getPlayerConfig(playerId);

    // Prepare HUD data based on mode:
    // Clock Mode starts empty, other modes render the last cached look result if any
    Message title;
    String infoText;
    Message details;
    String itemId;
    String sourceText;
    String craftableText;

    // CLOCK mode ignores the last look result and always starts empty.
    if (mode == HudMode.CLOCK) {
      title = Message.raw("");
      infoText = "";
      details = Message.raw("");
      itemId = null;
      sourceText = null;
      craftableText = null;
    } else {
      LookState lastState = ctx.getLookState();
      // The last raycast result is reused so the new mode's renderer shows the current target
      // straight away.
      RaycastResult result = lastState != null ? lastState.getCachedResult() : null;
      Store<EntityStore> store = playerEntityRef.getStore();
      // simpleSettings is null when there is no player config, and it is passed on as null to the
      // extractor and renderer.
      SimpleDisplaySettings simpleSettings = playerConfig != null ? playerConfig.getSimpleDisplay() : null;

      if (result != null) {
        DisplayContext displayCtx = DisplayContextExtractor.extract(result, store, simpleSettings);
        InfoTextRenderer renderer = InfoFormatter.getRenderer(mode);
        title = renderer.buildTitle(displayCtx, store);
        infoText = renderer.buildInfoBar(displayCtx, simpleSettings);
        details = renderer.buildDetails(displayCtx, store, simpleSettings);
        itemId = displayCtx.getIconId();
        sourceText = displayCtx.getSourceText();
        craftableText = displayCtx.getCraftableText();
      } else {
        // Nothing looked at yet - start with empty state
        title = Message.raw("");
        infoText = "";
        details = Message.raw("");
        itemId = null;
        sourceText = null;
        craftableText = null;
      }
    }

    // Extract position settings from config
    String infoPosition = null;
    String clockPosition = null;
    boolean clockVisible = true;
    // These defaults match restoreSession: no positions, clock visible, medium scale.
    float hudScale = HudSize.MEDIUM.getScale();

    if (playerConfig != null) {
      infoPosition = playerConfig.getInfoPosition();
      clockPosition = playerConfig.getClockPosition();
      clockVisible = playerConfig.isClockVisible();
      hudScale = playerConfig.getHudScale();
    }

    // Create HUD with UI data and position/visibility settings
    SellaliaHud hud = new SellaliaHud(playerRef, title, infoText, details, mode, itemId, sourceText, craftableText, infoPosition, clockPosition, clockVisible, hudScale);

    // Set granular scale values
    if (playerConfig != null) {
      hud.setScales(playerConfig.getInfoScale(), playerConfig.getClockScale(), playerConfig.getEquipmentScale());
    }

    // Apply equipment settings from config immediately
    if (playerConfig != null) {
      hud.updateEquipmentSettings(playerConfig.getSimpleDisplay().getEquipment());

      // Apply clock text alignment
      hud.updateClockAlignment(playerConfig.getClockDisplay().getLayout().getTextAlignment());

      // Apply all position offsets
      hud.updateAllOffsets(
          playerConfig.getInfoOffsetX(),
          playerConfig.getInfoOffsetY(),
          playerConfig.getClockOffsetX(),
          playerConfig.getClockOffsetY(),
          playerConfig.getSimpleDisplay().getEquipment().getOffsetX(),
          playerConfig.getSimpleDisplay().getEquipment().getOffsetY()
      );

      // Apply visibility settings for info HUD
      if (!playerConfig.isInfoHudVisible()) {
        // The info section is hidden after construction when the config marks it invisible.
        hud.hideInfo();
      }
    }

    // Query equipment container positions from player entity
    hud.updateEquipmentData(EquipmentContainers.of(playerEntityRef.getStore(), playerEntityRef));

    // Attach HUD using HudAttachmentService
    if (!HudAttachmentService.attachImmediate(player, playerRef, hud)) {
      // If attachment fails, the new HUD is neither counted nor stored.
      return;
    }
    // Counted only after a successful attach.
    ProfilerService.incHudAttached();

    // Store HUD in context (already has UI data)
    ctx.setHud(hud);
    // The cached look result is redrawn with the player's filtering and sections.
    if (ServiceLocator.updates() != null) {
      ServiceLocator.updates().refreshInfoPanel(playerId, playerEntityRef.getStore());
    }
  }

  // =========================================================================
  // ACCESSOR METHODS
  // =========================================================================

  public SellaliaHud getActiveHud(UUID playerId) {
    PlayerHudContext ctx = playerContexts.get(playerId);
    return ctx != null ? ctx.getHud() : null;
  }

  public void setActiveHud(UUID playerId, SellaliaHud hud) {
    // This creates a context if none exists, so it can register a player who has no session.
    PlayerHudContext ctx = playerContexts.computeIfAbsent(playerId, k -> new PlayerHudContext());
    ctx.setHud(hud);
  }

  public LookState getLastLookedBlock(UUID playerId) {
    PlayerHudContext ctx = playerContexts.get(playerId);
    return ctx != null ? ctx.getLookState() : null;
  }

  public void setLastLookedBlock(UUID playerId, LookState state) {
    PlayerHudContext ctx = playerContexts.computeIfAbsent(playerId, k -> new PlayerHudContext());
    ctx.setLookState(state);
  }

  public HudMode getHudMode(UUID playerId) {
    PlayerHudContext ctx = playerContexts.get(playerId);
    // Players without a context read as OFF.
    return ctx != null ? ctx.getMode() : HudMode.OFF;
  }

  /**
   * Sets GUI open state.
   */
  public void setGuiOpen(UUID playerId, boolean isOpen) {
    PlayerHudContext ctx = playerContexts.computeIfAbsent(playerId, k -> new PlayerHudContext());
    ctx.setGuiOpen(isOpen);
  }

  public ContainerCache getContainerCache(UUID playerId) {
    PlayerHudContext ctx = playerContexts.get(playerId);
    // Returns null when the player has no context.
    return ctx != null ? ctx.getContainerCache() : null;
  }

  // =========================================================================
  // STATUS & DEBUG
  // =========================================================================

  public int getActivePlayerCount() {
    return playerContexts.size();
  }

  public Set<UUID> getAllPlayerIds() {
    // This is a live view backed by the map. It reflects later adds and removes, and removing an
    // ID through it drops that player's context without calling dispose.
    return playerContexts.keySet();
  }

  public PlayerHudContext getPlayerContext(UUID playerId) {
    return playerContexts.get(playerId);
  }

  // =========================================================================
  // LOGGING HELPERS
  // =========================================================================

  private void logInfo(String msg) {
    plugin.getLogger().atInfo().log("[Sellalia] " + msg);
  }

  private void logWarning(String msg) {
    plugin.getLogger().atWarning().log("[Sellalia] " + msg);
  }

  private void logSevere(String msg, Throwable t) {
    plugin.getLogger().atSevere().withCause(t).log("[Sellalia] " + msg);
  }
}
