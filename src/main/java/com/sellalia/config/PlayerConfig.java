/*
 * Holds one player's HUD preferences and visit timestamps. Optional settings are boxed fields left
 * null until set, and their getters supply defaults: 0 offsets, clock and info HUD visible, dev
 * entities hidden, container cache enabled, and combat focus taken from the caller. Setters clamp
 * offsets, scales and combat focus into fixed ranges. Scale is resolved in layers: a component
 * scale, else an explicit hudScale, else the scale of the hudSize preset, else 1.0. The nested
 * clock and simple display settings are created on demand when their fields are null.
 */
package com.sellalia.config;

import com.sellalia.enums.HudSize;

import java.util.UUID;

public class PlayerConfig {
    /**
     * Kept as a string; getUuid and setUuid convert to and from UUID.
     */
    private String uuid;
    private String username;
    private String hudMode;
    private String infoPosition;
    private String clockPosition;
    private Integer infoOffsetX;
    private Integer infoOffsetY;
    private Integer clockOffsetX;
    private Integer clockOffsetY;
    /**
     * Boxed so an absent value stays null. getClockVisible returns that raw value, while
     * isClockVisible treats null as true.
     */
    private Boolean clockVisible;
    private Boolean infoHudVisible;
    private String hudSize;
    /**
     * When non-null, this overrides the hudSize preset in getHudScale.
     */
    private Float hudScale;
    private Float infoScale;
    private Float clockScale;
    private Float equipmentScale;
    private long firstJoin;
    private long lastSeen;
    private String lastOpenedSettingsCategory;
    private ClockDisplaySettings clockDisplay;
    private SimpleDisplaySettings simpleDisplay;
    private Boolean hideDevEntities;
    private Integer combatFocusSeconds;
    private Boolean containerCacheEnabled;

    /**
     * This constructor leaves uuid null and firstJoin and lastSeen at 0. Unlike the other
     * constructor, it sets lastOpenedSettingsCategory to "General", so the settings page opens on the
     * General card.
     */
    public PlayerConfig() {
        this.infoPosition = "top_right";
        this.clockPosition = "top_right";
        this.clockVisible = true;
        this.infoHudVisible = true;
        this.hudSize = HudSize.MEDIUM.getKey();
        this.lastOpenedSettingsCategory = "General";
        this.clockDisplay = new ClockDisplaySettings();
        this.simpleDisplay = new SimpleDisplaySettings();
    }

    /**
     * Calls uuid.toString(), so uuid must be non-null. firstJoin and lastSeen come from two
     * separate clock reads and can differ by a millisecond. lastOpenedSettingsCategory stays null
     * here.
     */
    public PlayerConfig(UUID uuid, String username, String hudMode) {
        this.uuid = uuid.toString();
        this.username = username;
        this.hudMode = hudMode;
        this.infoPosition = "top_right";
        this.clockPosition = "top_right";
        this.clockVisible = true;
        this.infoHudVisible = true;
        this.hudSize = HudSize.MEDIUM.getKey();
        this.firstJoin = System.currentTimeMillis();
        this.lastSeen = System.currentTimeMillis();
        this.clockDisplay = new ClockDisplaySettings();
        this.simpleDisplay = new SimpleDisplaySettings();
    }

    // Getters and Setters

