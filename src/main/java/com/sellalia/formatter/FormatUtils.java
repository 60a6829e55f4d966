package com.sellalia.formatter;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared text helpers for the info panel: label/value rows joined into one multi-line
 * {@link Message}, safe placeholders for missing values, and display names built from asset ids
 * such as {@code "*Hytale:Ingredient_Bar_Iron"}.
 */
public final class FormatUtils {

    /** Colour of a row's label, the same grey as the info strip's labels. */
    private static final String LABEL_COLOR = "#95a5a6";

    /** Colour of a placeholder shown for a missing value. */
    private static final String PLACEHOLDER_COLOR = "#95a5a6";

    private static final String YES_COLOR = "#2ecc71";
    private static final String NO_COLOR = "#e74c3c";

    /** Placeholder for a missing value on a simple-mode line. */
    private static final String TEXT_PLACEHOLDER = "Unknown";

    /** Placeholder for a missing value in a full-mode section. */
    private static final String SECTION_PLACEHOLDER = "None";

    private FormatUtils() {
        throw new UnsupportedOperationException("Utility class");
    }

    // ==================== Lines ====================

    /**
     * Appends one row: the label in grey followed by the value as given. A null value adds no row.
     */
    public static void addLine(List<Message> lines, String label, Message value) {
        if (value == null) {
            return;
        }
        lines.add(Message.raw("").insert(Message.raw(label).color(LABEL_COLOR)).insert(value));
    }

    /**
     * Appends one row whose value is plain text in the given colour.
     */
    public static void addLine(List<Message> lines, String label, String value, String color) {
        addLine(lines, label, Message.raw(value).color(color));
    }

