/*
 * Keeps option values in a pretty-printed JSON file in Fabric's config directory, loading it once
 * into a cached JsonConfig the first time any accessor runs. Each getter reads through that cache
 * and writes the whole object back only when the read had to insert a missing default. Each setter
 * rewrites the whole file after every change. Read and write failures are logged rather than
 * thrown, so an unreadable file behaves as empty and is overwritten on the next save.
 */
package com.cobblemon.pc_plus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Fabric backend: our own flat JSON at {@code config/cobblemonpcplus.json} via the
 * thin {@link JsonConfig} wrapper. Self-healing (writes defaults on first touch).
 */
public final class FabricConfigBackend implements ConfigBackend {

    private static final String FILE = "cobblemonpcplus.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonConfig cfg;

    private Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE);
    }

    /**
     * Synchronized so that two first callers cannot build separate caches; a file that fails to
     * parse or is not a JSON object leaves obj empty, so every key reads as its default.
     */
    private synchronized JsonConfig cfg() {
        if (cfg == null) {
            JsonObject obj = new JsonObject();
            Path p = path();
            try {
                if (Files.exists(p)) {
                    obj = JsonParser.parseString(Files.readString(p)).getAsJsonObject();
                }
            } catch (Exception e) {
                CobblemonPCPlus.LOGGER.warn("[PC Plus] Could not read {}; using defaults ({})", FILE, e.toString());
            }
            cfg = new JsonConfig(obj);
        }
        return cfg;
    }

    private void save() {
        try {
            Path p = path();
            Files.createDirectories(p.getParent());
            Files.writeString(p, GSON.toJson(cfg().data()));
        } catch (Exception e) {
            CobblemonPCPlus.LOGGER.warn("[PC Plus] Could not write {} ({})", FILE, e.toString());
        }
    }

    @Override
    public boolean getBool(String key, boolean def) {
        boolean v = cfg().getBool(key, def);
        // consumeDirty is true only when the read above stored a missing default, so ordinary
        // reads of existing keys never touch the disk.
        if (cfg().consumeDirty()) save();
        return v;
    }

    @Override
    public void setBool(String key, boolean val) {
        cfg().setBool(key, val);
        save();
    }

    @Override
    public String getEnumName(String key, String def) {
        String v = cfg().getEnumName(key, def);
        if (cfg().consumeDirty()) save();
        return v;
    }

    @Override
    public void setEnumName(String key, String val) {
        cfg().setEnumName(key, val);
        save();
    }

    @Override
    public String getString(String key, String def) {
        String v = cfg().getString(key, def);
        if (cfg().consumeDirty()) save();
        return v;
    }

    @Override
    public void setString(String key, String val) {
        cfg().setString(key, val);
        save();
    }

    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
