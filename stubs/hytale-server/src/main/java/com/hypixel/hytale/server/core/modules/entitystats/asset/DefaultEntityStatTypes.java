package com.hypixel.hytale.server.core.modules.entitystats.asset;

/** Stand-in for the game server's API: the indexes of the built-in stat types in the stat type asset map (-1 when not loaded). */
public final class DefaultEntityStatTypes {

    private DefaultEntityStatTypes() {
        throw new UnsupportedOperationException("Utility class");
    }

    public static int getHealth() { return indexOf("Health"); }
    public static int getStamina() { return indexOf("Stamina"); }
    public static int getMana() { return indexOf("Mana"); }
    public static int getOxygen() { return indexOf("Oxygen"); }
    public static int getSignatureEnergy() { return indexOf("SignatureEnergy"); }
    public static int getAmmo() { return indexOf("Ammo"); }

    private static int indexOf(String id) {
        return EntityStatType.getAssetMap().getIndex(id);
    }
}
