// Stand-in for Fabric Loader, which is not on Maven Central. Installed as the JVM's system class
// loader (-Djava.system.class.loader=launch.ModClassLoader), it defines the game's, the loader
// API's and the mod's classes itself, woven by the real Mixin transformer, and runs the
// entrypoints that fabric.mod.json names.
package launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class ModClassLoader extends ClassLoader {
    private static final String[] PARENT_PACKAGES = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.", "com.google.", "launch."
    };
    private static boolean booted;

    public ModClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_PACKAGES) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = weave(name, classBytes(name));
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = ModClassLoader.class.getClassLoader()
                .getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    private static synchronized byte[] weave(String name, byte[] bytes) {
        if (!booted) {
            booted = true;
            MixinBootstrap.init();
            // The side is always client here, whereas Fabric Loader sets it from the environment
            // it runs in.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (JsonObject mod : mods()) {
                // Each mod must have a mixins array of plain config names; Fabric Loader also
                // accepts mods without the key and entries that are objects naming a config and an
                // environment.
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.getAsString());
                }
            }
            StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        }
        return StandInMixinService.transformer.transformClassBytes(name, name, bytes);
    }

    private static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModClassLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read fabric.mod.json", e);
        }
        return mods;
    }

    /**
     * Runs every main entrypoint's onInitialize(), then every client entrypoint's
     * onInitializeClient(), as the loader does when the game starts; returns the entrypoints run.
     */
    public static List<Object> runEntrypoints() throws ReflectiveOperationException {
        List<Object> run = new ArrayList<>();
        for (String kind : new String[] {"main", "client"}) {
            for (JsonObject mod : mods()) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(kind)) {
                    continue;
                }
                // Each entrypoint must be a plain class name; Fabric Loader also accepts objects
                // naming a language adapter, and Class::member references, which this code cannot
                // read.
                for (JsonElement className : entrypoints.getAsJsonArray(kind)) {
                    Object entrypoint = Class.forName(className.getAsString(), true, getSystemClassLoader())
                        .getDeclaredConstructor().newInstance();
                    entrypoint.getClass().getMethod(kind.equals("main") ? "onInitialize" : "onInitializeClient")
                        .invoke(entrypoint);
                    run.add(entrypoint);
                }
            }
        }
        return run;
    }
}
