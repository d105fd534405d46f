// Stand-in for the host mod's IVs: 0..31 per stat; a hyper-trained stat battles as 31.
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.HashSet;
import java.util.Set;

public class IVs extends PokemonStats {
    public static final int MAX_VALUE = 31;
    private final Set<Stat> hyperTrained = new HashSet<>();

    public void setHyperTrained(Stat stat, boolean trained) {
        if (trained) hyperTrained.add(stat); else hyperTrained.remove(stat);
    }

    public int getEffectiveBattleIV(Stat stat) {
        return hyperTrained.contains(stat) ? MAX_VALUE : getOrDefault(stat);
    }

    public int getEffectiveBattleTotal() {
        return Stats.PERMANENT.stream().mapToInt(this::getEffectiveBattleIV).sum();
    }
}
