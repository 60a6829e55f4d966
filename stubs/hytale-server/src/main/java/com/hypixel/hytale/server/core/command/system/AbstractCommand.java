package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the game server's API: a command with a name, aliases, a permission node and
 * subcommands. {@link #run} picks the subcommand named by the next word of the line.
 */
public abstract class AbstractCommand {

    private final String name;
    private final List<String> aliases = new ArrayList<>();
    private final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();
    private String permission;
    private boolean allowsExtraArguments;

    protected AbstractCommand(String name, String description) {
        this.name = name;
    }

    protected abstract CompletableFuture<Void> execute(CommandContext context);

    protected void addAliases(String... names) {
        aliases.addAll(List.of(names));
    }

    protected void addSubCommand(AbstractCommand command) {
        subCommands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    protected void requirePermission(String node) {
        this.permission = node;
    }

    protected void setAllowsExtraArguments(boolean allows) {
        this.allowsExtraArguments = allows;
    }

    /** The console may run anything; a player needs the permission node, if one is set. */
    public boolean hasPermission(CommandSender sender) {
        if (permission == null || sender.getUuid() == null) {
            return true;
        }
        PermissionsModule perms = PermissionsModule.get();
        return perms.hasPermission(sender.getUuid(), permission);
    }

    /** True when the word is this command's name or one of its aliases. */
    public boolean matches(String word) {
        return name.equalsIgnoreCase(word) || aliases.stream().anyMatch(a -> a.equalsIgnoreCase(word));
    }

    /**
     * Runs the command line (without the slash; its first word names this command): the deepest
     * subcommand named by the following words runs; words after it are refused unless it allows
     * extra arguments.
     */
    public CompletableFuture<Void> run(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        AbstractCommand command = this;
        int used = 1;
        while (used < words.length) {
            AbstractCommand sub = command.findSubCommand(words[used]);
            if (sub == null) {
                break;
            }
            command = sub;
            used++;
        }
        if (!command.hasPermission(sender)) {
            sender.sendMessage(Message.raw("You do not have permission to use this command."));
            return CompletableFuture.completedFuture(null);
        }
        if (used < words.length && !command.allowsExtraArguments) {
            sender.sendMessage(Message.raw("Too many arguments. Usage: /" + line.trim().split("\\s+")[0]
                    + " " + String.join("|", command.subCommands.keySet())));
            return CompletableFuture.completedFuture(null);
        }
        return command.execute(new CommandContext(sender, line.trim()));
    }

    private AbstractCommand findSubCommand(String word) {
        for (AbstractCommand sub : subCommands.values()) {
            if (sub.matches(word)) {
                return sub;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }
}
