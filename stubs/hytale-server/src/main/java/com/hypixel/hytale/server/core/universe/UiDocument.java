package com.hypixel.hytale.server.core.universe;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game client's document loading: a custom UI document read from the class path
 * at {@code Common/UI/Custom/<path>}, reduced to the element ids it declares ({@code Kind #Id {})
 * and its named values ({@code @Name = ...;}).
 */
final class UiDocument {

    static final String ROOT = "Common/UI/Custom/";
    private static final Pattern ELEMENT = Pattern.compile("\\b[A-Za-z][A-Za-z0-9]*\\s+#([A-Za-z0-9_]+)\\s*\\{");
    private static final Pattern NAMED_VALUE = Pattern.compile("@([A-Za-z0-9_]+)\\s*=");
    private static final Map<String, Optional<UiDocument>> LOADED = new ConcurrentHashMap<>();

    final String path;
    final Set<String> ids = new HashSet<>();
    final Set<String> namedValues = new HashSet<>();

    private UiDocument(String path, String text) {
        this.path = path;
        collect(ELEMENT.matcher(text), ids);
        collect(NAMED_VALUE.matcher(text), namedValues);
    }

    private static void collect(Matcher matcher, Set<String> into) {
        while (matcher.find()) {
            into.add(matcher.group(1));
        }
    }

    /** The document at the path as appended, or null when the class path has none. */
    static UiDocument load(String path) {
        return LOADED.computeIfAbsent(path, p -> {
            try (InputStream in = UiDocument.class.getClassLoader().getResourceAsStream(ROOT + p)) {
                return in == null ? Optional.empty()
                        : Optional.of(new UiDocument(p, new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                return Optional.empty();
            }
        }).orElse(null);
    }
}
