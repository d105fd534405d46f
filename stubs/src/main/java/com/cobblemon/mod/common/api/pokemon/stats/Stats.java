// Stand-in for the host mod's Stats: the six permanent stats.
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.List;
import java.util.Locale;

public enum Stats implements Stat {
    HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED;

    /** The stats every Pokémon keeps (IVs, EVs and derived values exist for each). */
    public static final List<Stat> PERMANENT = List.of(values());

    @Override
    public String getIdentifier() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Stats byIdentifier(String id) {
        return valueOf(id.toUpperCase(Locale.ROOT));
    }
}
