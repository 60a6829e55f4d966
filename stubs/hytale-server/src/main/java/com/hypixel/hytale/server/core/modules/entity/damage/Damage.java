package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: one hit dealt to an entity, fired at it as an event; systems may cancel it. */
public class Damage {

    private final Source source;
    private boolean cancelled;

    public Damage(Source source) {
        this.source = source;
    }

    public Source getSource() { return source; }
    public boolean isCancelled() { return cancelled; }

    /** Where a hit came from. */
    public static class Source {
    }

    /** A hit dealt by an entity. */
    public static class EntitySource extends Source {
        private final Ref<EntityStore> ref;

        public EntitySource(Ref<EntityStore> ref) {
            this.ref = ref;
        }

        public Ref<EntityStore> getRef() { return ref; }
    }
}
