package com.sellalia.command;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.ConfigManager;
import com.sellalia.config.PlayerConfig;
import com.sellalia.controller.HudController;
import com.sellalia.core.ServiceLocator;
import com.sellalia.enums.HudMode;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.profiler.ProfilerData;
import com.sellalia.profiler.ProfilerService;
import com.sellalia.settings.SettingsGuiController;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Root command for controlling Sellalia HUD behavior.
 *
 * Available subcommands:
 * - /omni on - Enable HUD with previously saved mode (defaults to Simple)
 * - /omni off - Disable HUD
 * - /omni settings - Open settings UI
 * - /omni profiler - Toggle performance profiler
 */
public class OpenSellaliaCommand extends AbstractCommand {

    /**
     * Creates the root command with all subcommands registered.
     */
    public OpenSellaliaCommand() {
        super("omni", "Controls the Sellalia HUD");
        // Extra arguments are allowed so that an unknown subcommand reaches execute and gets the
        // help text instead of a parse error.
        setAllowsExtraArguments(true);
        requirePermission("sellalia.use");

        addSubCommand(new OnSubCommand());
        addSubCommand(new OffSubCommand());
        addSubCommand(new SettingsSubCommand());
        addSubCommand(new ProfilerSubCommand());
    }

    @Override
    public boolean hasPermission(CommandSender sender) {
        // The node registered above is bypassed here. Access is decided by hasAccess, according to
        // the configured permission mode.
        return true; // Let per-subcommand checks handle this
    }

    /**
     * Executes root command input and shows parsed usage details.
     *
     * @param context parsed command context
     * @return completed future after feedback is sent
     */
    @Override
    protected CompletableFuture<Void> execute(CommandContext context) {
        // The input string includes the command name at index 0. For "omni foo" the token "foo" is
        // reported. A bare "omni" gives null and plain help.
        String[] input = context.getInputString().trim().split("\\s+");
        String unknownToken = input.length >= 2 ? input[1] : null;
        context.sendMessage(buildHelpMessage(unknownToken));
        return CompletableFuture.completedFuture(null);
    }

    // ---------------------------------------------------------------------
    // Permission helpers
    // ---------------------------------------------------------------------

    /**
     * Checks if a command sender has access based on the configured permission mode.
     * In "none" mode, all players have access.
     * In "op" mode, only OPs have access.
     * In "custom" mode, standard permission check applies.
     *
     * @param sender command sender
     * @param permNode permission node to check in custom mode
     * @return true if access is granted
     */
    static boolean hasAccess(CommandSender sender, String permNode) {
        ConfigManager configManager = ServiceLocator.config();
        if (configManager == null || configManager.getConfig() == null) {
            // Without a loaded config, access is granted.
            return true;
        }
        String mode = configManager.getConfig().getPermissionMode();
        if (mode == null) {
            // A missing mode is treated as "none".
            mode = "none";
        }
        // Matching is case-sensitive. Any value other than exactly "op" or "custom" grants access.
        return switch (mode) {
            case "op" -> isOp(sender);
            case "custom" -> {
                // Custom mode denies senders that have no UUID.
                if (sender == null || sender.getUuid() == null) {
                    yield false;
                }
                PermissionsModule perms = PermissionsModule.get();
                yield perms != null && perms.hasPermission(sender.getUuid(), permNode);
            }
            default -> true; // "none" mode - everyone has access
        };
    }

    /**
     * Whether a sender is an OP via wildcard permission.
     *
     * @param sender command sender; may be {@code null}
     * @return true if the sender has the global OP wildcard permission
     */
    private static boolean isOp(CommandSender sender) {
        if (sender == null) {
            return false;
        }
        PermissionsModule perms = PermissionsModule.get();
        // OP status here means holding the "*" permission.
        return perms != null && sender.getUuid() != null && perms.hasPermission(sender.getUuid(), "*");
    }

    /**
     * Builds standard access-denied message.
     *
     * @return formatted no-permission message
     */
    private static Message noPermissionMessage() {
        return Message.raw("[Sellalia] ").color("#3498db").bold(true)
                .insert(Message.raw("No permission.").color("#e74c3c"));
    }

