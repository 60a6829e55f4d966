// Stand-in for Fabric Loader: starts the stand-in client with the mod found in fabric.mod.json.
// It applies the mod's mixin configs with the real Mixin engine, then hands the client entrypoints
// to the client's console (net.minecraft.client.main.Main), which runs inside the game loader.
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private Launcher() {
        throw new UnsupportedOperationException("Utility class");
    }

    public static void main(String[] args) throws Exception {
        JsonObject mod;
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("fabric.mod.json is not on the classpath");
            }
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Only the id and the client entrypoints are read, and each entrypoint must be a plain
        // class name; Fabric Loader also accepts entrypoint objects and reads the rest of the
        // file.
        String modId = mod.get("id").getAsString();
        List<String> entrypoints = new ArrayList<>();
        if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("client")) {
            for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                entrypoints.add(e.getAsString());
            }
        }

        MixinBootstrap.init();
        String mixinPackage = null;
        if (mod.has("mixins")) {
            for (JsonElement e : mod.getAsJsonArray("mixins")) {
                // Each mixin config must be a plain string here, while Fabric Loader also takes
                // objects that name a config and an environment.
                String config = e.getAsString();
                Mixins.addConfiguration(config);
                System.out.println("[client] mixin config " + config);
                try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(config)) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    mixinPackage = json.get("package").getAsString() + ".";
                }
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandInMixinService.enterDefaultPhase();
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader(),
                StandInMixinService.transformerFactory().createTransformer(), mixinPackage);
        StandInMixinService.gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        Class<?> console = Class.forName("net.minecraft.client.main.Main", true, loader);
        console.getMethod("run", String.class, List.class, BufferedReader.class, PrintStream.class)
                .invoke(null, modId, entrypoints,
                        new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
                        new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
    }
}
