package com.hypixel.hytale.server.core.permissions;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game server's API: the permission nodes granted to each player; "*" grants all. */
public class PermissionsModule {

    private static final PermissionsModule INSTANCE = new PermissionsModule();

    private final Map<UUID, Set<String>> granted = new ConcurrentHashMap<>();

    public static PermissionsModule get() {
        return INSTANCE;
    }

    public boolean hasPermission(UUID player, String node) {
        Set<String> nodes = granted.get(player);
        return nodes != null && (nodes.contains(node) || nodes.contains("*"));
    }

    public void addPermission(UUID player, String node) {
        granted.computeIfAbsent(player, k -> ConcurrentHashMap.newKeySet()).add(node);
    }
}
