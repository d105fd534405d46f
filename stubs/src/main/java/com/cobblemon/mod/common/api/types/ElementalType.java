// Stand-in for the host mod's ElementalType: a lower-case name, a translated display name and an RGB hue.
package com.cobblemon.mod.common.api.types;

import net.minecraft.class_2561;

public class ElementalType {
    private final String name;
    private final int hue;

    public ElementalType(String name, int hue) {
        this.name = name;
        this.hue = hue;
    }

    public String getName() { return name; }

    public class_2561 getDisplayName() { return class_2561.method_43471("cobblemon.type." + name); }

    public int getHue() { return hue; }
}
