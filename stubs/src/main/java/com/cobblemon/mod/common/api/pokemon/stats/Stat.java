// Stand-in for the host mod's Stat: one stat a Pokémon carries.
package com.cobblemon.mod.common.api.pokemon.stats;

import net.minecraft.class_2561;

public interface Stat {
    /** Lower-case id, e.g. "special_attack". */
    String getIdentifier();

    default class_2561 getDisplayName() {
        return class_2561.method_43471("cobblemon.stat." + getIdentifier() + ".name");
    }
}
