package net.fabricmc.api;

/** Stand-in for Fabric's common entry point: the host calls onInitialize once while loading mods. */
public interface ModInitializer {
    void onInitialize();
}
