package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.protocol.AbilityCostType;

import java.util.Map;

/** Stand-in for the game server's API: a core ability rune (keywords, base attributes, cost, cooldown, required weapons). */
public class CoreItemAbility extends ItemAbility {

    private final String[] abilityKeywords;
    private final Map<String, Float> attributes;
    private final float cost;
    private final AbilityCostType costType;
    private final float cooldownS;
    private final String[] weapons;

    public CoreItemAbility(String[] abilityKeywords, Map<String, Float> attributes, float cost,
                           AbilityCostType costType, float cooldownS, String[] weapons) {
        this.abilityKeywords = abilityKeywords;
        this.attributes = attributes;
        this.cost = cost;
        this.costType = costType;
        this.cooldownS = cooldownS;
        this.weapons = weapons;
    }

    public String[] getAbilityKeywords() { return abilityKeywords; }
    public Map<String, Float> getAttributes() { return attributes; }
    public float getCost() { return cost; }
    public AbilityCostType getCostType() { return costType; }
    public float getCooldownS() { return cooldownS; }

    /** The ability as sent to clients. */
    public Packet toPacket() {
        Packet packet = new Packet();
        packet.weapons = weapons != null ? weapons.clone() : null;
        return packet;
    }

    /** The network form of a core ability. */
    public static class Packet {
        public String[] weapons;
    }
}
