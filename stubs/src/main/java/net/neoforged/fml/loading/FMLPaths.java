package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for NeoForge's FMLPaths: CONFIGDIR is the game directory's config folder (the game directory is the working directory unless -Dneoforge.gameDir names another). */
public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of(System.getProperty("neoforge.gameDir", "")).toAbsolutePath().resolve("config"); }
}
