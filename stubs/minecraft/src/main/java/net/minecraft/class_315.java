// Stand-in for Minecraft: GameOptions, kept in options.txt in the game folder (the current folder):
// the FOV, the smooth camera and every key binding.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the FOV and the key bindings are saved here, and a bad fov value or an I/O error throws,
 * where Minecraft logs the failure and carries on.
 */
public class class_315 {
    private static final Path FILE = Paths.get("options.txt");

    /** smoothCameraEnabled */
    public boolean field_1914;
    private final class_7172<Integer> fov = new class_7172<>(70);

    /** Reads options.txt when there is one. */
    public class_315() {
        if (!Files.exists(FILE)) return;
        try {
            for (String line : Files.readAllLines(FILE)) {
                String[] kv = line.split(":", 2);
                if (kv.length < 2) continue;
                if (kv[0].equals("fov")) fov.setValue(Integer.parseInt(kv[1]));
                for (class_304 b : class_304.all()) {
                    if (kv[0].equals("key_" + b.getTranslationKey())) {
                        b.method_1422(class_3675.fromTranslationKey(kv[1]));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        class_304.method_1426();
    }

    /** getFov */
    public class_7172<Integer> method_41808() {
        return fov;
    }

    /** write: saves options.txt. */
    public void method_1640() {
        List<String> lines = new ArrayList<>();
        lines.add("fov:" + fov.method_41753());
        for (class_304 b : class_304.all()) {
            lines.add("key_" + b.getTranslationKey() + ":" + b.getBoundKey().getTranslationKey());
        }
        try {
            Files.write(FILE, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