    public UUID getUuid() {
        return UUID.fromString(uuid);
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid.toString();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHudMode() {
        return hudMode;
    }

    public void setHudMode(String hudMode) {
        this.hudMode = hudMode;
    }

    public String getInfoPosition() {
        return infoPosition;
    }

    public void setInfoPosition(String infoPosition) {
        this.infoPosition = infoPosition;
    }

    public String getClockPosition() {
        return clockPosition;
    }

    public void setClockPosition(String clockPosition) {
        this.clockPosition = clockPosition;
    }

    /**
     * Returns the stored value without clamping it again; an unset offset reads 0.
     */
    public int getInfoOffsetX() {
        return infoOffsetX != null ? infoOffsetX : 0;
    }

    public void setInfoOffsetX(int v) {
        this.infoOffsetX = clampOffset(v);
    }

    public int getInfoOffsetY() {
        return infoOffsetY != null ? infoOffsetY : 0;
    }

    public void setInfoOffsetY(int v) {
        this.infoOffsetY = clampOffset(v);
    }

    public int getClockOffsetX() {
        return clockOffsetX != null ? clockOffsetX : 0;
    }

    public void setClockOffsetX(int v) {
        this.clockOffsetX = clampOffset(v);
    }

    public int getClockOffsetY() {
        return clockOffsetY != null ? clockOffsetY : 0;
    }

    public void setClockOffsetY(int v) {
        this.clockOffsetY = clampOffset(v);
    }

    /**
     * Keeps an offset within -200..200. For example, 250 becomes 200.
     */
    private static int clampOffset(int v) {
        return Math.max(-200, Math.min(200, v));
    }

    public Boolean getClockVisible() {
        return clockVisible;
    }

    public boolean isClockVisible() {
        return clockVisible == null ? true : clockVisible;
    }

    /**
     * Stores a non-null value, after which getClockVisible no longer returns null.
     */
    public void setClockVisible(boolean clockVisible) {
        this.clockVisible = clockVisible;
    }

    public Boolean getInfoHudVisible() {
        return infoHudVisible;
    }

    public boolean isInfoHudVisible() {
        return infoHudVisible == null ? true : infoHudVisible;
    }

    public void setInfoHudVisible(boolean infoHudVisible) {
        this.infoHudVisible = infoHudVisible;
    }

    public String getHudSize() {
        return hudSize;
    }

    /**
     * Falls back to MEDIUM's key whenever HudSize.normalize returns null.
     */
    public String getHudSizeNormalized() {
        String normalized = HudSize.normalize(hudSize);
        return normalized != null ? normalized : HudSize.MEDIUM.getKey();
    }

    /**
     * An explicit hudScale wins and is clamped again on read. Otherwise the preset named by
     * hudSize supplies the scale, and a name that HudSize.fromString cannot resolve gives 1.0f.
     */
    public float getHudScale() {
        if (hudScale != null) {
            return clampScale(hudScale);
        }
        HudSize size = HudSize.fromString(hudSize);
        return size != null ? size.getScale() : 1.0f;
    }

    /**
     * Also clears hudSize. setHudSize leaves hudScale untouched, so once a scale has been set, a
     * later setHudSize does not change getHudScale.
     */
    public void setHudScale(float scale) {
        this.hudScale = clampScale(scale);
        this.hudSize = null;
    }

    /**
     * Non-finite input maps to 1.0f. Finite input is limited to 0.25..1.5, so 2.0 becomes 1.5 and
     * 0.1 becomes 0.25.
     */
    private static float clampScale(float scale) {
        if (Float.isNaN(scale) || Float.isInfinite(scale)) return 1.0f;
        return Math.max(0.25f, Math.min(1.5f, scale));
    }

    public void setHudSize(String hudSize) {
        this.hudSize = hudSize;
    }

    public long getFirstJoin() {
        return firstJoin;
    }

    public void setFirstJoin(long firstJoin) {
        this.firstJoin = firstJoin;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Update last seen timestamp to now
     */
    public void updateLastSeen() {
        this.lastSeen = System.currentTimeMillis();
    }

    public String getLastOpenedSettingsCategory() {
        return lastOpenedSettingsCategory;
    }

    public void setLastOpenedSettingsCategory(String lastOpenedSettingsCategory) {
        this.lastOpenedSettingsCategory = lastOpenedSettingsCategory;
    }

    /**
     * Creates and stores a default ClockDisplaySettings when the field is null, so the result is
     * never null.
     */
    public ClockDisplaySettings getClockDisplay() {
        if (clockDisplay == null) {
            clockDisplay = new ClockDisplaySettings();
        }
        return clockDisplay;
    }

    public void setClockDisplay(ClockDisplaySettings clockDisplay) {
        this.clockDisplay = clockDisplay;
    }

    public SimpleDisplaySettings getSimpleDisplay() {
        if (simpleDisplay == null) {
            simpleDisplay = new SimpleDisplaySettings();
        }
        return simpleDisplay;
    }

    public void setSimpleDisplay(SimpleDisplaySettings simpleDisplay) {
        this.simpleDisplay = simpleDisplay;
    }

    // Per-component scale. Each falls back to the global hudScale when unset.
    public float getInfoScale() {
        return infoScale != null ? clampScale(infoScale) : getHudScale();
    }

    /**
     * Stores the clamped value. Once set, the info scale no longer follows hudScale.
     */
    public void setInfoScale(float scale) {
        this.infoScale = clampScale(scale);
    }

    public float getClockScale() {
        return clockScale != null ? clampScale(clockScale) : getHudScale();
    }

    public void setClockScale(float scale) {
        this.clockScale = clampScale(scale);
    }

    public float getEquipmentScale() {
        return equipmentScale != null ? clampScale(equipmentScale) : getHudScale();
    }

    public void setEquipmentScale(float scale) {
        this.equipmentScale = clampScale(scale);
    }

    /**
     * Effective combat focus duration in seconds: the player's override when set,
     * otherwise the server default supplied by the caller.
     */
    public int getCombatFocusSeconds(int serverDefault) {
        // The stored override is returned as it is; only setCombatFocusSeconds limits its range.
        return combatFocusSeconds != null ? combatFocusSeconds : serverDefault;
    }

    /**
     * Clamps to 1..60 seconds. For example, 0 becomes 1 and 90 becomes 60.
     */
    public void setCombatFocusSeconds(int seconds) {
        this.combatFocusSeconds = Math.max(1, Math.min(60, seconds));
    }

    public boolean isHideDevEntities() {
        // Default true.
        return hideDevEntities == null ? true : hideDevEntities;
    }

    public void setHideDevEntities(boolean hideDevEntities) {
        this.hideDevEntities = hideDevEntities;
    }

    public boolean isContainerCacheEnabled() {
        // Default true.
        return containerCacheEnabled == null ? true : containerCacheEnabled;
    }

    public void setContainerCacheEnabled(boolean containerCacheEnabled) {
        this.containerCacheEnabled = containerCacheEnabled;
    }
}
