package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the game server's API: a world with its block store, its entity store, its
 * gameplay settings and a queue of tasks that run on the world's thread (the host's tick).
 */
public class World {

    private final String name;
    private final UUID uuid;
    private final ChunkStore chunkStore;
    private final EntityStore entityStore;
    private final GameplayConfig gameplayConfig = new GameplayConfig();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public World(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
        this.chunkStore = new ChunkStore(this);
        this.entityStore = new EntityStore(this);
    }

    public String getName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public ChunkStore getChunkStore() {
        return chunkStore;
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }

    public GameplayConfig getGameplayConfig() {
        return gameplayConfig;
    }

    /** Ticks the world runs each real second: the console's tick command runs at this rate. */
    public int getTps() {
        return 20;
    }

    /** The players whose entity is in this world. */
    public List<PlayerRef> getPlayerRefs() {
        List<PlayerRef> players = new ArrayList<>();
        for (Ref<EntityStore> ref : entityStore.getStore().getRefs()) {
            PlayerRef player = entityStore.getStore().getComponent(ref, PlayerRef.getComponentType());
            if (player != null) {
                players.add(player);
            }
        }
        return players;
    }

    public int getPlayerCount() {
        return getPlayerRefs().size();
    }

    /** Queues a task for the world's thread; it runs at the next {@link #runTasks()}. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, including those they queue, and returns how many ran. */
    public int runTasks() {
        int ran = 0;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran++;
        }
        return ran;
    }
}
