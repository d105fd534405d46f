/** Stand-in for Fabric Loader's start: a java agent applying every mod's Mixin config, and the call of the mods' entry points. */
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class FabricHost {
    private FabricHost() {}

    public static void premain(String args, Instrumentation inst) {
        System.setProperty("mixin.service", MixinHostService.class.getName());
        MixinBootstrap.init();
        // The side is always client here, unlike Fabric Loader, which sets client or server from
        // the environment it runs in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : mods()) {
            // Each mixins entry is read only as a string; fabric.mod.json also allows an object
            // with config and environment keys, which fails here.
            if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        IMixinTransformer transformer = ((MixinHostService) MixinService.getService()).start();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || name.startsWith("org/spongepowered/")) return null;
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // The JVM would swallow this and load the class untransformed, so stop here.
                    System.err.println("Mixin failed on " + name);
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /** Calls every mod's `main` entry points, then its `client` ones; returns the initialisers in call order. */
    public static List<Object> start() {
        List<Object> called = new ArrayList<>();
        try {
            for (JsonObject mod : mods()) for (String c : entryPoints(mod, "main")) {
                // Entry points are taken only as class names with a public no-argument
                // constructor, unlike Fabric, which also accepts adapter objects and the
                // Class::member form.
                ModInitializer init = (ModInitializer) Class.forName(c).getConstructor().newInstance();
                init.onInitialize();
                called.add(init);
            }
            for (JsonObject mod : mods()) for (String c : entryPoints(mod, "client")) {
                ClientModInitializer init = (ClientModInitializer) Class.forName(c).getConstructor().newInstance();
                init.onInitializeClient();
                called.add(init);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return called;
    }

    private static List<String> entryPoints(JsonObject mod, String kind) {
        List<String> out = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all != null && all.has(kind)) for (JsonElement e : all.getAsJsonArray(kind)) out.add(e.getAsString());
        return out;
    }

    /** Every fabric.mod.json on the class path. */
    private static List<JsonObject> mods() {
        List<JsonObject> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    out.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
