package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;

import java.util.UUID;

/** Stand-in for the game server's API: who runs a command (a player or the console). */
public interface CommandSender {

    /** The sender's player id; null for the console. */
    UUID getUuid();

    void sendMessage(Message message);

    /** The server console: no id, its messages are printed as {@code [console] text}. */
    CommandSender CONSOLE = new CommandSender() {
        @Override
        public UUID getUuid() {
            return null;
        }

        @Override
        public void sendMessage(Message message) {
            System.out.println("[console] " + message.toPlainText().replace("\n", "\\n"));
        }
    };
}
