/*
 * Fabric client entry point whose initializer deliberately runs no client setup.
 */
package com.cobblemon.pc_plus;

import net.fabricmc.api.ClientModInitializer;

public class CobblemonPCPlusClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {}
}
