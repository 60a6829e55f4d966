package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: one run of a command: who sent it and the line they typed. */
public class CommandContext {

    private final CommandSender sender;
    private final String inputString;

    public CommandContext(CommandSender sender, String inputString) {
        this.sender = sender;
        this.inputString = inputString;
    }

    public CommandSender sender() {
        return sender;
    }

    /** The whole line without the leading slash, command name included. */
    public String getInputString() {
        return inputString;
    }

    public boolean isPlayer() {
        return sender instanceof Player;
    }

    /** The sending player's entity, or null when the sender is not a player. */
    public Ref<EntityStore> senderAsPlayerRef() {
        return sender instanceof Player player ? player.getReference() : null;
    }

    public void sendMessage(Message message) {
        sender.sendMessage(message);
    }
}
