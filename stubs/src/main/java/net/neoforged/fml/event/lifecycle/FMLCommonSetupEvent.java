package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's common setup event, posted once on the mod event bus after the mods are constructed. */
public class FMLCommonSetupEvent extends Event {}
