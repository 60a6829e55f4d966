/*
 * Holds an entity effect's settings, all fixed in the constructor, beside one static asset map
 * that every effect shares and that nothing here fills.
 */
package com.hypixel.hytale.server.core.asset.type.entityeffect.config;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

/** Stand-in for the game server's API: an entity effect asset (name, duration, debuff flag, stat modifiers by stat index). */
public class EntityEffect {

    private static final IndexedLookupTableAssetMap<String, EntityEffect> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;
    private final String name;
    private final float duration;
    private final boolean infinite;
    private final boolean debuff;
    private final Int2ObjectMap<StaticModifier[]> statModifiers;

    public EntityEffect(String id, String name, float duration, boolean infinite, boolean debuff,
                        Int2ObjectMap<StaticModifier[]> statModifiers) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.infinite = infinite;
        this.debuff = debuff;
        this.statModifiers = statModifiers;
    }

    public static IndexedLookupTableAssetMap<String, EntityEffect> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    /** Duration in seconds. */
    public float getDuration() { return duration; }
    public boolean isInfinite() { return infinite; }
    public boolean isDebuff() { return debuff; }
    public Int2ObjectMap<StaticModifier[]> getStatModifiers() { return statModifiers; }
}
