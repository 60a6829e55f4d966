package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's API: what one player's client has received, in the stand-in's
 * own plain form (there is no network): the UI commands of each custom HUD, those of the open
 * custom page with its event bindings, and the chat lines.
 */
public class ClientUi {

    private final Map<String, List<UICommandBuilder.Command>> huds = new LinkedHashMap<>();
    private final List<UICommandBuilder.Command> page = new ArrayList<>();
    private final List<UIEventBuilder.Binding> pageBindings = new ArrayList<>();
    private boolean pageOpen;
    private final List<Message> chat = new ArrayList<>();

    /** Applies commands to a HUD; {@code clear} drops what the HUD had before. */
    public synchronized void updateHud(String hudId, boolean clear, UICommandBuilder commands) {
        List<UICommandBuilder.Command> list = huds.computeIfAbsent(hudId, k -> new ArrayList<>());
        if (clear) {
            list.clear();
        }
        list.addAll(commands.getCommands());
    }

    public synchronized void removeHud(String hudId) {
        huds.remove(hudId);
    }

    /** Applies commands and bindings to the open page; {@code clear} drops what it had before. */
    public synchronized void updatePage(boolean clear, UICommandBuilder commands, UIEventBuilder events) {
        if (clear) {
            page.clear();
            pageBindings.clear();
        }
        pageOpen = true;
        if (commands != null) {
            page.addAll(commands.getCommands());
        }
        if (events != null) {
            pageBindings.addAll(events.getBindings());
        }
    }

    public synchronized void closePage() {
        pageOpen = false;
        page.clear();
        pageBindings.clear();
    }

    public synchronized void receiveChat(Message message) {
        chat.add(message);
    }

    public synchronized Map<String, List<UICommandBuilder.Command>> getHuds() {
        return new LinkedHashMap<>(huds);
    }

    public synchronized List<UICommandBuilder.Command> getPage() {
        return new ArrayList<>(page);
    }

    public synchronized List<UIEventBuilder.Binding> getPageBindings() {
        return new ArrayList<>(pageBindings);
    }

    public synchronized boolean isPageOpen() {
        return pageOpen;
    }

    public synchronized List<Message> getChat() {
        return new ArrayList<>(chat);
    }

    /** Prints every HUD's commands and the open page's commands and bindings. */
    public synchronized void print(PrintStream out) {
        huds.forEach((id, list) -> {
            out.println("hud " + id + " (" + list.size() + " commands)");
            list.forEach(c -> out.println("  " + c));
        });
        if (pageOpen) {
            out.println("page (" + page.size() + " commands, " + pageBindings.size() + " bindings)");
            page.forEach(c -> out.println("  " + c));
            pageBindings.forEach(b -> out.println("  " + b));
        }
    }
}