    /**
     * Joins rows into one message, separated by {@code "\n"}. No rows give an empty message.
     */
    public static Message joinLines(List<Message> lines) {
        Message joined = Message.raw("");
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                joined.insert("\n");
            }
            joined.insert(lines.get(i));
        }
        return joined;
    }

    // ==================== Values ====================

    /**
     * The text as a message, or a grey "Unknown" when it is null or blank.
     */
    public static Message safeTextMessage(String text) {
        if (isMissing(text)) {
            return Message.raw(TEXT_PLACEHOLDER).color(PLACEHOLDER_COLOR);
        }
        return Message.raw(text);
    }

    /**
     * The text as a section value, or a grey "None" when it is null, blank or the string
     * {@code "null"} (what {@code String.valueOf} gives for a missing object).
     */
    public static Message safeSectionMessage(String text) {
        if (isMissing(text) || "null".equals(text.trim())) {
            return Message.raw(SECTION_PLACEHOLDER).color(PLACEHOLDER_COLOR);
        }
        return Message.raw(text);
    }

    /**
     * "Yes" in green or "No" in red.
     */
    public static Message formatBooleanMessage(boolean value) {
        return value ? Message.raw("Yes").color(YES_COLOR) : Message.raw("No").color(NO_COLOR);
    }

    /**
     * A stat as "current / max", for example "87.5 / 100"; a missing stat gives a grey "None".
     * The message has no colour of its own, so callers may set one.
     */
    public static Message formatStatMessage(EntityStatValue stat) {
        if (stat == null) {
            return Message.raw(SECTION_PLACEHOLDER).color(PLACEHOLDER_COLOR);
        }
        return Message.raw(number(stat.get()) + " / " + number(stat.getMax()));
    }

    /**
     * Durability as "current / max (percent%)", for example 47 of 200 gives "47 / 200 (24%)". The
     * percent is clamped to 0..100 and colours the text like the durability bar: below 25 red,
     * below 50 yellow, else green.
     */
    public static Message formatDurabilityMessage(double durability, double maxDurability) {
        double ratio = maxDurability > 0 ? Math.max(0.0, Math.min(1.0, durability / maxDurability)) : 0.0;
        int percent = (int) Math.round(ratio * 100);
        String color = percent < 25 ? "#e74c3c" : percent < 50 ? "#f1c40f" : "#2ecc71";
        return Message.raw(number(durability) + " / " + number(maxDurability) + " (" + percent + "%)")
            .color(color);
    }

    /**
     * The elements joined by ", ". A null or empty array gives "", which a section shows as its
     * placeholder.
     */
    public static String formatArray(Object[] values) {
        if (values == null || values.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * The names of the true flags, in this order and joined by ", ": player, npc, prefab,
     * worldgen, model, item. All false gives "".
     */
    public static String buildTagList(boolean player, boolean npc, boolean prefab, boolean worldGen,
                                      boolean model, boolean item) {
        List<String> tags = new ArrayList<>();
        if (player) tags.add("player");
        if (npc) tags.add("npc");
        if (prefab) tags.add("prefab");
        if (worldGen) tags.add("worldgen");
        if (model) tags.add("model");
        if (item) tags.add("item");
        return String.join(", ", tags);
    }

    // ==================== Names ====================

    /**
     * A display name from an id: one leading "*" and the namespace are dropped, underscores become
     * spaces and each word is capitalised. "*Hytale:plant_Crop_Wheat" gives "Plant Crop Wheat";
     * null or blank gives "Unknown".
     */
    public static String prettifyName(String id) {
        if (isMissing(id)) {
            return TEXT_PLACEHOLDER;
        }
        String words = String.join(" ", nameParts(id));
        return words.isEmpty() ? TEXT_PLACEHOLDER : capitalizeWords(words);
    }

    /**
     * An item's display name from its id, as {@link #prettifyName}: "Ore_Iron" gives "Ore Iron".
     */
    public static String formatItemName(String itemId) {
        return prettifyName(itemId);
    }

    /**
     * A short item name for lists: the leading category is dropped and, when two or more words
     * remain, the last one (the material) comes first. "Ingredient_Bar_Iron" gives "Iron Bar",
     * "Ore_Iron" gives "Iron" and "Furniture_Village_Chest_Small" gives "Small Village Chest".
     */
    public static String simplifyItemName(String itemId) {
        List<String> parts = nameParts(itemId);
        if (parts.isEmpty()) {
            return TEXT_PLACEHOLDER;
        }
        if (parts.size() > 1) {
            parts.remove(0);
        }
        if (parts.size() > 1) {
            parts.add(0, parts.remove(parts.size() - 1));
        }
        return capitalizeWords(String.join(" ", parts));
    }

    /**
     * A bench's display name from its id, as {@link #prettifyName} after a leading "Bench_" is
     * dropped: "Bench_Furnace" gives "Furnace" and "forge" gives "Forge".
     */
    public static String formatBenchName(String benchId) {
        List<String> parts = nameParts(benchId);
        if (parts.size() > 1 && parts.get(0).equalsIgnoreCase("Bench")) {
            parts.remove(0);
        }
        return parts.isEmpty() ? TEXT_PLACEHOLDER : capitalizeWords(String.join(" ", parts));
    }

    /**
     * A stat's display name from its id, as {@link #prettifyName} with joined words also split
     * before each capital: "SignatureEnergy" gives "Signature Energy".
     */
    public static String formatStatName(String statName) {
        if (isMissing(statName)) {
            return TEXT_PLACEHOLDER;
        }
        return prettifyName(statName.replaceAll("(?<=[a-z0-9])(?=[A-Z])", "_"));
    }

    /**
     * The id without its namespace, the text before the first ":". "Hytale:Sword" gives "Sword";
     * an id without a colon, or null, is returned as it is.
     */
    public static String stripNamespace(String id) {
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    /**
     * Upper-cases the first letter of each space-separated word and leaves the rest as it is:
     * "heavy rain" gives "Heavy Rain". Null or empty is returned as it is.
     */
    public static String capitalizeWords(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            sb.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    /**
     * Wraps text at spaces so no line is longer than maxLength, lines joined by {@code "\n"}. A
     * single word longer than maxLength keeps a line of its own. Text that fits, or null, is
     * returned as it is.
     */
    public static String wrapLongText(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > maxLength) {
                out.append(line).append('\n');
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        return out.append(line).toString();
    }

    // ==================== Internals ====================

    private static boolean isMissing(String text) {
        return text == null || text.isBlank();
    }

    /**
     * The words of an id: one leading "*" and the namespace dropped, split at underscores and
     * spaces, empty pieces skipped. Null gives no words.
     */
    private static List<String> nameParts(String id) {
        List<String> parts = new ArrayList<>();
        if (id == null) {
            return parts;
        }
        String name = id.trim();
        if (name.startsWith("*")) {
            name = name.substring(1);
        }
        for (String part : stripNamespace(name).split("[_\\s]+")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    /**
     * Whole values without decimals ("100"), others with one ("87.5").
     */
    private static String number(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.format("%.1f", value);
    }
}
