/*
 * Remembers the last HUD snapshot as three strings and five integer hashes, and reports whether a
 * new snapshot differs from it. Callers build the hashes with messageHash, computeEntityStatsHash
 * or their own values, then pass them to hasChanged on each update. clear forgets the stored
 * snapshot so the comparison starts over.
 */
package com.sellalia.hud;

import com.hypixel.hytale.server.core.Message;
import com.sellalia.model.EntityStatDisplayData;

import java.util.List;
import java.util.Objects;

final class HudChangeDetector {
    
    private String lastIconItemId;
    private String lastTitleText;
    private String lastInfoBarText;
    private int lastEntityStatsHash;
    private int lastFarmingHash;
    private int lastProcessingHash;
    private int lastContainerHash;
    private int lastSettingsHash;
    
    /**
     * Strings are compared null-safely and hashes by value. On any difference the whole snapshot
     * is stored, so the next call compares against it and an unchanged repeat returns false.
     */
    boolean hasChanged(String currentIconItemId, String currentTitleText,
                       String currentInfoBarText, int currentEntityStatsHash,
                       int currentFarmingHash, int currentProcessingHash,
                       int currentContainerHash, int currentSettingsHash) {
        boolean changed = !Objects.equals(currentIconItemId, lastIconItemId) ||
                          !Objects.equals(currentTitleText, lastTitleText) ||
                          !Objects.equals(currentInfoBarText, lastInfoBarText) ||
                          currentEntityStatsHash != lastEntityStatsHash ||
                          currentFarmingHash != lastFarmingHash ||
                          currentProcessingHash != lastProcessingHash ||
                          currentContainerHash != lastContainerHash ||
                          currentSettingsHash != lastSettingsHash;
        
        if (changed) {
            lastIconItemId = currentIconItemId;
            lastTitleText = currentTitleText;
            lastInfoBarText = currentInfoBarText;
            lastEntityStatsHash = currentEntityStatsHash;
            lastFarmingHash = currentFarmingHash;
            lastProcessingHash = currentProcessingHash;
            lastContainerHash = currentContainerHash;
            lastSettingsHash = currentSettingsHash;
        }
        
        return changed;
    }
    
    /**
     * After clear, as on construction, a snapshot with all strings null and all hashes zero reads
     * as unchanged, because it equals the reset values.
     */
    void clear() {
        lastIconItemId = null;
        lastTitleText = null;
        lastInfoBarText = null;
        lastEntityStatsHash = 0;
        lastFarmingHash = 0;
        lastProcessingHash = 0;
        lastContainerHash = 0;
        lastSettingsHash = 0;
    }
    
    /**
     * Folds in the raw text and color, then each child's hash recursively in order as 31 * hash +
     * child, so a null message or child adds 0. Equal hashes do not prove equal messages, so a
     * collision would hide a change from hasChanged.
     */
    static int messageHash(Message message) {
        if (message == null) {
            return 0;
        }
        int hash = Objects.hash(message.getRawText(), message.getColor());
        List<Message> children = message.getChildren();
        if (children != null) {
            for (Message child : children) {
                hash = 31 * hash + messageHash(child);
            }
        }
        return hash;
    }
    
    /**
     * Starts at 17 and mixes in the current value of each present stat, in the order health,
     * stamina, mana, signature energy, using its float bit pattern; maximums are not included. A
     * missing stat is skipped rather than mixed as zero. Null data gives 0, while data with every
     * stat missing gives 17.
     */
    static int computeEntityStatsHash(EntityStatDisplayData data) {
        if (data == null) {
            return 0;
        }
        int hash = 17;
        if (data.getHealth() != null) {
            hash = 31 * hash + Float.floatToIntBits(data.getHealth().getCurrent());
        }
        if (data.getStamina() != null) {
            hash = 31 * hash + Float.floatToIntBits(data.getStamina().getCurrent());
        }
        if (data.getMana() != null) {
            hash = 31 * hash + Float.floatToIntBits(data.getMana().getCurrent());
        }
        if (data.getSignatureEnergy() != null) {
            hash = 31 * hash + Float.floatToIntBits(data.getSignatureEnergy().getCurrent());
        }
        return hash;
    }
}
