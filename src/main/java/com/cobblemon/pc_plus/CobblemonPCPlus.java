/*
 * Logs one startup message through a shared SLF4J logger when Fabric initializes the mod, and does
 * no other setup.
 */
package com.cobblemon.pc_plus;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;

/**
 * Entry point for Cobblemon PC Plus.
 */
public class CobblemonPCPlus implements ModInitializer {

    public static final String MODID = "cobblemonpcplus";
    /**
     * Public and static, so any class can log through this one instance.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public void onInitialize() {
        LOGGER.info("Cobblemon PC Plus loading — enhancing the Cobblemon PC.");
    }
}
