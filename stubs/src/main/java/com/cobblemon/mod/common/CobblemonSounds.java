// Stand-in for the host mod's sound registry: the PC click.
package com.cobblemon.mod.common;

import net.minecraft.class_2960;
import net.minecraft.class_3414;

public final class CobblemonSounds {
    public static final class_3414 PC_CLICK = new class_3414(class_2960.method_60655("cobblemon", "pc.click"));

    private CobblemonSounds() {}
}
