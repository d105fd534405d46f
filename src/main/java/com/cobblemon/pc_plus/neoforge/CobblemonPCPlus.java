/*
 * Mod entry point: the constructor hooks commonSetup onto the mod event bus and registers
 * NeoForgeConfigBackend.SPEC as a client config. Reading SPEC runs that class's static
 * initializer, which defines every entry before building the spec. Common setup only logs a
 * message.
 */
package com.cobblemon.pc_plus.neoforge;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(CobblemonPCPlus.MODID)
public class CobblemonPCPlus {
    public static final String MODID = "cobblemonpcplus";
    public static final Logger LOGGER = LogUtils.getLogger();

    public CobblemonPCPlus(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        // Register this mod's config spec as a client config.
        modContainer.registerConfig(ModConfig.Type.CLIENT, NeoForgeConfigBackend.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Cobblemon PC Plus loading — enhancing the Cobblemon PC.");
    }
}
