// Stand-in for Minecraft: the client's start and its console. It runs the mods' client entrypoints,
// creates the options, world and player, then plays the commands read from the console, one a line
// (see HELP). Loaded by the stand-in loader, so the mods' mixins are applied to the game classes.
package net.minecraft.client.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

public final class Main {
    static final String HELP = "commands: press|hold|release KEY (binding name such as zoom, GLFW name or code, mouseN);"
            + " tick [N]; frame [tickDelta]; scroll AMOUNT; pos [X Y Z]; look [YAW PITCH];"
            + " entity TYPE X Y Z [name] [health/max]; block X Y Z ID [light];"
            + " hold mainhand|offhand|inventory ITEM; screen; click LABEL; slide LABEL VALUE; key CODE; close; quit";

    private final class_310 client;
    private final PrintStream out;
    private final Map<String, String> lang;

    private Main(class_310 client, PrintStream out, Map<String, String> lang) {
        this.client = client;
        this.out = out;
        this.lang = lang;
    }

    /**
     * Minecraft's Main starts from main(String[]) with command-line options and hands control to
     * the game's own loop; here run plays console lines instead, one command per line, until end
     * of input or quit.
     */
    public static void run(String modId, List<String> entrypoints, BufferedReader in, PrintStream out) throws Exception {
        class_310 client = new class_310();
        for (String name : entrypoints) {
            Object entrypoint = Class.forName(name, true, Main.class.getClassLoader()).getDeclaredConstructor().newInstance();
            ((ClientModInitializer) entrypoint).onInitializeClient();
            out.println("[client] mod " + modId + ": entrypoint " + name);
        }
        client.start();
        for (Class<?> c : new Class<?>[] {class_310.class, class_757.class, class_312.class, class_315.class,
            class_304.class, class_638.class, class_746.class}) {
            for (Method m : c.getDeclaredMethods()) {
                MixinMerged merged = m.getAnnotation(MixinMerged.class);
                if (merged != null) out.println("[client] mixin " + merged.mixin() + " -> " + c.getName());
            }
        }
        Main console = new Main(client, out, readLang(modId));
        for (class_304 key : KeyBindingHelper.MOD_KEYS) {
            out.println("[client] key " + console.tr(key.getTranslationKey()) + " = " + key.getBoundKey().displayName()
                    + " (" + console.tr(key.getCategory()) + ")");
        }
        out.println("[client] ready; " + HELP);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            class_437 before = client.field_1755;
            try {
                console.command(line.split("\\s+"));
            } catch (RuntimeException e) {
                out.println("error: " + e);
                e.printStackTrace();
            }
            if (client.field_1755 != before) {
                out.println(client.field_1755 == null ? "screen closed" : "screen opened " + client.field_1755.getTitle().getString());
            }
        }
        out.flush();
    }

    private static Map<String, String> readLang(String modId) throws Exception {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return new HashMap<>();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> map = new HashMap<>();
            json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
            return map;
        }
    }

    private String tr(String key) {
        return lang.getOrDefault(key, key);
    }

    private static class_3675.class_306 key(String token) {
        for (class_304 b : class_304.all()) {
            if (b.getTranslationKey().equals(token) || b.getTranslationKey().endsWith("." + token)) return b.getBoundKey();
        }
        if (token.startsWith("mouse")) return class_3675.class_307.field_1672.method_1447(Integer.parseInt(token.substring(5)));
        return class_3675.class_307.field_1668.method_1447(code(token));
    }

    private static int code(String token) {
        if (token.matches("\\d+")) return Integer.parseInt(token);
        int code = class_3675.keyCodeOf(token);
        if (code < 0) throw new IllegalArgumentException("unknown key " + token);
        return code;
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private void command(String[] a) {
        class_746 player = client.field_1724;
        class_437 screen = client.field_1755;
        switch (a[0]) {
            case "press" -> {
                class_304.onKeyPressed(key(a[1]));
                class_304.onKeyReleased(key(a[1]));
            }
            case "hold" -> {
                if (a.length == 3) holdItem(player.method_31548(), a[1], class_1792.byId(a[2]));
                else class_304.onKeyPressed(key(a[1]));
            }
            case "release" -> class_304.onKeyReleased(key(a[1]));
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) client.tick();
            }
            case "frame" -> {
                float delta = a.length > 1 ? Float.parseFloat(a[1]) : 1.0f;
                out.println(String.format("fov %.2f", client.gameRenderer.renderWorldFov(delta))
                        + (client.field_1690.field_1914 ? " smooth-camera" : ""));
                client.renderHud(delta).calls.forEach(out::println);
            }
            case "scroll" -> {
                client.mouse.method_1598(0L, 0.0, d(a[1]));
                out.println("hotbar " + player.method_31548().selectedSlot);
            }
            case "pos" -> {
                if (a.length == 4) {
                    player.x = d(a[1]);
                    player.y = d(a[2]);
                    player.z = d(a[3]);
                }
                out.println(String.format("pos %.2f %.2f %.2f", player.x, player.y, player.z));
            }
            case "look" -> {
                if (a.length == 3) {
                    player.method_36456((float) d(a[1]));
                    player.method_36457((float) d(a[2]));
                }
                out.println(String.format("look %.2f %.2f", player.method_36454(), player.method_36455()));
            }
            case "entity" -> spawn(a);
            case "block" -> {
                class_2338 pos = new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                client.field_1687.setBlock(pos, class_2248.byId(a[4]), a.length > 5 ? Integer.valueOf(a[5]) : null);
            }
            case "screen" -> {
                if (screen == null) {
                    out.println("screen none");
                    return;
                }
                out.println("screen " + screen.getTitle().getString());
                for (class_364 child : screen.children()) {
                    if (child instanceof class_339 w) {
                        String kind = w instanceof class_357 s ? String.format("slider %.2f", s.getValue()) : "button";
                        out.println(kind + " \"" + w.getMessage().getString() + "\" " + w.getX() + " " + w.getY() + " "
                                + w.getWidth() + "x" + w.getHeight());
                    }
                }
                class_332 context = new class_332(class_310.WIDTH, class_310.HEIGHT);
                screen.method_25394(context, -1, -1, 1.0f);
                context.calls.forEach(out::println);
            }
            case "click", "slide" -> {
                boolean slide = a[0].equals("slide");
                String label = String.join(" ", java.util.Arrays.copyOfRange(a, 1, slide ? a.length - 1 : a.length));
                class_339 w = widget(screen, label);
                double x = slide ? ((class_357) w).mouseXFor(d(a[a.length - 1])) : w.getX() + w.getWidth() / 2.0;
                screen.method_25402(x, w.getY() + w.getHeight() / 2.0, 0);
                out.println("widget \"" + w.getMessage().getString() + "\"");
            }
            case "key" -> open(screen).method_25404(code(a[1]), 0, 0);
            case "close" -> open(screen).method_25419();
            default -> out.println("? " + HELP);
        }
    }

    private static class_437 open(class_437 screen) {
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private static class_339 widget(class_437 screen, String label) {
        for (class_364 child : open(screen).children()) {
            if (child instanceof class_339 w && w.getMessage().getString().toLowerCase().startsWith(label.toLowerCase())) {
                return w;
            }
        }
        throw new IllegalArgumentException("no widget " + label);
    }

    private void holdItem(class_1661 inventory, String where, class_1792 item) {
        class_1799 stack = new class_1799(item);
        switch (where) {
            case "mainhand" -> inventory.main[inventory.selectedSlot] = stack;
            case "offhand" -> inventory.offHand = stack;
            case "inventory" -> {
                // The first empty slot past the hotbar; "air" empties them all.
                for (int i = 9; i < inventory.main.length; i++) {
                    if (stack.method_7960() || inventory.main[i].method_7960()) {
                        inventory.main[i] = stack;
                        if (!stack.method_7960()) break;
                    }
                }
            }
            default -> throw new IllegalArgumentException("hold mainhand|offhand|inventory ITEM");
        }
        out.println(where + " " + stack);
    }

    private void spawn(String[] a) {
        String type = a[1];
        String name = Character.toUpperCase(type.charAt(0)) + type.substring(1);
        float health = 20;
        float max = 20;
        for (int i = 5; i < a.length; i++) {
            if (a[i].matches("[\\d.]+/[\\d.]+")) {
                health = Float.parseFloat(a[i].split("/")[0]);
                max = Float.parseFloat(a[i].split("/")[1]);
            } else {
                name = a[i];
            }
        }
        class_1309 entity = new class_1309(class_1299.byId(type), name, 0.9, 1.8, health, max);
        entity.x = d(a[2]);
        entity.y = d(a[3]);
        entity.z = d(a[4]);
        client.field_1687.spawn(entity);
        out.println("entity " + name + " (" + type + ") at " + a[2] + " " + a[3] + " " + a[4] + " health " + health + "/" + max);
    }
}
