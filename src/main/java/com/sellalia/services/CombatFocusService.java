package com.sellalia.services;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToLongFunction;

import javax.annotation.Nullable;

/**
 * The per-player "combat focus" override: the enemy a player most recently hit,
 * kept while the focus has not timed out — see {@link #get(UUID, Store)} for
 * exactly when it is considered active.
 */
public final class CombatFocusService {
    /**
     * Each entry is replaced as a whole record and never changed in place.
     */
    private final Map<UUID, Focus> focus = new ConcurrentHashMap<>();

    // Looks up the timeout at use time instead of construction time, resolved per player.
    private final ToLongFunction<UUID> timeoutMs;

    /**
     * @param timeoutMs focus timeout in milliseconds, resolved per player on each lookup
     */
    public CombatFocusService(ToLongFunction<UUID> timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** A combat-focus override; {@code lastHitMs} is the momentum clock (refreshed on re-hits). */
    public record Focus(Ref<EntityStore> target, long lastHitMs) {}

    /** Records (or refreshes the momentum of) the focused enemy for a player. */
    public void record(UUID playerId, Ref<EntityStore> target) {
        if (playerId == null || target == null) {
            return;
        }
        // Any hit replaces the previous focus and restarts the timeout, even a hit on a different
        // enemy.
        focus.put(playerId, new Focus(target, System.currentTimeMillis()));
    }

    /**
     * The current combat-focus override for a player, or {@code null} if none (or it has timed out).
     *
     * <p>Timeout is measured from the LAST HIT, so sustained combat never expires the
     * override, but a single stray hit eventually does. Stale or cross-store references
     * are dropped eagerly.
     */
    @Nullable
    public Focus get(UUID playerId, Store<EntityStore> store) {
        Focus current = playerId != null ? focus.get(playerId) : null;
        if (current == null) {
            return null;
        }
        Ref<EntityStore> target = current.target();
        // A target from a store other than the one passed in is treated as gone, just like an
        // invalid or expired one.
        if (!target.isValid() || target.getStore() != store || remainingMs(playerId, current) <= 0) {
            // Two-argument remove deletes only this exact entry, so a focus recorded concurrently
            // by record() is not lost.
            focus.remove(playerId, current);
            return null;
        }
        return current;
    }

    /**
     * Milliseconds of combat focus remaining for this player's currently
     * focused enemy, counted down from their most recent hit.
     * @param current the focus for this same player
     * @return milliseconds of combat focus left; {@code <= 0} means expired
     */
    public long remainingMs(UUID playerId, Focus current) {
        // The timeout is read on every call, so a config change affects a focus already in place.
        // Example: lastHitMs 10_000, timeout 5_000, now 14_000 gives 1_000 ms left.
        return current.lastHitMs() + timeoutMs.applyAsLong(playerId) - System.currentTimeMillis();
    }

    /** Forgets a player's combat-focus override entirely. */
    public void clear(UUID playerId) {
        if (playerId != null) {
            focus.remove(playerId);
        }
    }
}
