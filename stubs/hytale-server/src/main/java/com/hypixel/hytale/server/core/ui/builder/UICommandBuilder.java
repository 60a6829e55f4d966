package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game server's API: records UI commands in order. Each command has a kind
 * (append, set, setNull, clear), a selector (null for the root) and a value.
 */
public class UICommandBuilder {

    /** One recorded command. */
    public record Command(String kind, String selector, Object value) {
        @Override
        public String toString() {
            return kind + " " + (selector != null ? selector : "<root>") + (value != null ? " = " + value : "");
        }
    }

    private final List<Command> commands = new ArrayList<>();

    /** Appends the UI document at the path to the root. */
    public void append(String documentPath) {
        commands.add(new Command("append", null, documentPath));
    }

    /** Appends the UI document at the path as a child of the selected element. */
    public void append(String selector, String documentPath) {
        commands.add(new Command("append", selector, documentPath));
    }

    /** Removes the children of the selected element. */
    public void clear(String selector) {
        commands.add(new Command("clear", selector, null));
    }

    public void set(String selector, String value) {
        commands.add(new Command("set", selector, value));
    }

    public void set(String selector, boolean value) {
        commands.add(new Command("set", selector, value));
    }

    public void set(String selector, int value) {
        commands.add(new Command("set", selector, value));
    }

    public void set(String selector, float value) {
        commands.add(new Command("set", selector, value));
    }

    public void set(String selector, Message value) {
        commands.add(new Command("set", selector, value));
    }

    public void set(String selector, Value<?> value) {
        commands.add(new Command("set", selector, value));
    }

    /** Sets a property to a structured object such as an Anchor. */
    public void setObject(String selector, Object value) {
        commands.add(new Command("setObject", selector, value));
    }

    /** Unsets a property. */
    public void setNull(String selector) {
        commands.add(new Command("setNull", selector, null));
    }

    public List<Command> getCommands() {
        return commands;
    }
}
