/*
 * Holds the mod identifier string and one logger obtained from LogUtils for shared use.
 */
package com.cobblemon.pc_plus;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/** Shared, loader-agnostic constants. */
public final class PcPlus {
    public static final String MODID = "cobblemonpcplus";

    public static final Logger LOGGER = LogUtils.getLogger();

    private PcPlus() {}
}
