package net.fabricmc.api;

/** Stand-in for Fabric's client entry point: the host calls onInitializeClient on the client. */
public interface ClientModInitializer {
    void onInitializeClient();
}
