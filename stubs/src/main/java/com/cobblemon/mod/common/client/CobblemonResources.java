// Stand-in for the host mod's client resource ids: the large default font.
package com.cobblemon.mod.common.client;

import net.minecraft.class_2960;

public final class CobblemonResources {
    public static final class_2960 DEFAULT_LARGE = class_2960.method_60655("cobblemon", "default_large");

    private CobblemonResources() {}
}
