package com.cobblemon.pc_plus.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-side entry: registers NeoForge's built-in config screen so this mod's options appear
 * in the Mods menu.
 */
@Mod(value = CobblemonPCPlus.MODID, dist = Dist.CLIENT)
public class CobblemonPCPlusClient {
    /**
     * Built only on the physical client, so client-only screen classes never load on a dedicated
     * server.
     */
    public CobblemonPCPlusClient(ModContainer container) {
        // The screen is built from this container's registered config specs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