    // ---------------------------------------------------------------------
    // Help text
    // ---------------------------------------------------------------------

    /**
     * Builds formatted command help text.
     *
     * @param unknownSubcommand invalid subcommand to reference, or {@code null}
     * @return message ready for broadcast
     */
    private static Message buildHelpMessage(String unknownSubcommand) {
        // The help text is built by inserting styled parts into an empty root message, in display
        // order.
        Message body = Message.raw("");
        if (unknownSubcommand != null && !unknownSubcommand.isBlank()) {
            body = body.insert(Message.raw("Unknown subcommand: ").color("#f39c12"))
                    .insert(Message.raw(unknownSubcommand).bold(true).color("#e74c3c"))
                    .insert(Message.raw("\n"));
        }
        body = body.insert(Message.raw("Commands:\n").bold(true).color("#ecf0f1"))
                .insert(Message.raw("/omni on").color("#f1c40f"))
                .insert(Message.raw(" - enable HUD\n").color("#bdc3c7"))
                .insert(Message.raw("/omni off").color("#f1c40f"))
                .insert(Message.raw(" - disable HUD\n").color("#bdc3c7"))
                .insert(Message.raw("/omni settings").color("#f1c40f"))
                .insert(Message.raw(" - open settings UI\n").color("#bdc3c7"))
                .insert(Message.raw("/omni profiler").color("#f1c40f"))
                .insert(Message.raw(" - toggle performance profiler\n").color("#bdc3c7"))
                .insert(Message.raw("\nUse ").color("#95a5a6"))
                .insert(Message.raw("/omni settings").bold(true).color("#f1c40f"))
                .insert(Message.raw(" to configure display options.").color("#95a5a6"));

        return Message.raw("").insert(Message.raw("[Sellalia] ").color("#3498db").bold(true)).insert(body);
    }

    // ---------------------------------------------------------------------
    // Player command plumbing
    // ---------------------------------------------------------------------

