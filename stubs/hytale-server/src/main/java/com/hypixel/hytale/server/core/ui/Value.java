package com.hypixel.hytale.server.core.ui;

/**
 * Stand-in for the game server's API: a UI property value, either literal or a reference to a
 * named value declared in a UI document ({@code @Name = ...;}).
 */
public final class Value<T> {

    private final T value;
    private final String document;
    private final String reference;

    private Value(T value, String document, String reference) {
        this.value = value;
        this.document = document;
        this.reference = reference;
    }

    public static <T> Value<T> of(T value) {
        return new Value<>(value, null, null);
    }

    /** The named value {@code @name} of the document at the given path. */
    public static <T> Value<T> ref(String document, String name) {
        return new Value<>(null, document, name);
    }

    public String getDocument() {
        return document;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public String toString() {
        return reference != null ? document + "@" + reference : String.valueOf(value);
    }
}
