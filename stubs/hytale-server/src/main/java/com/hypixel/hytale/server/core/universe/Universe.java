package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.server.core.universe.world.World;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game server's API: the worlds and the connected players. */
public class Universe {

    private static final Universe INSTANCE = new Universe();

    private final Map<UUID, World> worlds = new ConcurrentHashMap<>();
    private final Map<UUID, PlayerRef> players = new ConcurrentHashMap<>();

    public static Universe get() {
        return INSTANCE;
    }

    public World getWorld(UUID uuid) {
        return uuid != null ? worlds.get(uuid) : null;
    }

    public void addWorld(World world) {
        worlds.put(world.getUuid(), world);
    }

    public PlayerRef getPlayer(UUID uuid) {
        return uuid != null ? players.get(uuid) : null;
    }

    /** The connected player with this name, or null. */
    public PlayerRef getPlayerByUsername(String username) {
        for (PlayerRef player : players.values()) {
            if (player.getUsername().equalsIgnoreCase(username)) {
                return player;
            }
        }
        return null;
    }

    public void addPlayer(PlayerRef player) {
        players.put(player.getUuid(), player);
    }

    public void removePlayer(UUID uuid) {
        players.remove(uuid);
    }
}
