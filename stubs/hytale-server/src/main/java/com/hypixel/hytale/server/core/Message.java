package com.hypixel.hytale.server.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game server's API: a chat/UI message, a span of raw text (or a translation
 * key) with a colour, a bold flag and child spans.
 */
public class Message {

    private final String rawText;
    private final String messageId;
    private String color;
    private boolean bold;
    private final List<Message> children = new ArrayList<>();

    private Message(String rawText, String messageId) {
        this.rawText = rawText;
        this.messageId = messageId;
    }

    /** A span of plain text. */
    public static Message raw(String text) {
        return new Message(text, null);
    }

    /** A span the client translates from a key; the stand-in shows the key. */
    public static Message translation(String key) {
        return new Message(null, key);
    }

    /** Sets the colour of this span and returns it. */
    public Message color(String color) {
        this.color = color;
        return this;
    }

    /** Sets the bold flag of this span and returns it. */
    public Message bold(boolean bold) {
        this.bold = bold;
        return this;
    }

    /** Appends a child span and returns this message. */
    public Message insert(Message child) {
        children.add(child);
        return this;
    }

    /** Appends a child span of plain text and returns this message. */
    public Message insert(String text) {
        return insert(raw(text));
    }

    public String getRawText() {
        return rawText;
    }

    public String getColor() {
        return color;
    }

    public List<Message> getChildren() {
        return children;
    }

    /** The span's content as a value: two messages that look the same have equal formatted messages. */
    public FormattedMessage getFormattedMessage() {
        List<FormattedMessage> formattedChildren = new ArrayList<>();
        for (Message child : children) {
            formattedChildren.add(child.getFormattedMessage());
        }
        return new FormattedMessage(rawText, messageId, color, bold, formattedChildren);
    }

    /** The content of a message span: text or key, colour, bold flag and child spans. */
    public record FormattedMessage(String rawText, String messageId, String color, boolean bold,
                                   List<FormattedMessage> children) {
    }

    /** The text of this span and its children, flattened (a translation shows as its key). */
    public String toPlainText() {
        StringBuilder sb = new StringBuilder();
        if (rawText != null) {
            sb.append(rawText);
        } else if (messageId != null) {
            sb.append(messageId);
        }
        for (Message child : children) {
            sb.append(child.toPlainText());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toPlainText();
    }
}
