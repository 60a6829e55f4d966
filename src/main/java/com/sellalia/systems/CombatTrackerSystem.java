/*
 * Runs once per damage event on entities that have a stat map. It drops cancelled hits, non-entity
 * sources, unresolved attackers and self-inflicted hits, then writes at most two focus records per
 * hit. The attacker is checked through the store and the victim through the chunk row. The second
 * write happens only when the attacker had no PlayerRef, so in player-versus-player hits only the
 * attacker's focus changes.
 */
package com.sellalia.systems;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageEventSystem;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageModule;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.services.CombatFocusService;

import javax.annotation.Nullable;

/**
 * Records entity-to-entity hits into {@link CombatFocusService}: a player
 * attacker gets the victim as focus, and a player victim of a non-player
 * attacker gets the attacker as focus. {@link LookAtBlockSystem} reads this
 * focus to show the combat target on the HUD.
 *
 * <p>Registered in the inspect-damage group; cancelled damage is ignored.</p>
 */
public final class CombatTrackerSystem extends DamageEventSystem {

    private final CombatFocusService combatFocus;
    private final Query<EntityStore> query;

    public CombatTrackerSystem(CombatFocusService combatFocus) {
        this.combatFocus = combatFocus;
        // The query is the stat-map component type alone, so only entities carrying an
        // EntityStatMap reach handle.
        this.query = EntityStatMap.getComponentType();
    }

    @Nullable
    @Override
    public SystemGroup<EntityStore> getGroup() {
        return DamageModule.get().getInspectDamageGroup();
    }

    @Override
    public Query<EntityStore> getQuery() {
        return query;
    }

    @Override
    public void handle(int index,
                       ArchetypeChunk<EntityStore> archetypeChunk,
                       Store<EntityStore> store,
                       CommandBuffer<EntityStore> commandBuffer,
                       Damage damage) {
        if (damage.isCancelled()) return;

        Damage.Source source = damage.getSource();
        // Environmental and other non-entity sources stop here, because only Damage.EntitySource
        // carries an attacker ref.
        if (!(source instanceof Damage.EntitySource entitySource)) return;

        Ref<EntityStore> attackerRef = entitySource.getRef();
        Ref<EntityStore> victimRef = archetypeChunk.getReferenceTo(index);
        if (attackerRef == null) return;
        if (!attackerRef.isValid()) return;
        // Self-inflicted damage would make a player their own focus, so it is dropped.
        if (attackerRef.equals(victimRef)) return;

        PlayerRef attackerPlayer = store.getComponent(attackerRef, PlayerRef.getComponentType());
        if (attackerPlayer != null) {
            combatFocus.record(attackerPlayer.getUuid(), victimRef);
        }

        PlayerRef victimPlayer = archetypeChunk.getComponent(index, PlayerRef.getComponentType());
        // Example: when a mob hits player P, attackerPlayer is null and P's focus becomes the mob;
        // when player Q hits P, only Q records P.
        if (victimPlayer != null && attackerPlayer == null) {
            combatFocus.record(victimPlayer.getUuid(), attackerRef);
        }
    }
}
