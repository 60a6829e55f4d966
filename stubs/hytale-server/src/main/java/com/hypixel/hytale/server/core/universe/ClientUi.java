package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game server's API: one player's game client (there is no network). It keeps
 * what each custom HUD and the open custom page show: the documents appended, loaded like the
 * game client from {@code Common/UI/Custom/<path>}, and the latest value of each element property
 * (a message as its flattened text, then its spans' colours in braces).
 * A document it cannot find, or a selector whose {@code #Id} no appended document declares, prints
 * an error line {@code [client NAME] UI error: ...} (each distinct error once).
 */
public class ClientUi {

    private static final Pattern ID = Pattern.compile("#([A-Za-z0-9_]+)");

    /** The state of one HUD or of the page: appended documents (with where) and properties. */
    private static final class Screen {
        final String name;
        final List<UiDocument> documents = new ArrayList<>();
        final List<String> parents = new ArrayList<>();
        final Map<String, String> properties = new TreeMap<>();

        Screen(String name) {
            this.name = name;
        }

        void reset() {
            documents.clear();
            parents.clear();
            properties.clear();
        }

        boolean declares(String id) {
            return documents.stream().anyMatch(d -> d.ids.contains(id));
        }
    }

    private final String username;
    private final Map<String, Screen> huds = new LinkedHashMap<>();
    private final Screen page = new Screen("page");
    private boolean pageOpen;
    private final List<Message> chat = new ArrayList<>();
    private final Set<String> errors = new HashSet<>();

    public ClientUi(String username) {
        this.username = username;
    }

    /** Applies commands to a HUD; {@code clear} drops what the HUD had before. */
    public synchronized void updateHud(String hudId, boolean clear, UICommandBuilder commands) {
        Screen hud = huds.computeIfAbsent(hudId, id -> new Screen("hud " + id));
        if (clear) {
            hud.reset();
        }
        apply(hud, commands.getCommands());
    }

    /** Applies commands and bindings to the open page; {@code clear} drops what it had before. */
    public synchronized void updatePage(boolean clear, UICommandBuilder commands, UIEventBuilder events) {
        if (clear) {
            page.reset();
        }
        pageOpen = true;
        if (commands != null) {
            apply(page, commands.getCommands());
        }
        if (events != null) {
            events.getBindings().forEach(b -> checkIds(page, b.selector(), "bind " + b.selector()));
        }
    }

    public synchronized void closePage() {
        pageOpen = false;
        page.reset();
    }

    public synchronized void receiveChat(Message message) {
        chat.add(message);
    }

    private void apply(Screen screen, List<UICommandBuilder.Command> commands) {
        for (UICommandBuilder.Command c : commands) {
            String selector = c.selector();
            if (selector != null) {
                checkIds(screen, selector, c.kind() + " " + selector);
            }
            switch (c.kind()) {
                case "append" -> {
                    UiDocument document = UiDocument.load((String) c.value());
                    if (document == null) {
                        error(screen.name + ": document not found: " + UiDocument.ROOT + c.value());
                    } else {
                        screen.documents.add(document);
                        screen.parents.add(selector);
                    }
                }
                case "clear" -> {
                    for (int i = screen.documents.size() - 1; i >= 0; i--) {
                        if (selector.equals(screen.parents.get(i))) {
                            screen.documents.remove(i);
                            screen.parents.remove(i);
                        }
                    }
                    screen.properties.keySet().removeIf(key -> idsOf(key).stream().anyMatch(id -> !screen.declares(id)));
                }
                case "setNull" -> screen.properties.remove(selector);
                default -> {
                    if (c.value() instanceof Value<?> value && value.getReference() != null) {
                        UiDocument document = UiDocument.load(value.getDocument());
                        if (document == null || !document.namedValues.contains(value.getReference())) {
                            error(screen.name + ": no named value @" + value.getReference() + " in "
                                    + value.getDocument() + " (" + c + ")");
                        }
                    }
                    screen.properties.put(selector, format(c.value()));
                }
            }
        }
    }

    private void checkIds(Screen screen, String selector, String what) {
        for (String id : idsOf(selector)) {
            if (!screen.declares(id)) {
                error(screen.name + ": #" + id + " is declared by no appended document (" + what + ")");
            }
        }
    }

    private static List<String> idsOf(String selector) {
        List<String> ids = new ArrayList<>();
        Matcher m = ID.matcher(selector);
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids;
    }

    private void error(String text) {
        if (errors.add(text)) {
            System.out.println("[client " + username + "] UI error: " + text);
        }
    }

    /** Plain text; a message is flattened, followed by its spans' colours in braces. */
    private static String format(Object value) {
        String text = String.valueOf(value);
        if (value instanceof Message message) {
            Set<String> colours = new LinkedHashSet<>();
            collectColours(message, colours);
            text = message.toPlainText() + (colours.isEmpty() ? "" : " {" + String.join(" ", colours) + "}");
        }
        return text.replace("\n", "\\n");
    }

    private static void collectColours(Message message, Set<String> into) {
        if (message.getColor() != null && !message.toPlainText().isBlank()) {
            into.add(message.getColor());
        }
        message.getChildren().forEach(child -> collectColours(child, into));
    }

    /**
     * Prints the screen: for each HUD and the open page, the documents appended (with the element
     * they went into) and the latest value of each property set, sorted by selector.
     */
    public synchronized void print(PrintStream out) {
        huds.values().forEach(hud -> print(out, hud));
        if (pageOpen) {
            print(out, page);
        } else {
            out.println("no page open");
        }
    }

    private static void print(PrintStream out, Screen screen) {
        StringBuilder docs = new StringBuilder(screen.name + ":");
        for (int i = 0; i < screen.documents.size(); i++) {
            String parent = screen.parents.get(i);
            docs.append(i > 0 ? ", " : " ").append(screen.documents.get(i).path).append(parent != null ? " in " + parent : "");
        }
        out.println(docs);
        screen.properties.forEach((selector, value) -> out.println("  " + selector + " = " + value));
    }
}
