package net.neoforged.fml.config;

/** Stand-in for NeoForge's ModConfig: only its Type, the kind of config a spec is registered as. */
public final class ModConfig {
    public enum Type { CLIENT }
}