    /**
     * Enforces common command prerequisites:
     * - sender is a player
     * - sender has permission
     * - player is in-world and service dependencies are ready
     * Executes the action on world thread.
     *
     * @param context command context
     * @param permNode required permission
     * @param action action to execute with player context
     * @return completed future
     */
    private static CompletableFuture<Void> executePlayerCommand(CommandContext context,
                                                                String permNode,
                                                                BiConsumer<CommandExecutionContext, PlayerCommandContext> action) {
        // Checks run in this order: player only, then access, then entity ref, then HUD
        // controller. The config manager may still be null after these checks, so subcommands
        // handle that case themselves.
        if (!context.isPlayer()) {
            context.sendMessage(Message.raw("This command can only be used by players!"));
            return CompletableFuture.completedFuture(null);
        }
        if (!hasAccess(context.sender(), permNode)) {
            context.sendMessage(noPermissionMessage());
            return CompletableFuture.completedFuture(null);
        }
        Ref<EntityStore> playerRef = context.senderAsPlayerRef();
        if (playerRef == null) {
            return CompletableFuture.completedFuture(null);
        }
        Store<EntityStore> store = playerRef.getStore();
        HudController hudController = ServiceLocator.hud();
        if (hudController == null) {
            context.sendMessage(Message.raw("HudController is not ready."));
            return CompletableFuture.completedFuture(null);
        }
        ConfigManager configManager = ServiceLocator.config();

        CommandExecutionContext execContext = new CommandExecutionContext(context, playerRef, store, hudController, configManager);
        // The action is queued on the world thread. The returned future completes right away,
        // before the action runs.
        execContext.withPlayer(pc -> action.accept(execContext, pc));
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Minimal execution data bundled together for subcommand execution.
     */
    private static final class CommandExecutionContext {
        private final CommandContext context;
        private final Ref<EntityStore> senderRef;
        private final Store<EntityStore> store;
        private final HudController hudController;
        private final ConfigManager configManager;

        private CommandExecutionContext(CommandContext context,
                                        Ref<EntityStore> senderRef,
                                        Store<EntityStore> store,
                                        HudController hudController,
                                        ConfigManager configManager) {
            this.context = context;
            this.senderRef = senderRef;
            this.store = store;
            this.hudController = hudController;
            this.configManager = configManager;
        }

        /**
         * Runs an action on world thread with resolved player components.
         *
         * @param action player action
         */
        private void withPlayer(Consumer<PlayerCommandContext> action) {
            // Components are read on the world thread. If the Player or PlayerRef component is
            // gone by then, the action is dropped without feedback.
            store.getExternalData().getWorld().execute(() -> {
                Player player = store.getComponent(senderRef, Player.getComponentType());
                if (player == null) {
                    return;
                }
                PlayerRef actualPlayerRef = store.getComponent(senderRef, PlayerRef.getComponentType());
                if (actualPlayerRef == null) {
                    return;
                }
                action.accept(new PlayerCommandContext(player, actualPlayerRef));
            });
        }

        /**
         * Loads a player's config into memory and returns it.
         *
         * @param actualPlayerRef player reference
         * @return loaded config, {@code null} on failure
         */
        private PlayerConfig loadPlayerConfig(PlayerRef actualPlayerRef) {
            if (configManager == null) {
                return null;
            }
            // The config is loaded fresh on every call before it is read back.
            configManager.loadPlayerConfig(actualPlayerRef.getUuid(), actualPlayerRef.getUsername());
            return configManager.getPlayerConfig(actualPlayerRef.getUuid());
        }

        /**
         * Sends a prefixed command feedback message.
         *
         * @param playerRef player to message
         * @param message message body
         * @param color hex color code
         */
        private void sendPrefixed(PlayerRef playerRef, String message, String color) {
            playerRef.sendMessage(Message.raw("[Sellalia] ").color("#3498db").bold(true)
                    .insert(Message.raw(message).color(color)));
        }
    }

    /**
     * Resolved player data for command execution.
     */
    private static final class PlayerCommandContext {
        private final Player player;
        private final PlayerRef playerRef;

        private PlayerCommandContext(Player player, PlayerRef playerRef) {
            this.player = player;
            this.playerRef = playerRef;
        }
    }

    /**
     * Enables HUD using saved mode (defaults to Simple).
     */
    private static class OnSubCommand extends AbstractCommand {

        /**
         * Creates the {@code on} subcommand.
         */
        OnSubCommand() {
            super("on", "Enable HUD");
            // "1" and "0" are aliases for on and off.
            addAliases("enable", "show", "1");
            requirePermission("sellalia.use");
        }

        @Override
        public boolean hasPermission(CommandSender sender) {
            return true;
        }

        /**
         * Applies previous non-OFF HUD mode or falls back to Simple.
         *
         * @param context parsed command context
         * @return completed future after HUD state is applied
         */
        @Override
        protected CompletableFuture<Void> execute(CommandContext context) {
            return executePlayerCommand(context, "sellalia.use", (exec, pc) -> {
                PlayerConfig playerConfig = exec.loadPlayerConfig(pc.playerRef);
                if (playerConfig == null) {
                    exec.sendPrefixed(pc.playerRef, "Failed to load player config", "#e74c3c");
                    return;
                }
                HudMode savedMode = HudMode.fromString(playerConfig.getHudMode());
                // A saved mode that is OFF or could not be parsed falls back to SIMPLE, so "on"
                // never leaves the HUD hidden.
                HudMode modeToRestore = (savedMode == null || savedMode == HudMode.OFF)
                        ? HudMode.SIMPLE
                        : savedMode;
                exec.hudController.setHudMode(pc.player, exec.senderRef, pc.playerRef, modeToRestore);
                exec.sendPrefixed(pc.playerRef, "HUD Activated", "#2ecc71");
            });
        }
    }

    /**
     * Disables HUD.
     */
    private static class OffSubCommand extends AbstractCommand {

        /**
         * Creates the {@code off} subcommand.
         */
        OffSubCommand() {
            super("off", "Disable HUD");
            addAliases("disable", "hide", "0");
            requirePermission("sellalia.use");
        }

        @Override
        public boolean hasPermission(CommandSender sender) {
            return true;
        }

        /**
         * Hides HUD and sends confirmation feedback.
         *
         * @param context parsed command context
         * @return completed future after HUD state is applied
         */
        @Override
        protected CompletableFuture<Void> execute(CommandContext context) {
            return executePlayerCommand(context, "sellalia.use", (exec, pc) -> {
                exec.hudController.setHudMode(pc.player, exec.senderRef, pc.playerRef, HudMode.OFF);
                exec.sendPrefixed(pc.playerRef, "HUD Deactivated", "#95a5a6");
            });
        }
    }

    /**
     * Opens the Sellalia settings GUI.
     */
    private static class SettingsSubCommand extends AbstractCommand {

        /**
         * Creates the {@code settings} subcommand.
         */
        SettingsSubCommand() {
            super("settings", "Open settings UI");
            addAliases("config", "options");
            requirePermission("sellalia.settings");
        }

        @Override
        public boolean hasPermission(CommandSender sender) {
            return true;
        }

        /**
         * Opens the settings page for the current player after validating config availability.
         *
         * @param context parsed command context
         * @return completed future after UI is opened
         */
        @Override
        protected CompletableFuture<Void> execute(CommandContext context) {
            return executePlayerCommand(context, "sellalia.settings", (exec, pc) -> {
                // This check sends a distinct message. loadPlayerConfig would otherwise just
                // return null here, giving the generic load failure.
                if (exec.configManager == null) {
                    exec.sendPrefixed(pc.playerRef, "Config manager is unavailable", "#e74c3c");
                    return;
                }
                PlayerConfig playerConfig = exec.loadPlayerConfig(pc.playerRef);
                if (playerConfig == null) {
                    exec.sendPrefixed(pc.playerRef, "Failed to load player config", "#e74c3c");
                    return;
                }
                // The GUI is given the config manager so it can save changes the player makes.
                SettingsGuiController settingsGui = new SettingsGuiController(pc.playerRef, playerConfig, exec.configManager);
                pc.player.getPageManager().openCustomPage(exec.senderRef, exec.store, settingsGui);
            });
        }
    }

    /**
     * Toggles the performance profiler on/off.
     */
    private static class ProfilerSubCommand extends AbstractCommand {

        /**
         * Creates the {@code profiler} subcommand.
         */
        ProfilerSubCommand() {
            super("profiler", "Toggle performance profiler");
            addAliases("prof", "perf");
            requirePermission("sellalia.profiler");
        }

        @Override
        public boolean hasPermission(CommandSender sender) {
            return true;
        }

        /**
         * Toggles profiler for the current player and applies changes immediately if HUD is active.
         *
         * @param context parsed command context
         * @return completed future after state is applied
         */
        @Override
        protected CompletableFuture<Void> execute(CommandContext context) {
            return executePlayerCommand(context, "sellalia.profiler", (exec, pc) -> {
                UUID playerId = pc.playerRef.getUuid();
                // Players without a UUID are ignored, since profiler state is keyed by UUID.
                if (playerId == null) {
                    return;
                }
                // Profiler state is toggled per player. The on-screen HUD is updated only if one
                // is active; otherwise only the service state changes.
                if (ProfilerService.isEnabled(playerId)) {
                    ProfilerService.disable(playerId);
                    SellaliaHud hud = exec.hudController.getActiveHud(playerId);
                    if (hud != null) hud.hideProfiler();
                    exec.sendPrefixed(pc.playerRef, "Profiler OFF", "#95a5a6");
                } else {
                    // The data returned by enable is passed straight to the HUD so it can display
                    // it right away.
                    ProfilerData data = ProfilerService.enable(playerId);
                    SellaliaHud hud = exec.hudController.getActiveHud(playerId);
                    if (hud != null) hud.showProfiler(data);
                    exec.sendPrefixed(pc.playerRef, "Profiler ON", "#2ecc71");
                }
            });
        }
    }
}
