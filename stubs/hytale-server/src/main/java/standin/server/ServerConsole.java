/*
 * Players and time here come from console lines instead of connected clients and a running tick
 * loop: join builds a player's entity directly, and the world and its systems move on only when a
 * tick or wait line runs, while a live game server keeps ticking its worlds on its own without
 * being asked.
 */
package standin.server;

import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.PluginManager;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * Stand-in for the game server: its start and a console on standard input that does the host's
 * part (players join and leave, type commands, move; the world ticks; clients show what they got).
 * One command a line; blank lines and {@code #} comments are skipped.
 */
public final class ServerConsole {

    /** One console command. */
    @FunctionalInterface
    public interface Handler {
        void run(ServerConsole console, String[] args, String line) throws Exception;
    }

    private final Map<String, Handler> commands = new LinkedHashMap<>();
    private final List<BiConsumer<PlayerRef, Holder<EntityStore>>> joinHooks = new ArrayList<>();
    private final PluginManager plugins = HytaleServer.get().getPluginManager();
    private final World world;

    public ServerConsole() {
        world = new World("default", UUID.nameUUIDFromBytes("world:default".getBytes(StandardCharsets.UTF_8)));
        Universe.get().addWorld(world);
        register("join", (c, a, l) -> join(a[1]));
        register("leave", (c, a, l) -> leave(a[1]));
        register("as", (c, a, l) -> plugins.runCommand(player(a[1]), rest(l, 2).replaceFirst("^/", "")));
        register("console", (c, a, l) -> plugins.runCommand(CommandSender.CONSOLE, rest(l, 1).replaceFirst("^/", "")));
        register("perm", (c, a, l) -> PermissionsModule.get().addPermission(playerRef(a[1]).getUuid(), a[2]));
        register("pos", (c, a, l) -> pos(a));
        register("tick", (c, a, l) -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1));
        register("wait", (c, a, l) -> waitFor(Long.parseLong(a[1])));
        register("show", (c, a, l) -> playerRef(a[1]).getClient().print(System.out));
        register("ui", (c, a, l) -> ui(a[1], rest(l, 2)));
        WorldCommands.install(this);
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPlugins() {
        return plugins;
    }

    /** Adds or replaces a console command. */
    public void register(String name, Handler handler) {
        commands.put(name, handler);
    }

    /** Runs for every joining player before its entity is added, to give it components. */
    public void onJoin(BiConsumer<PlayerRef, Holder<EntityStore>> hook) {
        joinHooks.add(hook);
    }

    /** Loads the plugin named by manifest.json on the class path (setup, then start). */
    public void start() throws Exception {
        plugins.load(ServerConsole.class.getClassLoader());
    }

    /** Runs one console line; false for {@code stop}. */
    public boolean execute(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return true;
        }
        String[] args = trimmed.split("\\s+");
        if (args[0].equals("stop")) {
            return false;
        }
        Handler handler = commands.get(args[0]);
        if (handler == null) {
            System.out.println("[server] Unknown console command: " + args[0]);
            return true;
        }
        try {
            handler.run(this, args, trimmed);
            // The world thread runs what the line queued (a command's world.execute) at once.
            world.runTasks();
        } catch (Exception e) {
            System.out.println("[server] " + args[0] + " failed: " + e);
        }
        return true;
    }

    /** Shuts the plugins down. */
    public void stop() {
        plugins.shutdown();
    }

    public PlayerRef playerRef(String name) {
        PlayerRef ref = Universe.get().getPlayerByUsername(name);
        if (ref == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return ref;
    }

    public Player player(String name) {
        PlayerRef ref = playerRef(name);
        return world.getEntityStore().getStore().getComponent(ref.getReference(), Player.getComponentType());
    }

    private void join(String name) {
        PlayerRef playerRef = new PlayerRef(UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8)), name);
        playerRef.setTransform(new Transform(new Vector3d(0, 64, 0), new Rotation3f(0, 0, 0)));
        playerRef.setHeadRotation(new Rotation3f(0, 0, 0));
        Holder<EntityStore> holder = new Holder<>();
        holder.putComponent(PlayerRef.getComponentType(), playerRef);
        Player player = new Player(playerRef);
        holder.putComponent(Player.getComponentType(), player);
        for (BiConsumer<PlayerRef, Holder<EntityStore>> hook : joinHooks) {
            hook.accept(playerRef, holder);
        }
        Ref<EntityStore> ref = world.getEntityStore().getStore().addEntity(holder);
        playerRef.setReference(ref);
        Universe.get().addPlayer(playerRef);
        System.out.println("[server] " + name + " joined");
        plugins.dispatchEvent(new PlayerReadyEvent(player, ref), world.getName());
    }

    private void leave(String name) {
        PlayerRef playerRef = playerRef(name);
        plugins.dispatchEvent(new PlayerDisconnectEvent(playerRef), null);
        world.getEntityStore().getStore().removeEntity(playerRef.getReference());
        Universe.get().removePlayer(playerRef.getUuid());
        System.out.println("[server] " + name + " left");
    }

    private void pos(String[] a) {
        PlayerRef playerRef = playerRef(a[1]);
        float yaw = a.length > 5 ? Float.parseFloat(a[5]) : 0;
        float pitch = a.length > 6 ? Float.parseFloat(a[6]) : 0;
        Vector3d position = new Vector3d(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
        playerRef.setTransform(new Transform(position, new Rotation3f(0, yaw, 0)));
        playerRef.setHeadRotation(new Rotation3f(pitch, yaw, 0));
        TransformComponent body = world.getEntityStore().getStore()
                .getComponent(playerRef.getReference(), TransformComponent.getComponentType());
        if (body != null) {
            body.setPosition(position);
            body.setRotation(new Rotation3f(0, yaw, 0));
        }
    }

    /**
     * Moves the world clock on, then runs the registered systems and the world's queued tasks,
     * N times at 20 ticks a second.
     */
    public void tick(int count) throws InterruptedException {
        Store<EntityStore> store = world.getEntityStore().getStore();
        for (int i = 0; i < count; i++) {
            WorldTimeResource time = store.getResource(WorldTimeResource.getResourceType());
            if (time != null) {
                time.tick();
            }
            plugins.tick(0.05f, store);
            world.runTasks();
            waitFor(50);
        }
    }

    /** Waits, running the world's queued tasks as they arrive (as the world thread would). */
    private void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            world.runTasks();
            Thread.sleep(Math.min(10, Math.max(1, end - System.currentTimeMillis())));
        }
    }

    private void ui(String name, String json) {
        PlayerRef playerRef = playerRef(name);
        Player player = player(name);
        InteractiveCustomUIPage<?> page = player.getPageManager().getCustomPage();
        if (page == null) {
            System.out.println("[server] " + name + " has no page open");
            return;
        }
        page.receiveEvent(playerRef.getReference(), world.getEntityStore().getStore(),
                JsonParser.parseString(json).getAsJsonObject());
    }

    private static String rest(String line, int words) {
        String[] parts = line.trim().split("\\s+", words + 1);
        return parts.length > words ? parts[words] : "";
    }

    /** Starts the server with the plugin on the class path and reads console commands until stop. */
    public static void main(String[] args) throws Exception {
        ServerConsole console = new ServerConsole();
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.execute(line)) {
            // each line has run
        }
        console.stop();
        System.out.println("[server] stopped");
        System.exit(0);
    }
}
