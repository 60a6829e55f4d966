package com.sellalia.model;

import com.hypixel.hytale.server.core.Message;

import javax.annotation.Nullable;

/**
 * Pre-formatted Full mode detail sections, held in a fixed-capacity array.
 */
public final class FullModeDisplayData {

    /**
     * Hard cap on stored sections; further adds are dropped.
     */
    public static final int MAX_SECTIONS = 8;

    public static final class SectionData {
        private final String header;
        private final Message content;

        public SectionData(String header, Message content) {
            this.header = header;
            this.content = content;
        }

        public String getHeader() { return this.header; }
        public Message getContent() { return this.content; }
    }

    /**
     * Slots at index count and above are always null.
     */
    private final SectionData[] sections = new SectionData[MAX_SECTIONS];
    private int count = 0;

    /** Adds a section; silently ignored once the fixed capacity is reached or content is null. */
    public void addSection(String header, Message content) {
        // A null content is dropped without taking a slot; a null header is stored as given.
        if (this.count >= MAX_SECTIONS || content == null) {
            return;
        }
        this.sections[this.count++] = new SectionData(header, content);
    }

    public int getCount() { return this.count; }

    @Nullable
    public SectionData getSection(int index) {
        // Out-of-range indices, including negative ones, give null rather than throwing.
        return (index >= 0 && index < this.count) ? this.sections[index] : null;
    }

    public boolean hasData() {
        return this.count > 0;
    }
}
