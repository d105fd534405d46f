// Stand-in for the host mod's per-stat value table (base of IVs and EVs).
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.HashMap;
import java.util.Map;

public class PokemonStats {
    private final Map<Stat, Integer> values = new HashMap<>();

    public int getOrDefault(Stat stat) {
        return values.getOrDefault(stat, 0);
    }

    public void set(Stat stat, int value) {
        values.put(stat, value);
    }
}
