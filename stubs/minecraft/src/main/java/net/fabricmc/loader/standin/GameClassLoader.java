// Stand-in for Fabric Loader: the class loader of the game and its mods. Game, Fabric API and mod
// classes are defined here, child-first, after the Mixin transformer has woven them; everything
// else (JDK, Mixin, ASM, Gson, this glue) comes from the parent.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class GameClassLoader extends ClassLoader {
    /**
     * Which classes this loader defines itself is fixed by these name prefixes, whereas Fabric
     * Loader's own class loader decides by the jar that a class comes from.
     */
    private static final String[] OWN = {"net.minecraft.", "com.mojang.", "net.fabricmc.api.",
            "net.fabricmc.fabric.", "net.fabricmc.loader.api.", "com.sellalia."};

    private final IMixinTransformer transformer;
    private final String mixinPackage;

    GameClassLoader(ClassLoader parent, IMixinTransformer transformer, String mixinPackage) {
        super(parent);
        this.transformer = transformer;
        this.mixinPackage = mixinPackage;
    }

    static byte[] readClassBytes(String name) throws IOException {
        ClassLoader app = GameClassLoader.class.getClassLoader();
        try (InputStream in = app.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private boolean isOwn(String name) {
        if (mixinPackage != null && name.startsWith(mixinPackage)) {
            return false;
        }
        for (String prefix : OWN) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isOwn(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = transformer.transformClassBytes(name, name, readClassBytes(name));
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
