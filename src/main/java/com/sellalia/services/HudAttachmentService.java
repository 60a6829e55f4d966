/*
 * Adds a player's Sellalia HUD to the HUD manager. attachImmediate does this and marks the HUD
 * attached in the same call. scheduleDeferred waits 200 ms, moves onto the player's world thread
 * and adds the HUD there. It then waits another 400 ms and, on the world thread again, marks the
 * HUD attached and sends a chat message naming the saved mode. Before each step it checks that the
 * shared context map still holds this exact HUD instance with a mode other than OFF, so a HUD that
 * was replaced or turned off in the meantime is abandoned without notice.
 */
package com.sellalia.services;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.enums.HudMode;
import com.sellalia.hud.SellaliaHud;
import com.sellalia.model.PlayerHudContext;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Attaches a player's Sellalia HUD, either at once or through two delayed steps on the world
 * thread.
 */
public final class HudAttachmentService {

    /**
     * Delay before the HUD is added. The second delay starts only after that step runs, so the
     * attached flag is set no sooner than 600 ms after scheduling.
     */
    private static final long MULTIHUD_ATTACH_DELAY_MS = 200;
    private static final long ATTACHED_FLAG_DELAY_MS = 400;

    private HudAttachmentService() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Returns true whenever it returns normally; it does no checks on its arguments and needs no
     * context map.
     */
    public static boolean attachImmediate(Player player, PlayerRef playerRef, SellaliaHud hud) {
        player.getHudManager().addCustomHud(playerRef, hud);
        hud.setAttached(true);
        return true;
    }

    public static void scheduleDeferred(UUID playerId, PlayerRef playerRef, SellaliaHud hud, HudMode savedMode, Map<UUID, PlayerHudContext> playerContexts) {
        HytaleServer.SCHEDULED_EXECUTOR.schedule(() -> {
            // The entity ref is read only after the delay, so a player who left during those 200
            // ms ends the sequence here.
            Ref<EntityStore> ref = playerRef.getReference();

            if (ref == null || !ref.isValid()) {
                return;
            }

            // Store and world are fixed from the ref at this point; both later steps run through
            // this same world's execute queue.
            Store<EntityStore> localStore = ref.getStore();
            World world = localStore.getExternalData().getWorld();
            world.execute(() -> {
                // Checked again because the ref can become invalid between scheduling on the world
                // queue and running on it.
                if (!ref.isValid()) {
                    return;
                }

                PlayerHudContext ctx = playerContexts.get(playerId);
                // Compares by identity: if a newer HUD instance has replaced this one in the
                // context, this older attach is dropped.
                if (ctx == null || ctx.getHud() != hud) {
                    return;
                }

                if (ctx.getMode() == HudMode.OFF) {
                    return;
                }

                Player localPlayer = localStore.getComponent(ref, Player.getComponentType());
                if (localPlayer == null) {
                    return;
                }

                // The HUD is added here but not yet flagged attached; that happens only after the
                // second delay.
                localPlayer.getHudManager().addCustomHud(playerRef, hud);

                HytaleServer.SCHEDULED_EXECUTOR.schedule(() -> {
                    world.execute(() -> {
                        PlayerHudContext latestCtx = playerContexts.get(playerId);
                        // This second step does not re-check the entity ref; it relies only on the
                        // context still holding this HUD with a mode other than OFF.
                        if (latestCtx == null || latestCtx.getHud() != hud) {
                            return;
                        }

                        if (latestCtx.getMode() == HudMode.OFF) {
                            return;
                        }

                        // Until this line runs, the HudUpdateService refresh methods see
                        // isAttached() as false and skip this HUD.
                        hud.setAttached(true);

                        String modeDisplayName;
                        // The name comes from savedMode as captured at scheduling, not from the
                        // context's current mode; any value other than SIMPLE or CLOCK, null
                        // included, reads as "Full Mode".
                        if (savedMode == HudMode.SIMPLE) {
                            modeDisplayName = "Simple Mode";
                        } else if (savedMode == HudMode.CLOCK) {
                            modeDisplayName = "Clock Mode";
                        } else {
                            modeDisplayName = "Full Mode";
                        }

                        playerRef.sendMessage(Message.raw("[Sellalia] ").color("#3498db").bold(true)
                                .insert(Message.raw("HUD restored: " + modeDisplayName).color("#2ecc71")));
                    });
                }, ATTACHED_FLAG_DELAY_MS, TimeUnit.MILLISECONDS);
            });
        }, MULTIHUD_ATTACH_DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
