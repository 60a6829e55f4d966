package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: the damage module, with the system group that inspects hits after they are settled. */
public final class DamageModule {

    private static final DamageModule INSTANCE = new DamageModule();

    private final SystemGroup<EntityStore> inspectDamageGroup = new SystemGroup<>("InspectDamage");

    private DamageModule() {
    }

    public static DamageModule get() {
        return INSTANCE;
    }

    public SystemGroup<EntityStore> getInspectDamageGroup() {
        return inspectDamageGroup;
    }
}
