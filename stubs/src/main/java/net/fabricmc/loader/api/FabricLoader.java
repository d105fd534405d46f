package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for Fabric Loader's FabricLoader: where the game directory and its config folder are. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The game directory's config folder; the game directory is the working directory unless -Dfabric.gameDir names another. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath().resolve("config");
    }
}
