package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.ResistanceModifier;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Map;

/** Stand-in for the game server's API: an armor item's config (slot, resistances, stat modifiers by stat index). */
public class ItemArmor {

    private final String armorSlot;
    private final double baseDamageResistance;
    private final Int2ObjectMap<StaticModifier[]> statModifiers;
    private final Map<DamageCause, ResistanceModifier[]> damageResistanceValues;

    public ItemArmor(String armorSlot, double baseDamageResistance, Int2ObjectMap<StaticModifier[]> statModifiers,
                     Map<DamageCause, ResistanceModifier[]> damageResistanceValues) {
        this.armorSlot = armorSlot;
        this.baseDamageResistance = baseDamageResistance;
        this.statModifiers = statModifiers;
        this.damageResistanceValues = damageResistanceValues;
    }

    public String getArmorSlot() { return armorSlot; }
    public double getBaseDamageResistance() { return baseDamageResistance; }
    public Int2ObjectMap<StaticModifier[]> getStatModifiers() { return statModifiers; }
    public Map<DamageCause, ResistanceModifier[]> getDamageResistanceValues() { return damageResistanceValues; }
}
