package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;
import com.hypixel.hytale.protocol.Color;

/** Stand-in for the game server's API: a damage cause asset (Physical, Projectile, Fire, ...), with the colour of its damage numbers. */
public class DamageCause {

    private static final IndexedLookupTableAssetMap<String, DamageCause> ASSET_MAP = new IndexedLookupTableAssetMap<>();

    private final String id;
    private final String inherits;
    private final Color damageTextColor;

    /** @param inherits the cause this one falls back to for its text colour, or null */
    public DamageCause(String id, String inherits, Color damageTextColor) {
        this.id = id;
        this.inherits = inherits;
        this.damageTextColor = damageTextColor;
    }

    public static IndexedLookupTableAssetMap<String, DamageCause> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() { return id; }

    /** This cause's damage text colour, else the nearest inherited one's, else null. */
    public Color resolveDamageTextColor() {
        DamageCause cause = this;
        for (int depth = 0; cause != null && depth < 16; depth++) {
            if (cause.damageTextColor != null) {
                return cause.damageTextColor;
            }
            cause = cause.inherits != null ? ASSET_MAP.getAsset(cause.inherits) : null;
        }
        return null;
    }
}
